/*
 * A vertical LinearLayout that shows a row of tab buttons and switches between fragments
 * implementing TabContent, one fragment per tab. Callers store the container id, FragmentManager
 * and start position with setup and add fragments with addFragment before requestViewChange, which
 * enforces the first three through checkState. mTabList fixes tab order, mMapContent maps each tab
 * to its button, and mPosition holds the selected index; every show and hide path reads all three.
 * Clicks pass through an internal listener that asks the external listener whether to switch. The
 * TabScrollReceiver records the last view reported to it and can slide the tab bar back in.
 */
package com.teldabex.us.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.base.BaseFragment;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 탭관련 View
 */
public class FragmentTabHostView extends LinearLayout {

	private static final String TAG = FragmentTabHostView.class.getSimpleName();

	/**
	 * Marks an unset container id or position, and checkState rejects it.
	 */
	private static final int INVALID_VALUE = -1;

	public static interface OnTabScrollReceiver {
		void onScrollStateChanged(RecyclerView view, int scrollState);

		void onScroll(RecyclerView view, int dx, int dy);

		void onChangeView(View changeView);
	}

	public static interface TabContent {

		int getIconResource();

		int getStringResource();
		
		String getTagId();

		int getContainerViewID();

		void setTabScrollReceiver(TabScrollReceiver receiver);
		
		ContentFragment getShownFragment();
	}

	/**
	 * Horizontal row holding the TabItems, created on the first requestViewChange and reused
	 * afterwards.
	 */
	private LinearLayout mContentView = null;

	private int mContentResource = INVALID_VALUE;
	private int mPosition = INVALID_VALUE;

	private ArrayList<TabContent> mTabList = null;
	/**
	 * Created lazily, so it stays null until the first requestViewChange, and showTabContent fails
	 * before then.
	 */
	private HashMap<TabContent, TabItem> mMapContent = null;

	private FragmentManager mFragmentManager = null;

	private OnTabClickListener mOnTabClickListener = null;

	/**
	 * One shared instance is handed to every tab.
	 */
	private TabScrollReceiver mTabScrollReceiver = new TabScrollReceiver();

	public FragmentTabHostView(Context context) {
		super(context);

		init();
	}

	public FragmentTabHostView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {
		// The list is created here so addFragment works before setup.
		mTabList = new ArrayList<TabContent>();

		setOrientation(LinearLayout.VERTICAL);
	}


	/**
	 * This can be called repeatedly. Tabs already in mMapContent only refresh their icon and
	 * label, tabs not yet mapped are added, and entries that are not Fragments are skipped.
	 */
	public void requestViewChange() {
		checkState();

		if (mMapContent == null) {
			mMapContent = new HashMap<TabContent, TabItem>();
		}

		if (mContentView == null) {
			mContentView = new LinearLayout(getContext());
			mContentView.setOrientation(LinearLayout.HORIZONTAL);
			mContentView.setBackgroundColor(getResources().getColor(R.color.white));
			addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		for (TabContent item : mTabList) {
			if (item != null && item instanceof Fragment) {
				// #. 아이템이 존재할 경우 아이템 정보만 업데이트
				if (mMapContent.get(item) != null) {
					TabItem tItem = mMapContent.get(item);
					tItem.image.setBackgroundResource(item.getIconResource());
					tItem.text.setText(item.getStringResource());

					continue;
				}

				// #. 아이템 추가 할 경우 아이템 추가 작업 수행
				if (((Fragment) item).isAdded()) {
					// Replace removes whatever fragments are already in the container before
					// adding this one.
					mFragmentManager.beginTransaction().replace(mContentResource, (Fragment) item, item.getTagId())
							.commitAllowingStateLoss();
				} else {
					mFragmentManager.beginTransaction().add(mContentResource, (Fragment) item, item.getTagId())
							.commitAllowingStateLoss();
				}

				// Each new fragment starts hidden, and only the selected tab is shown at the end.
				mFragmentManager.beginTransaction().hide((Fragment) item).commitAllowingStateLoss();

				TabItem tItem = new TabItem(getContext());
				tItem.setTabContent(item);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				layout.weight = 1.f;
				tItem.setLayoutParams(layout);
				// Clicks go to the internal listener, which in turn consults mOnTabClickListener.
				tItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTabClickListener.onClick(tItem);
					}
				});
				mContentView.addView(tItem);

				mMapContent.put(item, tItem);
				item.setTabScrollReceiver(mTabScrollReceiver);
			}
		}

		// Everything is hidden, then the tab at mPosition is shown. For example, with three tabs
		// and mPosition 1, tabs 0 and 2 stay hidden. mPosition must be a valid index.
		hideAllTabContents();
		showTabContent(mPosition);
	}

	private void hideAllTabContents() {
		for (TabContent tabContent : mTabList) {
			if (tabContent != null && tabContent instanceof Fragment) {
				mFragmentManager.beginTransaction().hide((Fragment) tabContent).commitAllowingStateLoss();

				if (mMapContent != null && mMapContent.get(tabContent) != null) {
					mMapContent.get(tabContent).setSelected(false);
				}
			}
		}
	}

	private TabContent hideTabContent(int position) {
		TabContent tabContent = null;
		// Only positions 1 to size-1 are hidden. Any other position returns null and changes
		// nothing.
		if (mMapContent == null || mTabList == null || position <= 0 || mTabList.size() <= position) {
			return tabContent;
		}

		tabContent = mTabList.get(position);
		mMapContent.get(tabContent).setSelected(false);
		FragmentTransaction trans = mFragmentManager.beginTransaction();
		trans.hide((Fragment) tabContent);
		trans.commitAllowingStateLoss();

		return tabContent;
	}

	private TabContent showTabContent(int position) {
		return showTabContent(position, null);
	}

	private TabContent showTabContent(int position, Bundle fragmentData) {
		BoxLog.e("showTabContent : position : " + position);
		// There is no bounds check here, so the position must be a valid index and
		// requestViewChange must already have run.
		mMapContent.get(mTabList.get(position)).setSelected(true);
		// The fragment is looked up by its tag first, and the list instance is used as a fallback.
		Fragment fragment = mFragmentManager.findFragmentByTag(mTabList.get(position).getTagId());
        BoxLog.e("showTabContent : tagId : " + mTabList.get(position).getTagId());
		if (fragment == null) {
            BoxLog.e("fragment null : " + position);
			fragment = (Fragment) mTabList.get(position);
		}

		if (fragment != null) {
			BoxLog.e("fragment not null : " + position);
            FragmentTransaction trans = mFragmentManager.beginTransaction();
            // A detached fragment is put back into the container through replace. Otherwise the
            // fragment is simply shown.
            if (fragment.isDetached()) {
                BoxLog.e("fragment isDetached");
                BoxLog.e("showTabContent : mContentResource : " + mContentResource);
                trans.replace(mContentResource, fragment, mTabList.get(position).getTagId());
            } else {
                BoxLog.e("fragment show");
                trans.show(fragment);
            }
            trans.commitAllowingStateLoss();

			// The bundle reaches the fragment only when it is a BaseFragment.
			if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onShowFragment(fragmentData);
			}
		}

		return mTabList.get(position);
	}

	private void checkState() {
		// The checks run in this order: FragmentManager, container id, then position. The first
		// unset value throws IllegalStateException.
		if (mFragmentManager == null) {
			throw new IllegalStateException("FragmentManager setup 되지 않았습니다.");
		}

		if (mContentResource == INVALID_VALUE) {
			throw new IllegalStateException("ContentResource setup 되지 않았습니다.");
		}

		if (mPosition == INVALID_VALUE) {
			throw new IllegalStateException("position setup 되지 않았습니다.");
		}
	}

	/**
	 * Only stores the values. Nothing is shown until requestViewChange runs.
	 */
	public void setup(int contentResource, FragmentManager fm, int position) {
		mContentResource = contentResource;
		mFragmentManager = fm;

		mPosition = position;
	}

	/**
	 * 컨텐츠 추가
	 * 
	 * @param clz
	 */
	public void addFragment(int position, Class<? extends Fragment> clz) {
		// Creates the fragment from its class name. A position of -1 or lower adds nothing, and a
		// position larger than the list size throws IndexOutOfBoundsException from ArrayList.add.
		Fragment fragment = Fragment.instantiate(getContext(), clz.getName());
		if (fragment instanceof TabContent) {
			if (position > INVALID_VALUE) {
				mTabList.add(position, (TabContent) fragment);
			}
		} else {
			throw new IllegalArgumentException("class must implement " + TabContent.class.getName());
		}
	}

	public void addFragment(Class<? extends Fragment> clz) {
		Fragment fragment = Fragment.instantiate(getContext(), clz.getName());
		if (fragment instanceof TabContent) {
			mTabList.add((TabContent) fragment);
		} else {
			throw new IllegalArgumentException("class must implement " + TabContent.class.getName());
		}
	}

	public TabContent setTabByTagId(String tagId) {
		return setTabByTagId(tagId, null);
	}

	/**
	 * 컨텐츠 선택
	 * 
	 * @param tagId
	 */
	public TabContent setTabByTagId(String tagId, Bundle fragmentData) {
		TabContent tabContent = null;

		if(tagId != null){
			checkState();
			
			for(int i = 0; i < mTabList.size(); i++){
				if(mTabList.get(i).getTagId().equals(tagId)){
					mPosition = i;
					break;
				}
			}
		} else {
			return tabContent;
		}
		
		hideAllTabContents();
		tabContent = showTabContent(mPosition, fragmentData);

		return tabContent;
	}
	

	public void notifyChangeScrollReceiver() {
		// The lookup is posted, so it runs later on the view's message queue.
		post(getViewRunnable);
	}

	public void setOnTabClickListener(OnTabClickListener l) {
		mOnTabClickListener = l;
	}

	public static interface OnTabClickListener {
		boolean onClick(TabItem tabItem);

		void onChanged(TabContent tabContent);
	}

	/**
	 * Every tab is hidden first. The switch happens only when the external listener returns true.
	 * If it returns false, or no listener is set, the tab at mPosition is shown again. For
	 * example, if tab 0 is current and tab 2 is clicked but refused, tab 0 reappears.
	 */
	private OnTabClickListener onTabClickListener = new OnTabClickListener() {
		@Override
		public boolean onClick(TabItem tTabItem) {
			hideAllTabContents();
			boolean isContinue = false;

			if (mTabList != null) {
				if (mOnTabClickListener != null) {
					isContinue = mOnTabClickListener.onClick(tTabItem);
				}

				if (isContinue) {
					onChanged(tTabItem.getTabContent());
				} else {
					showTabContent(mPosition);
				}
			}

			return isContinue;
		}

		@Override
		public void onChanged(TabContent tabContent) {
			if (mOnTabClickListener != null) {
				mOnTabClickListener.onChanged(tabContent);
			}

			for (int i = 0; i < mTabList.size(); i++) {
				if (tabContent == mTabList.get(i)) {
					BoxLog.w("onChanged : position : " + i);
					mPosition = i;
					showTabContent(mPosition);

					break;
				}
			}
		}
	};

	public FragmentManager getCurrentChildFragmentManager() {
		FragmentManager fragmentManager = null;
		// Returns null when the position is unset or out of range, or when the current entry is
		// not a Fragment.
		if (mPosition == INVALID_VALUE || mTabList == null || mTabList.size() <= mPosition
				|| mTabList.get(mPosition) == null || !(mTabList.get(mPosition) instanceof Fragment)) {
			return fragmentManager;
		}

		fragmentManager = ((Fragment) mTabList.get(mPosition)).getChildFragmentManager();
		return fragmentManager;
	}

	public TabContent getCurrentTab() {
		TabContent tabContent = null;
		// Returns null when mPosition is not below the list size.
		if (mTabList != null && mTabList.size() > mPosition) {
			tabContent = mTabList.get(mPosition);
		}
		return tabContent;
	}

	public TabScrollReceiver getTabScrollReceiver() {
		return mTabScrollReceiver;
	}

	/**
	 * Both animations are posted rather than run directly.
	 */
	public void showTab() {
		post(showAniRunnable);
	}

	public void hideTab() {
		post(goneAniRunnable);
	}

	/**
	 * Slides the bar up from its own height to its resting place over 300 ms, but only when it is
	 * not already shown.
	 */
	Runnable showAniRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isShown()) {
				clearAnimation();
				TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight(), 0);
				anim.setDuration(300);
				setAnimation(anim);
				setVisibility(VISIBLE);
			}
		}
	};

	Runnable goneAniRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShown()) {
				clearAnimation();
				// Slides the bar down by its own height. The duration is set after setAnimation,
				// but still before the animation starts.
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0, getHeight());
				setAnimation(anim);
				anim.setDuration(300);
				setVisibility(GONE);
			}
		}
	};

	Runnable getViewRunnable = new Runnable() {
		@Override
		public void run() {
			if (mTabList != null && mTabList.size() > 0 && mTabList.size() > mPosition) {
				TabContent tabContent = mTabList.get(mPosition);
				if (tabContent != null && tabContent instanceof Fragment) {
					// A non-empty child back stack means the visible ContentFragment is whatever
					// currently sits in the tab's container. Otherwise the tab supplies it through
					// getShownFragment. The cast throws if that fragment is some other type.
					int bsCount = ((Fragment) tabContent).getChildFragmentManager().getBackStackEntryCount();
                    if(bsCount > 0) {
                        ContentFragment fragment = (ContentFragment) ((Fragment) tabContent).getChildFragmentManager()
                                .findFragmentById(tabContent.getContainerViewID());
                    } else {
                        ContentFragment fragment = tabContent.getShownFragment();
                        if(fragment != null) {
                        }
                    }
				}
			}
		}
	};

	/**
	 * Remembers the RecyclerView that first scrolls, or a view that is handed in explicitly
	 * through onChangeView.
	 */
	public class TabScrollReceiver implements OnTabScrollReceiver {
		private View mView = null;
		private int mLastFirstVisibleItem = 0;

		/**
		 * Forwards RecyclerView callbacks to this receiver's own methods.
		 */
		public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				FragmentTabHostView.TabScrollReceiver.this.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				FragmentTabHostView.TabScrollReceiver.this.onScroll(recyclerView, dx, dy);
			}
		};

		@Override
		public void onScrollStateChanged(RecyclerView view, int scrollState) {

		}

		@Override
		public void onScroll(RecyclerView view, int dx, int dy) {
			// Only the first view is kept, and later scrolls never replace it. Only onChangeView
			// replaces it.
			if (mView == null) {
				mView = view;
			}
		}

		@Override
		public void onChangeView(View changeView) {
			if (changeView != null) {
				checkChangedView(changeView);
			} else {
				post(showAniRunnable);
				notifyChangeScrollReceiver();
			}
		}

		private void checkChangedView(View changeView) {
			if (changeView != null) {
				mView = changeView;
				if (changeView instanceof ListView) {
					checkListView((ListView)changeView);
				} else {
					BoxLog.w("checkChangedView");
				}
			}
		}

		private void checkListView(ListView listView) {

			post(showAniRunnable);
			// Records the list's first visible position when the bar is shown.
			mLastFirstVisibleItem = listView.getFirstVisiblePosition();
		}
	}

	/**
	 * Matches tabs by fully qualified class name and fakes a click on the first match. The switch
	 * therefore still depends on the external listener's answer, yet this method returns true for
	 * any match.
	 */
	public boolean hasFragmentName(String fragmentName) {
		if (fragmentName != null) {
			for (TabContent tabContent : mTabList) {
				if (tabContent.getClass().getName().equals(fragmentName)) {
					onTabClickListener.onClick(mMapContent.get(tabContent));
					return true;
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * One tab button. Its selected state is copied to the icon and the label so their state-based
	 * drawables and colors can react.
	 */
	public static class TabItem extends RelativeLayout {

		private TextView text = null;
		private ImageView image = null;

		private TabContent tabContent = null;

		public TabItem(Context context) {
			super(context);

			init();
		}

		public TabItem(Context context, AttributeSet attrs) {
			super(context, attrs);

			init();
		}

		private void init() {
			LayoutInflater.from(getContext()).inflate(R.layout.view_main_tab_item, this, true);
			image = (ImageView) findViewById(R.id.main_tab_icon_iv);
			text = (TextView) findViewById(R.id.main_tab_icon_tv);
		}

		@Override
		public void setSelected(boolean selected) {
			super.setSelected(selected);

			image.setSelected(selected);
			text.setSelected(selected);
		}

		/**
		 * The tabContent must not be null, because its icon and label are read immediately.
		 */
		public void setTabContent(TabContent tabContent) {
			this.tabContent = tabContent;
			image.setBackgroundResource(tabContent.getIconResource());
			text.setText(tabContent.getStringResource());
		}

		public TabContent getTabContent() {
			return this.tabContent;
		}
	}
}

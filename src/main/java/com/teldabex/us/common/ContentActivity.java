/*
 * Base activity that wraps every content layout in activity_content, which holds a MemeActionBar
 * and the layout_base_content frame where ContentFragments are swapped. A fragment is chosen by
 * class name from an intent's "fragment_data" bundle in showContent, which runs for new intents
 * that carry that bundle; a new intent without it clears the back stack. Back presses go first to
 * the current fragment's own goBack or a back-stack pop, then to the doNavigationBack hook, and
 * finally through the goBack() gate to finish. Breadcrumb titles on each transaction keep the
 * action bar title in step as entries are popped.
 */
package com.teldabex.us.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teldabex.us.R;
import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.view.MemeActionBar;

public class ContentActivity extends BaseActivity {
	private static final String TAG = ContentActivity.class.getSimpleName();

	/**
	 * This is the same frame that mergeView stores in mContentLayout, and every lookup of the
	 * current fragment uses it through getCurrentLayoutResource.
	 */
	private static final int FRAGMENT_CONTAINER_VIEW_ID = R.id.layout_base_content;
	
	/**
	 * When true, switchContent adds its transaction to the back stack; it is reset to true after
	 * every switch, so a false value affects only the next switch.
	 */
	private boolean containContent = true;
	/**
	 * Read by mergeView(int), so setActionBarBlending must be called before setContentView to have
	 * any effect.
	 */
	private boolean isBlendActionBar = false;
	/**
	 * True from onSaveInstanceState until the next onResume, the window in which fragment commits
	 * can lose state.
	 */
	protected boolean isCalledSaveInstance = false;
	
	protected FrameLayout mContentLayout = null;
	private MemeActionBar mActionbar = null; 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final Fragment fragment = getSupportFragmentManager().findFragmentById(getCurrentLayoutResource());
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// An intent that carries fragment data pushes that fragment on top of the current content
		// instead of resetting the stack.
		if(intent.getExtras()!=null && intent.hasExtra("fragment_data")){
			BoxLog.w(TAG, "has extras, hasExtra : " + intent.hasExtra("fragment_data"));
			showContent(intent);
			return;
		}
		
		// no fragment data: clear the whole back stack
		while (getSupportFragmentManager().popBackStackImmediate()) {
			BoxLog.d(TAG, "popBackStackImmediate!!");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		isCalledSaveInstance = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		isCalledSaveInstance = false;
		
		sendNotification("process/after_resume");			
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Every layout id is inflated into the shared shell, so subclasses always get the action
		// bar without declaring it.
		setContentView(mergeView(layoutResID));
	}
	
	@Override
	public void setContentView(View view) {
		// A null view still yields the shell, with the action bar and an empty content frame.
		super.setContentView((view == null) ? mergeView(View.NO_ID) : view);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView((view == null) ? mergeView(View.NO_ID) : view, params);
	}

	protected View mergeView(int layoutResID) {
		return mergeView(layoutResID, isBlendActionBar);
	}
	
	protected View mergeView(int layoutResId, boolean isBlendingActionBar) {
		// The cast of the content frame's params to RelativeLayout.LayoutParams below depends on
		// that frame being a direct child of a RelativeLayout in activity_content.
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_content, null);
		
		// These fields are rebound on each call, so a later setContentView points mActionbar and
		// mContentLayout at the new shell.
		mActionbar = (MemeActionBar)parent.findViewById(R.id.actionbar_main_id);
		mContentLayout = (FrameLayout)parent.findViewById(R.id.layout_base_content);
				
		if (!isBlendingActionBar) {	// action bar don't overlap content
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mContentLayout.getLayoutParams();
			// Without blending, the content frame is laid out below the action bar; with blending,
			// no rule is added and the content sits under it.
			params.addRule(RelativeLayout.BELOW, mActionbar.getId());			
		}
		
		// View.NO_ID is -1, so any real resource id is inflated into the frame, while NO_ID leaves
		// the frame empty for fragments.
		if (layoutResId > View.NO_ID) {
			View child = LayoutInflater.from(this).inflate(layoutResId, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mContentLayout.addView(child, params);
		}
				
		initActionBarViews();
		
		return parent;
	}
	
	public FragmentManager getCurrentFragmentManager() {
		return getSupportFragmentManager();
	}

	
	
	/**
	 * Back is possible when the current ContentFragment can go back
	 * or the back stack is not empty.
	 */
	@Override
	protected boolean canBackState(FragmentManager fm) {
		boolean result = true;
		
		if (fm != null) {
			// The cast means any fragment placed in the content frame must be a ContentFragment. A
			// null manager, or no fragment that handles back and no back-stack entry, falls
			// through to the base class.
			final ContentFragment frg = (ContentFragment)fm.findFragmentById(getCurrentLayoutResource());
			if ((frg != null && frg.canGoBack()) || fm.getBackStackEntryCount() > 0)
				return result;
		}
		
		result = super.canBackState(fm);
		return result;
	}
	
	/**
	 * @return 처리 여부
	 */
	protected boolean doNavigationBack() {
		return false;
	}


	@Override
	public void onBackPressed() {
		// Order matters: fragment-level back and back-stack pops win, then subclass navigation,
		// and only then may the activity close. If goBack returns false, the press is swallowed.
		if (doPopFragment())
			return;		
		
		if (doNavigationBack())
			return;
		
		if (goBack()) {
			finish();				
			super.onBackPressed();
		}		
	}

	/**
	 * <p>액티비티에서 백을 허용할 것 인지를 설정한다.
	 * @return 백 허용 여부
	 */
	public boolean goBack() {
		return true;
	}
	
	protected boolean showContent(Intent intent){
		BoxLog.w(TAG, "============ don't block me ==============");
		return showContent(intent, FRAGMENT_CONTAINER_VIEW_ID);
	}
	
	public int getCurrentLayoutResource() {
		return FRAGMENT_CONTAINER_VIEW_ID;
	}
	
	protected boolean showContent(Intent intent, int layoutResourceId) {
		BoxLog.w(TAG, "============ show Content Started ==============");
		// Returns false only when the intent has no "fragment_data" extra or the bundle is null. A
		// class that cannot be found or instantiated is printed and still reported as handled
		// (true).
		if(intent.hasExtra("fragment_data")){
			BoxLog.e(TAG, "showContent has extras FRAGMENT_DATA");
			final Bundle b = intent.getBundleExtra("fragment_data");
			if (b != null) {
				Class<?> cls = null;			
				String fragmentName = b.getString("fragment_name"); //get fragment name from bundle
				try {
					//create the fragment from its class name
					cls = Class.forName(fragmentName);
					// The title becomes the transaction's breadcrumb and the action bar title in
					// switchContent.
					String titleName = b.getString("fragment_title"); //get fragment title from bundle
					ContentFragment fragment = (ContentFragment)cls.newInstance();
					if (b != null)
						fragment.setArguments(b);
					
					//Replace fragment
					switchContent(fragment, layoutResourceId, fragmentName, titleName);
					return true;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return true;
				} catch (InstantiationException e) {
					e.printStackTrace();
					return true;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return true;
				}
			}
		}
		return false;
	}
	
	protected void setActionBarBlending(boolean isBlending) { 
		isBlendActionBar = isBlending;
	}

	protected boolean doPopFragment() {
		// Popping happens only when canBackState allows it, and that same answer tells
		// onBackPressed whether the press was consumed.
		boolean canBack = canBackState(getCurrentFragmentManager());
		
		if (canBack)
			popFragment(getCurrentFragmentManager());
		
		return canBack;
	}
	
	protected void popFragment(FragmentManager fm) {
		if (fm != null) {
			final ContentFragment f = (ContentFragment)fm.findFragmentById(getCurrentLayoutResource());
			// A fragment that can go back itself takes precedence over popping the back stack.
			if (f != null && f.canGoBack())
				f.goBack();
			else if (fm.getBackStackEntryCount() > 0) {
				try {
					final int cnt = fm.getBackStackEntryCount();
					// The title is taken from the breadcrumb of the entry below the top. With a single entry, cnt
					// - 1 is 0, so getPageName() is used instead, and an empty result shows the
					// logo.
					final String title = ((cnt - 1)  > 0 && fm.getBackStackEntryAt(cnt - 2).getBreadCrumbTitle() != null) ? fm.getBackStackEntryAt(cnt - 2).getBreadCrumbTitle().toString() : getPageName(); 
					if (TextUtils.isEmpty(title)) mActionbar.showLogo(true);
					else mActionbar.setTitle(title);
					// The pop is immediate, so the revealed fragment is in the frame as soon as
					// this returns.
					fm.popBackStackImmediate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	protected void switchContent(ContentFragment f, int layoutResourceId, String name, String title) {
		if (f != null) {
			FragmentManager fm = getCurrentFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// An empty title shows the logo and sets no breadcrumb, so popping back to this entry
			// later falls back to getPageName.
			if (TextUtils.isEmpty(title)) mActionbar.showLogo(true);
			else {
				ft.setBreadCrumbTitle(title);
				mActionbar.setTitle(title);
			}
						
			// The fragment is tagged with its class name, which lets findFragmentByTag locate it
			// by that name.
			ft.replace(layoutResourceId, f, name);
			
			if (containContent)
			{		
				ft.addToBackStack(null);
			}
			ft.commitAllowingStateLoss();
			containContent = true;
		}
	}
	
	public String getPageName() {
		// Returns the launching intent's "fragment_title", or "" when the intent, the bundle or
		// the title is missing.
		return (getIntent() != null && getIntent().getBundleExtra("fragment_data") != null && getIntent().getBundleExtra("fragment_data").getString("fragment_title") != null) ? getIntent().getBundleExtra("fragment_data").getString("fragment_title") : "";
	}
	
	/**
	 * Public entry point that runs the same handling as a delivered new intent, clearing the stack
	 * or showing the given fragment.
	 */
	public void doNewIntent(Intent intent) {
		onNewIntent(intent);
	}
	
	
	@Listener("noti/session/changed")
	public void onSessionChanged(INotification notification) {
		
	}
	
	public MemeActionBar getMemeActionBar() {
		return mActionbar;
	}
	
	protected void showActionBar(boolean isShow) {
		// The action bar exists only after setContentView has built the shell, hence the null
		// check.
		if (mActionbar != null) {
			mActionbar.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	private void initActionBarViews() {
		mActionbar.getBackIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action bar's back icon goes through the same onBackPressed chain as the
				// hardware back key.
				onBackPressed();
			}
		});
		
	}
	protected void onActionBarHomeAsUp(View v) {
		onBackPressed();
	}
	// 홈버튼의 Click을 처리한다.
	protected void onActionBarHome(View v) {
		
	}

}

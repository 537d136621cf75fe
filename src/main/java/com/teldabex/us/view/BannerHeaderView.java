/*
 * Shows a header of promotional banners. Callers pass a list to setBanners, which hides the whole
 * container when the list is empty. One banner is shown as a single static image; two or more
 * build a pager of image or GIF pages with a row of indicator dots and a title line. The
 * page-change listener keeps the highlighted dot and the title in step with the selected page.
 * Every banner view carries its Banner as a tag, and taps go through OnBannerClick to product,
 * category or campaign navigation.
 */
package com.teldabex.us.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.home.Banner;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.subscription.Notification;
import com.teldabex.us.view.widget.ResolveImageView;

import java.util.List;

public class BannerHeaderView extends LinearLayout {

	private RelativeLayout bannerLayout;
	private ResolveImageView singleBanberImage;
	private LinearLayout bannerContainer;

	private LinearLayout pagerIndicator;
	private InfiniteViewPager pager;
	private TextView centerText;

	/**
	 * Held by reference, not copied. The adapter and page listener read this field directly, so
	 * they see whatever list setBanners last stored.
	 */
	private List<Banner> banners;

	private Context context;

	private boolean enableSearch;

	public BannerHeaderView(Context context) {
		this(context, null);
	}

	public BannerHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize();
	}

	private void initialize() {
		// Inflated with attachToRoot true, so the layout's views become children of this
		// LinearLayout and the findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_banner_header, this, true);

		bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
		bannerLayout = (RelativeLayout)findViewById(R.id.banner_layout);
		singleBanberImage = (ResolveImageView)findViewById(R.id.img_header_pager_single);
		pagerIndicator = (LinearLayout)findViewById(R.id.pager_position_layout);
		centerText = (TextView)findViewById(R.id.header_text);
		pager = (InfiniteViewPager)findViewById(R.id.header_pager);

		setOrientation(VERTICAL);
	}

	/**
	 * Wraps the arguments in a Notification tied to this view's context and posts it on the Nexus
	 * singleton. The shorter overloads below pass null for any argument they omit.
	 */
	protected void sendNotification(String notificationName, Object body, Object sender,
			Bundle info) {
		Nexus.getInstance().post(new Notification(getContext(), notificationName, body, sender, info));
	}
	
	protected void sendNotification(String notificationName, Object body, Object sender) {
		sendNotification(notificationName, body, sender, null);
	}

	protected void sendNotification(String notificationName, Object body) {
		sendNotification(notificationName, body, null, null);
	}

	protected void sendNotification(String notificationName) {
		sendNotification(notificationName, null, null, null);
	}

	/**
	 * Runs on every setBanners call. A null or empty list hides the container outright, so
	 * setBanner only runs here with at least one banner.
	 */
	private void bindData() {

		if (!containBanner()) {
			bannerContainer.setVisibility(View.GONE);
		}
		else {
			bannerContainer.setVisibility(View.VISIBLE);
			setBanner();
		}
	}

	private void setCenterText(String text) {

		// A null or empty title hides the text rather than leaving a blank line.
		if (TextUtils.isEmpty(text)) {
			centerText.setVisibility(View.GONE);
		}
		else {
			centerText.setText(text);
			centerText.setVisibility(View.VISIBLE);
		}
	}

	private void setBanner() {

		// Two or more banners use the pager, exactly one uses the static image, and none hides the
		// banner area and the title.
		if (containBanner() && banners.size() > 1) {
			bannerLayout.setVisibility(View.VISIBLE);
			pagerIndicator.setVisibility(View.VISIBLE);
			singleBanberImage.setVisibility(View.GONE);

			PagerAdapter adapter = new PagerAdapter() {

				@Override
				public int getCount() {
					// With exactly two banners the count is doubled, so pages 0 to 3 map to
					// banners 0, 1, 0, 1 through the modulo in instantiateItem. Any other size
					// gives one page per banner, and a null list gives zero.
					if (banners != null) {
						if (banners.size() == 2) {
							return banners.size() * 2;
						}
						else {
							return banners.size();
						}
					}
					else {
						return 0;
					}
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Each page's key object is the view itself, because instantiateItem returns
					// the view it added to the container.
					return view == object;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					View view;
					// Folds the doubled two-banner positions back onto the real list. For other
					// sizes the position indexes the list directly and must be below
					// banners.size().
					if (banners.size() == 2) {
						position = position % 2;
					}
					String url = banners.get(position).getImgURL();

					// URLs ending in ".gif" (case-sensitive) get a GifWebView, and every other URL
					// is loaded into a ResolveImageView by the shared image loader. getImgURL must
					// not return null here.
					if (url.endsWith(".gif")) {
						GifWebView gifView = new GifWebView(getContext());
						view = gifView;
						
						gifView.setURL(url);
						gifView.setVisibility(View.VISIBLE);
						// The Banner is stored as the tag so the listener can tell which banner
						// was tapped.
						gifView.setTag(banners.get(position));
						gifView.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {

								// Only ACTION_UP counts as a tap. Returning false leaves the event
								// unconsumed, so the web view and the pager still receive it.
								if (event.getAction() == MotionEvent.ACTION_UP) {
									Banner item = (Banner)v.getTag();
									OnBannerClick(item);
								}
								return false;
							}
						});

						container.addView(gifView);
					}
					else {
						
						ResolveImageView imageView = new ResolveImageView(getContext());

						NetworkClient.getImageLoader().displayImage(url, imageView);

						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setAdjustViewBounds(true);
						imageView.setTag(banners.get(position));
						imageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Banner item = (Banner)v.getTag();
								OnBannerClick(item);
							}
						});

						container.addView(imageView);
						
						view = imageView;
					}

					return view;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// Removes the page view, and for a GifWebView also calls its release method.
					container.removeView((View)object);
					
					if(object instanceof GifWebView) {
						((GifWebView)object).release();
					}
				}
			};


				// Dots are built for the real banner count, not the adapter's doubled count. The
				// first dot and title are set before any page change fires.
				setIndicator(pagerIndicator, banners.size());
				changeIndicator(pagerIndicator, 0);
				setCenterText(banners.get(0).getTitle());
				pager.setAdapter(adapter);
				// The pager is left holding the InfinitePagerAdapter wrapping the banner adapter.
				// The listener reduces positions with position % banners.size(); for example,
				// three banners at position 7 give banner 1.
				PagerAdapter wrappedAdapter = new InfinitePagerAdapter(adapter);
				pager.setAdapter(wrappedAdapter);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						int pos = position % banners.size();
						changeIndicator(pagerIndicator, pos);
						setCenterText(banners.get(pos).getTitle());
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
			}

			else if (containBanner()) {

				Banner banner = banners.get(0);
				singleBanberImage.setVisibility(View.VISIBLE);
				pagerIndicator.setVisibility(View.GONE);

				String url = banner.getImgURL();
				NetworkClient.getImageLoader().displayImage(url, singleBanberImage);
				singleBanberImage.setTag(banner);
				// Uses the same tag-and-listener pattern as the pager pages, so taps reach
				// OnBannerClick.
				singleBanberImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					Banner item = (Banner)v.getTag();
					OnBannerClick(item);
				}
			});

			setCenterText(banner.getTitle());
		}
		else {
			bannerLayout.setVisibility(View.GONE);
			centerText.setVisibility(View.GONE);
		}
	}


	/**
	 * Dispatches on the banner's type string. A "campaign" banner passes its title under both
	 * "name" and "fragment_title" and its type id as "campaignId". Any other type, including null,
	 * does nothing, because the literal sits on the left of equals.
	 */
	private void OnBannerClick(Banner item) {

		if ("product".equals(item.getType())) {
			NavigationUtil.goProduct(getContext(), item.getTypeId());
		}
		else if ("category".equals(item.getType())) {
			NavigationUtil.goCategory(getContext(), item.getTypeId(), item.getTitle());
		}
		else if ("campaign".equals(item.getType())) {
			Bundle bundle = new Bundle();
			bundle.putString("name", item.getTitle());
			bundle.putInt("campaignId", item.getTypeId());
			bundle.putString("fragment_title", item.getTitle());
			NavigationUtil.goCampagin(getContext(), bundle);
		}
	}

	/**
	 * Rebuilds the dot row, clearing old dots first so repeated calls do not pile up. Each dot is
	 * a 6dp square with a 6dp right margin. Nothing happens for a null parent or fewer than two
	 * items.
	 */
	private void setIndicator(LinearLayout parent, int count) {

		if (parent != null && count > 1) {
			parent.removeAllViewsInLayout();

			for (int i = 0; i < count; i++) {
				View iv = new View(getContext());
				iv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_indicator_circle));
						LayoutParams lp = new LayoutParams(DataUtil.dpToPx(getContext(), 6), DataUtil.dpToPx(getContext(), 6));
						lp.setMargins(0, 0, DataUtil.dpToPx(getContext(), 6), 0);
						iv.setLayoutParams(lp);
				parent.addView(iv);
			}
		}
	}

	/**
	 * Highlights the child at position and resets all the others. A position outside the child
	 * range leaves every dot unselected.
	 */
	private void changeIndicator(LinearLayout parent, int position) {

		for (int i = 0; i < parent.getChildCount(); i++) {
			View iv = parent.getChildAt(i);
			if (i == position) {
				iv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_indicator_circle_selected));
			}
			else {
				iv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_indicator_circle));
			}
		}
	}

	/**
	 * Stores the list and rebinds at once. Because it changes view visibility and content, it
	 * belongs on the UI thread.
	 */
	public void setBanners(List<Banner> banners) {
		this.banners = banners;

		bindData();
	}

	public boolean isEnableSearch() {
		return enableSearch;
	}

	public void setEnableSearch(boolean enableSearch) {
		this.enableSearch = enableSearch;
	}

	/**
	 * True only for a non-null, non-empty list. It guards every branch that reads banners.
	 */
	public boolean containBanner() {
		if (banners != null && banners.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
}

/*
 * Flattens a MainDataContent into one mixed list of rows for a vertical RecyclerView and draws
 * each row according to its runtime class. The constructor calls setData, which fills mHomeArray
 * in a fixed order chosen by the fragment id. getItemViewType maps each element's class to a
 * ViewTypes constant, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the same element back and fills the holder. Category rows hold a horizontal child RecyclerView
 * whose adapter is cached in mCategoryMap by category id. The inner click listeners turn banners,
 * videos, fixed rows and more buttons into NavigationUtil calls.
 */
package com.teldabex.us.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.LongTouchListener;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The row list is built once, in the constructor; setData is private and nothing else here calls
 * it, so later changes to the MainDataContent are not reflected in the rows.
 */
public class MainVerticalAdapter extends
	RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// Member Variables
	private MainDataContent mMainData;

	/**
	 * Mixed rows: one List of banners, Strings used as section titles, MainCategory, Banner, Video
	 * and HardCodeModel objects; an index in this list is the adapter position.
	 */
	private ArrayList<Object> mHomeArray;

	private Context mContext;

	private ImageLoader mImageLoader;

	/**
	 * Child adapters keyed by MainCategory id, so rebinding a recycled category row reattaches the
	 * same MainProductAdapter instead of building a new one.
	 */
	private Map<Integer, RecyclerView.Adapter> mCategoryMap;

	private Map<String, RecyclerView.Adapter> mVideoMap;

	/**
	 * Chooses which sections setData adds: "home" gives the full layout, "video" only the video
	 * module, and any other value leaves the list empty; it must not be null, since setData calls
	 * equals on it.
	 */
	private String mFragmentId;

	private LongTouchListener verticalListener;

	private FragmentManager fragmentManager;

	private ScrollableLinearLayoutManager mCategoryLayoutManager;

	/**
	 * A category with more than this many items shows its more button; for example 7 items shows
	 * it and 6 hides it. It is static and not final, so a change applies to every instance.
	 */
	public static int MAX_MAIN_LIST_SIZE = 6;

	/**
	 * One listener instance is attached to every horizontal child list created in
	 * onCreateViewHolder; it only forwards to the base implementation.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}
	};;

	/**
	 * MainVerticalAdapter for real data & sliding up & down View
	 */
	public MainVerticalAdapter(Context context, FragmentManager fm, MainDataContent data,
		List<MinimumProduct> hardCodedList, String id) {
		mContext = context;
		fragmentManager = fm;
		this.verticalListener = verticalListener;
		mImageLoader = NetworkClient.getImageLoader();
		mMainData = data;
		mCategoryMap = new TreeMap<Integer, RecyclerView.Adapter>();
		mVideoMap = new TreeMap<String, RecyclerView.Adapter>();
		mFragmentId = id;
		// Runs last because setData reads both mMainData and mFragmentId.
		setData();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setData() {
		// Reuses the existing list when there is one, so the adapter keeps the same list object.
		if (mHomeArray == null) {
			mHomeArray = new ArrayList<Object>();
		} else {
			mHomeArray.clear();
		}
		if (mFragmentId.equals("home")) {
			// home fragment

			// banners
			if (mMainData.getBanners() != null && mMainData.getBanners().size() > 0) {
				// The whole banner list becomes a single row, which getItemViewType recognises
				// because its first element is a Banner.
				mHomeArray.add(mMainData.getBanners());
			}

			// items
			boolean isFirst = false;
			if (mMainData.getItems() != null && mMainData.getItems().size() > 0) {
				// The first item is pulled ahead of the sub banners; isFirst records this so the
				// item loop further down skips it.
				mHomeArray.add(mMainData.getItems().get(0));
				isFirst = true;
			}

			// sub banners
			if (mMainData.getSubBanners() != null && mMainData.getSubBanners().getSubBanners() != null
				&& mMainData.getSubBanners().getSubBanners().size() > 0) {
				// The title row is added only when it is non-empty, so a section without a title
				// starts directly with its banners.
				if (!TextUtils.isEmpty(mMainData.getSubBanners().getTitle())) {
					mHomeArray.add(mMainData.getSubBanners().getTitle());
				}
				for (Object o : mMainData.getSubBanners().getSubBanners()) {
					mHomeArray.add(o);
				}
			}
			// video module
			if (mMainData.getVideoModule() != null && mMainData.getVideoModule().getVideos() != null) {
				// Unlike the sub banner check, an empty video list passes here, so a non-empty
				// title can appear as a row with no videos after it.
				if (!TextUtils.isEmpty(mMainData.getVideoModule().getTitle())) {
					mHomeArray.add(mMainData.getVideoModule().getTitle());
				}
				for (Object o : mMainData.getVideoModule().getVideos()) {
					mHomeArray.add(o);
				}
			}

			// hardcode modules
			HardCodeModel skintype = new HardCodeModel(R.drawable.home_skintype,
				R.string.discover_by_skintype, -10);
			HardCodeModel benefit = new HardCodeModel(R.drawable.home_concerns, R.string.discover_by_benefit, -11);

			// These two fixed rows always appear on home, even when every server section is empty;
			// their ids -10 and -11 are what TrackingHardCode branches on.
			mHomeArray.add(skintype);
			mHomeArray.add(benefit);

			// items
			if (mMainData.getItems() != null) {
				for (Object o : mMainData.getItems()) {
					// The skip compares with equals, so any later item equal to the first one is
					// dropped too, not only the first position.
					if (isFirst && o.equals(mMainData.getItems().get(0))) {
						continue;
					}
					mHomeArray.add(o);
				}
			}

		} else if (mFragmentId.equals("video")) {
			// video fragment
			// video module
			if (mMainData.getVideoModule() != null && mMainData.getVideoModule().getVideos() != null) {
				// The video fragment shows only the video module title and its videos.
				if (!TextUtils.isEmpty(mMainData.getVideoModule().getTitle())) {
					mHomeArray.add(mMainData.getVideoModule().getTitle());
				}
				for (Object o : mMainData.getVideoModule().getVideos()) {
					mHomeArray.add(o);
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		Object o = mHomeArray.get(position);
		// The order of the instanceof checks decides the type; an empty List, a List whose first
		// element is not a Banner, or any other class falls through to NONE_HEIGHT_VIEW, which
		// binds nothing.
		if (o instanceof List) {
			List l = (List) o;
			if (l != null && l.size() > 0 && l.get(0) instanceof Banner) {
				return ViewTypes.MAIN_BANNER_HEADER;
			}
		} else if (o instanceof String) {
			return ViewTypes.HOME_TYPE_HEADER;
		} else if (o instanceof MainCategory) {
			return ViewTypes.HOME_CATEGORY;
		} else if (o instanceof Video) {
			return ViewTypes.HOME_VIDEO;
		} else if (o instanceof Banner) {
			return ViewTypes.SUB_BANNER;
		} else if (o instanceof HardCodeModel) {
			// Only an id of -20 selects the single-image layout; the rows built in setData use -10
			// and -11 and therefore render as HARD_CODE.
			if (((HardCodeModel) o).getId() == -20) {
				// single image
				return ViewTypes.SINGLE_IMAGE_BANNER;
			}
			// hard code row
			return ViewTypes.HARD_CODE;
		}
		return ViewTypes.NONE_HEIGHT_VIEW;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Set-up that does not depend on a row's data (layout managers, scroll listeners,
		// clickability) happens here once per holder, while onBindViewHolder does the per-position
		// work.
		RecyclerView.ViewHolder viewHolder = null;

		switch (viewType) {
		case ViewTypes.MAIN_BANNER_HEADER:

			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_banner_header, viewGroup,
				false);
			ViewHolder.BannerHeaderViewHolder vh_header = new ViewHolder.BannerHeaderViewHolder(v);
			// The banner header is filled here from mMainData, not in onBindViewHolder, which has
			// no MAIN_BANNER_HEADER case, so the header shows the banners present when the holder
			// was created.
			if (mMainData.getBanners() != null && mMainData.getBanners().size() > 0) {
				vh_header.main_banner.setVisibility(View.VISIBLE);
				vh_header.main_banner.setBanners(mMainData.getBanners());
			} else {
				vh_header.main_banner.setVisibility(View.GONE);
			}
			viewHolder = vh_header;
			break;

		case ViewTypes.HARD_CODE:

			View hardV = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listrow_hardcode_module,
				viewGroup, false);
			ViewHolder.HardCodeViewHolder hardcodeVH = new ViewHolder.HardCodeViewHolder(hardV);
			viewHolder = hardcodeVH;
			break;

		case ViewTypes.HOME_VIDEO:

			View v3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listrow_home_video, viewGroup,
				false);
			ViewHolder.MainVideoModuleViewHolder vh3 = new ViewHolder.MainVideoModuleViewHolder(v3);
			// Each holder gets its own layout manager because a LayoutManager can be attached to
			// only one RecyclerView at a time.
			ScrollableLinearLayoutManager videoLayoutManager = new ScrollableLinearLayoutManager(viewGroup.getContext());
			videoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			vh3.recyclerView.setLayoutManager(videoLayoutManager);
			vh3.recyclerView.addOnScrollListener(scrollListener);
			vh3.recyclerView.setClickable(false);
			vh3.title.setClickable(false);
			vh3.item_layout.setClickable(true);
			viewHolder = vh3;
			break;

		case ViewTypes.SUB_BANNER:

			// Sub banners and SINGLE_IMAGE_BANNER rows share this layout and holder class; they
			// differ only in how onBindViewHolder fills the image, from a URL or from a drawable
			// resource.
			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listrow_single_image_banner, viewGroup,
				false);
			ViewHolder.SingleImageViewHolder singleImageViewHolder = new ViewHolder.SingleImageViewHolder(v);
			viewHolder = singleImageViewHolder;
			break;

		case ViewTypes.SINGLE_IMAGE_BANNER:

			v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listrow_single_image_banner, viewGroup,
				false);
			ViewHolder.SingleImageViewHolder singleBannerVH = new ViewHolder.SingleImageViewHolder(v);
			viewHolder = singleBannerVH;
			break;

		case ViewTypes.HOME_TYPE_HEADER:

			View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_text_header, viewGroup,
				false);
			ViewHolder.TitleHeaderViewHolder titleHeaderViewHolder = new ViewHolder.TitleHeaderViewHolder(
				v2);
			viewHolder = titleHeaderViewHolder;
			break;

		case ViewTypes.HOME_CATEGORY:

			v3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_listrow, viewGroup, false);

			ViewHolder.MainVerticalViewHolder vh = new ViewHolder.MainVerticalViewHolder(v3);
			ScrollableLinearLayoutManager layoutManager = new ScrollableLinearLayoutManager(viewGroup.getContext());
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			vh.recyclerView.setLayoutManager(layoutManager);
			vh.recyclerView.addOnScrollListener(scrollListener);

			viewHolder = vh;
			break;

		case ViewTypes.NONE_HEIGHT_VIEW:

			v3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_type_height_none, viewGroup,
				false);
			ViewHolder.NoneHeightViewHolder noneHeightViewHolder = new ViewHolder.NoneHeightViewHolder(v3);
			viewHolder = noneHeightViewHolder;
			break;

		default:
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Recomputes the type from the position and casts both the holder and the row to match,
		// which relies on mHomeArray being unchanged since the holder was created for this type.
		switch (getItemViewType(position)) {
		case ViewTypes.SINGLE_IMAGE_BANNER:

			ViewHolder.SingleImageViewHolder singleImageViewHolder = (ViewHolder.SingleImageViewHolder) holder;
			HardCodeModel singleImageData = (HardCodeModel) mHomeArray.get(position);
			singleImageViewHolder.banner_image.setImageResource(singleImageData.getImageSrc());
			break;

		case ViewTypes.HARD_CODE:

			ViewHolder.HardCodeViewHolder hardCodeViewHolder = (ViewHolder.HardCodeViewHolder) holder;
			HardCodeModel data = (HardCodeModel) mHomeArray.get(position);
			hardCodeViewHolder.image.setImageResource(data.getImageSrc());
			hardCodeViewHolder.text.setText(mContext.getResources().getString(data.getText()));

			// The listener receives the same resolved string the row displays, so a click on the
			// row at id 519 or 28 navigates with that text as its name.
			TrackingHardCode trackingHardCode = new TrackingHardCode(data.getId(), mContext.getResources()
				.getString(data.getText()));
			hardCodeViewHolder.itemView.setOnClickListener(trackingHardCode);

			break;

		case ViewTypes.HOME_TYPE_HEADER:

			ViewHolder.TitleHeaderViewHolder titleHeaderViewHolder = (ViewHolder.TitleHeaderViewHolder) holder;

			String title = (String) mHomeArray.get(position);
			if (TextUtils.isEmpty(title)) {
				titleHeaderViewHolder.header_title.setVisibility(View.GONE);
			} else {
				titleHeaderViewHolder.header_title.setText(title);
				titleHeaderViewHolder.header_title.setVisibility(View.VISIBLE);
			}

			break;

		case ViewTypes.SUB_BANNER:

			ViewHolder.SingleImageViewHolder subBannerViewHolder = (ViewHolder.SingleImageViewHolder) holder;
			Banner banner = (Banner) mHomeArray.get(position);
			// The image loads asynchronously by URL through the shared loader; onViewRecycled does
			// not clear SingleImageViewHolder images.
			mImageLoader.displayImage(banner.getImgURL(), subBannerViewHolder.banner_image);
			subBannerViewHolder.itemView.setOnClickListener(new OnItemClickListener(banner));

			break;

		case ViewTypes.HOME_VIDEO:

			ViewHolder.MainVideoModuleViewHolder videoModuleViewHolder = (ViewHolder.MainVideoModuleViewHolder) holder;
			Video video = (Video) mHomeArray.get(position);

			if (TextUtils.isEmpty(video.getImgURL())) {
				videoModuleViewHolder.video_thumbnail.setVisibility(View.GONE);
			} else {
				mImageLoader.displayImage(video.getImgURL(), videoModuleViewHolder.video_thumbnail);
				videoModuleViewHolder.video_thumbnail.setVisibility(View.VISIBLE);
			}

			// item_layout is hidden for every video row, whatever the video's data.
			videoModuleViewHolder.item_layout.setVisibility(View.GONE);
			if (TextUtils.isEmpty(video.getTitle())) {
				videoModuleViewHolder.video_title_tv.setVisibility(View.GONE);
			} else {
				videoModuleViewHolder.video_title_tv.setText(video.getTitle());
				videoModuleViewHolder.video_title_tv.setVisibility(View.VISIBLE);
			}

			// A new listener on each bind keeps clicks tied to the video now at this position
			// rather than one from a recycled row.
			VideoOnItemClickListener listener = new VideoOnItemClickListener(video);
			videoModuleViewHolder.itemView.setOnClickListener(listener);
			break;

		case ViewTypes.HOME_CATEGORY:

			ViewHolder.MainVerticalViewHolder viewHolder = (ViewHolder.MainVerticalViewHolder) holder;
			MainCategory tab = (MainCategory) mHomeArray.get(position);

			// An empty category hides both its list and its title but keeps its slot in the outer
			// list.
			if (tab.getItems().size() > 0) {
				viewHolder.recyclerView.setVisibility(View.VISIBLE);
				viewHolder.title_layout.setVisibility(View.VISIBLE);
				viewHolder.title.setText(tab.getTitle());
				if (tab.getItems().size() > MAX_MAIN_LIST_SIZE) {
					viewHolder.moreBtn.setVisibility(View.VISIBLE);
					OnCategoryItemClickListener listner = new OnCategoryItemClickListener(tab.getId(), tab.getTitle());
					viewHolder.moreBtn.setOnClickListener(listner);
				} else {
					viewHolder.moreBtn.setVisibility(View.GONE);
				}

				// The adapter is built only on the first bind of each category id; later binds,
				// including after recycling, reattach the cached one, so the item list captured at
				// that first bind is the one shown.
				if (!mCategoryMap.containsKey(tab.getId())) {
					RecyclerView.Adapter adapter = new MainProductAdapter(fragmentManager, tab.getItems(), null,
						null);
					adapter.setHasStableIds(false);
					mCategoryMap.put(tab.getId(), adapter);
				}
				viewHolder.recyclerView.setAdapter(mCategoryMap.get(tab.getId()));
			} else {
				viewHolder.recyclerView.setVisibility(View.GONE);
				viewHolder.title_layout.setVisibility(View.GONE);
			}

			break;

		case ViewTypes.NONE_HEIGHT_VIEW:
			break;

		default:
			break;
		}

	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Clears the bitmap for video and fixed-row holders so a reused view does not briefly show
		// the previous row's image.
		if (holder != null && holder instanceof ViewHolder.MainVideoModuleViewHolder) {
			((ViewHolder.MainVideoModuleViewHolder) holder).video_thumbnail.setImageBitmap(null);
		}
		if (holder != null && holder instanceof ViewHolder.HardCodeViewHolder) {
			((ViewHolder.HardCodeViewHolder) holder).image.setImageBitmap(null);
		}
		super.onViewRecycled(holder);
	}

	@Override
	public long getItemId(int i) {
		// Returns the position itself, so the id of a row changes whenever rows shift.
		return i;
	}

	@Override
	public int getItemCount() {
		return mHomeArray == null ? 0 : mHomeArray.size();
	}

	/**
	 * Click handler for fixed rows that picks a destination by id; an id that no branch matches
	 * does nothing.
	 */
	private class TrackingHardCode implements View.OnClickListener {

		private int id;
		private String name;

		public TrackingHardCode(int id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// -10 is the id of the skin-type row built in setData.
			if (id == -10) {
				// discover by skin type
				bundle.putInt("categoryId", id);
				bundle.putString("name", "Discover");
				bundle.putBoolean("expand", true);
				bundle.putString("fragment_title", "Discover");
				NavigationUtil.goDeeperCategory(v.getContext(), id, "Discover", true);
			} else if (id == -11) {
				// discover by concerns
				bundle.putString("name", "Benefits");
				bundle.putString("fragment_title", "Benefits");
				NavigationUtil.goBenefit(v.getContext(), bundle);
			} else if (id == 519) {
				NavigationUtil.goCategory(v.getContext(), id, name);
			} else if (id == 28) {
				bundle.putInt("campaignId", id);
				bundle.putString("name", name);
				bundle.putString("fragment_title", name);
				NavigationUtil.goCampagin(v.getContext(), bundle);
			}
		}
	}

	/**
	 * Describes a fixed row: a drawable resource, a string resource id that onBindViewHolder
	 * resolves for display, and an id that chooses both the layout and the click destination.
	 */
	public class HardCodeModel extends BaseModel {
		private int imageSrc;
		private int text;
		private int id;

		public HardCodeModel(int src, int text, int id) {
			this.imageSrc = src;
			this.text = text;
			this.id = id;
		}

		public int getImageSrc() {
			return imageSrc;
		}

		public int getText() {
			return text;
		}

		public int getId() {
			return id;
		}
	};

	private class VideoOnItemClickListener implements View.OnClickListener {

		private Video video;

		public VideoOnItemClickListener(Video video) {
			this.video = video;
		}

		@Override
		public void onClick(View v) {
			// Sends a tracking event, then opens the video screen with the video's fields and
			// product list in a Bundle.
			TrackerUtil.sendEvent("click video module");
			Bundle bundle = new Bundle();
			bundle.putString("videoId", video.getYoutubeId());
			bundle.putString("title", video.getTitle());
			bundle.putString("imgUrl", video.getImgURL());
			bundle.putString("channelTitle", video.getChannelTitle());
			bundle.putParcelableArrayList("minimumProductList", video.getProducts());
			NavigationUtil.goVideoModuleActivity(v.getContext(), bundle);
		}
	};

	private class OnItemClickListener implements View.OnClickListener {

		private Banner banner;

		public OnItemClickListener(Banner banner) {
			this.banner = banner;
		}

		@Override
		public void onClick(View v) {
			// Comparing the literal against the type means a null type matches no branch and the
			// click does nothing.
			if ("product".equals(banner.getType())) {
				NavigationUtil.goProduct(v.getContext(), banner.getTypeId());
			} else if ("category".equals(banner.getType())) {
				NavigationUtil.goCategory(v.getContext(), banner.getTypeId(), banner.getTitle());
			} else if ("campaign".equals(banner.getType())) {
				Bundle bundle = new Bundle();
				bundle.putString("name", banner.getTitle());
				bundle.putInt("campaignId", banner.getTypeId());
				bundle.putString("fragment_title", banner.getTitle());
				NavigationUtil.goCampagin(v.getContext(), bundle);
			}
		}
	};

	/**
	 * This is to save the code nicely
	 */
	private class ViewTypes {

		/*
		 * main activity
		 */
		public static final int HOME_CATEGORY = 23;
		/**
		 * These numbers are only returned by getItemViewType and matched in switches here, so they
		 * just need to stay distinct from one another.
		 */
		public static final int HOME_VIDEO = 21;
		public static final int MAIN_BANNER_HEADER = 20;
		public static final int HOME_TYPE_HEADER = 22;
		public static final int SUB_BANNER = 27;
		public static final int NONE_HEIGHT_VIEW = 4;

		public static final int HARD_CODE = 26;

		public static final int SINGLE_IMAGE_BANNER = 24;

	}

	/**
	 * Handles a category row's more button, opening the full category with the row's id and title.
	 */
	private class OnCategoryItemClickListener implements View.OnClickListener {

		private int id;
		private String name;

		public OnCategoryItemClickListener(int id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			TrackerUtil.sendEvent("click more button");
			NavigationUtil.goCategory(v.getContext(), id, name);
		}
	};

}

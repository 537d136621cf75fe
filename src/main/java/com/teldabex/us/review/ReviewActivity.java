/*
 * Shows the reviews of one product, narrowed by country tags chosen in an end-side drawer and
 * optionally by a review keyword. onCreate reads the product details from the intent, builds the
 * toolbar and lists, then asks ProductProxy to load the product. The result comes back through the
 * noti/product/loaded listener. That listener stores the product, builds country tags from its
 * reviews, seeds the TagFilterHolder once, and hands the filtered reviews and keywords to
 * ReviewListAdapter. Each checkbox change in the drawer updates the holder and reruns the same
 * drawer and list refresh.
 */
package com.teldabex.us.review;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.ProgressViewActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.Divider;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.Product;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReviewActivity extends ProgressViewActivity implements View.OnClickListener,
		ReviewListAdapter.OpenSideMenu {
	/**
	 * Intent extra holding a tag id. On the first seeding of the filter holder, a matching country
	 * tag becomes the only selected country.
	 */
	public static final String EXTRA_FILTER_TAG = "EXTRA_FILTER_TAG";
	private ScrollableLinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private CollapsingToolbarLayout mCollapsingToolbarLayout;
	private ReviewListAdapter mReviewListAdapter;
	private LinearLayout mRatingGraphLayout;
	private TextView mNumberRatingTv;
	private TextView mRatingCntTv;
	private RecyclerView mFiltersList;
	private TagFilterHolder mTagFilterHolder;
	/**
	 * Country tags built from the loaded product's reviews. It stays null until a product with at
	 * least one review arrives, and until then the drawer list gets no adapter.
	 */
	private TagMetadata mTagMetadata;
	private RatingBar mRatingBar;
	private int mProductId;
	/**
	 * Used as the title only when the intent carries no fragment_data bundle. A bundle without
	 * productName replaces it with null.
	 */
	private String mProductName = "Review";
	private String mProductImageUrl;
	private Product mProduct;
	private DrawerLayout mDrawerLayout;
	private ImageLoader mImageLoader;
	/**
	 * Stays true until the holder is first seeded from tag metadata, and is passed to
	 * setFilterHolder as its isInit flag.
	 */
	private boolean mIsInit = true;

	/**
	 * Keyword id used to narrow reviews, where NOT_SELECTED means no keyword narrowing. After the
	 * first refresh it is also passed to ReviewListAdapter.setData.
	 */
	private int mSelectedKeywordId = ReviewKeyword.NOT_SELECTED;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		// init must run before initToolbar, which writes mProductName into the title. initView
		// must run before loadData because the load callback sets adapters on the views it finds.
		init();
		initToolbar();
		initView();
		loadData();
	}

	private void init() {
		mImageLoader = ImageLoader.getInstance();
		// Product details travel in a nested bundle under fragment_data. Without it mProductId
		// stays 0, so the load asks for product 0.
		Bundle bundle = getIntent().getBundleExtra("fragment_data");

		//get all data about product
		if (bundle != null) {
			mProductId = bundle.getInt("productId");
			mProductName = bundle.getString("productName");
			mProductImageUrl = bundle.getString("imgUrl");
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			// Zero insets let the custom bar span the full toolbar width.
			toolbar.setContentInsetsAbsolute(0, 0);
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			View customBar = getLayoutInflater().inflate(R.layout.review_actionbar, null);
			actionBar.setCustomView(customBar);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			// The lookup goes through the activity after the custom bar is attached, so it finds
			// the title inside the action bar.
			TextView mTitleText = (TextView) findViewById(R.id.container_title_text);
			mTitleText.setText(mProductName);

			// All three buttons route to onClick, which switches on their ids.
			findViewById(R.id.container_left).setOnClickListener(this);
			findViewById(R.id.actionbar_filter_btn).setOnClickListener(this);
			findViewById(R.id.actionbar_write_btn).setOnClickListener(this);
		}
	}

	private void initView() {
		mDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
		mDrawerLayout.setFocusableInTouchMode(true);
		mFiltersList = (RecyclerView) findViewById(R.id.filter_recycler_view);
		mRecyclerView = (RecyclerView) findViewById(R.id.review_recycler);
		mLayoutManager = new ScrollableLinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
	}

	private void loadData() {
		// The progress bar is hidden again in productLoaded, which receives the loaded product
		// later as a notification.
		showProgressBar();
		ProductProxy.get().loadProduct(mProductId);
	}

	/**
	 * The holder is created only once. On that first build, a country tag from the intent selects
	 * only that country; otherwise every country tag that is not a sub filter is checked. Every
	 * call with tag metadata rebuilds the FilterAdapter so the checkboxes reflect the current holder.
	 */
	private void setFilterHolder(boolean isInit) {
		if (mTagFilterHolder == null) {
			mTagFilterHolder = new TagFilterHolder();

			// Seeding happens only on this first creation. If metadata is still null here, the
			// empty holder is kept, and later calls skip this branch because the holder is no
			// longer null.
			if (isInit == true && mTagMetadata != null) {
				mIsInit = false;

				List<TagMetadata.Tag> tags = mTagMetadata.getTagsInCategory("country");
				String tag = getIntent().getStringExtra(EXTRA_FILTER_TAG);

				// With an extra naming a country tag, only that tag is added. With no match or a
				// non-country tag, every country tag that is not a sub filter is added, so sub
				// filters start unchecked.
				TagMetadata.Tag selectedTag = mTagMetadata.getTag(tag);
				if (selectedTag != null && (TextUtils.equals(selectedTag.getCategory(), "country"))) {
					mTagFilterHolder.add(selectedTag.getId(), selectedTag.getCategory());

				} else {
					for (TagMetadata.Tag theTag : tags) {
						if (!theTag.isSubFilter()) {
							mTagFilterHolder.add(theTag.getId(), theTag.getCategory());
						}
					}
				}
			}
		}

		if (mTagMetadata != null) {
			// A fresh adapter is set on each call so every row rebinds against the current holder,
			// including whether sub filters are enabled.
			mFiltersList.setAdapter(new FilterAdapter(this, mTagMetadata));
		}
	}

	private void setReviewList() {
		if (mReviewListAdapter == null) {
			// The first call builds the adapter with reviews narrowed by country and then by
			// keyword, the keywords for the selected countries, and one flag per country tag.
			mReviewListAdapter = new ReviewListAdapter(
					this, getKeywordReview(getFilteredReview()), mProductId, mProductName,
					getReviewKeywordList(),
					mTagFilterHolder.contains("id_country_kr"),
					mTagFilterHolder.contains("id_country_us"),
					mTagFilterHolder.contains("id_country_kr_original"),
					null, this);
		} else {
			// Later calls reuse the adapter and also pass mSelectedKeywordId. The adapter is still
			// reattached below.
			mReviewListAdapter.setData(
					getKeywordReview(getFilteredReview()), mSelectedKeywordId,
					getReviewKeywordList(),
					mTagFilterHolder.contains("id_country_kr"),
					mTagFilterHolder.contains("id_country_us"),
					mTagFilterHolder.contains("id_country_kr_original"));
		}

		mRecyclerView.setAdapter(mReviewListAdapter);
	}

	/**
	 * Keeps the reviews whose ids appear in the selected keyword's All detail, in input order. For
	 * example, All ids [3, 7] with input ids 1, 3, 5, 7 give 3 and 7. With no keyword selected the
	 * input is returned as is, even when null. An empty or null input, or a selected id missing
	 * from the product's keywords, gives null.
	 */
	private List<Review> getKeywordReview(List<Review> reviewList) {
		if (mSelectedKeywordId == ReviewKeyword.NOT_SELECTED) {
			return reviewList;
		}

		if (reviewList == null || reviewList.size() == 0) {
			return null;
		}

		ReviewKeyword selectedKeyword = null;

		for (ReviewKeyword keyword : mProduct.getReviewKeywords()) {
			if (keyword.getReviewKeywordId() == mSelectedKeywordId) {
				selectedKeyword = keyword;
				break;
			}
		}

		if (selectedKeyword != null) {
			List<Review> keywordrReviewList = new ArrayList<>();

			// A set makes each membership check constant time instead of scanning the id list once
			// per review.
			Set<Integer> reviewIdSet = new HashSet<>(
					selectedKeyword.getReviewKeywordDetail().getAll().getReviewIDs());

			for (Review review : reviewList) {
				if (reviewIdSet.contains(review.getId())) {
					keywordrReviewList.add(review);
				}
			}

			return keywordrReviewList;
		}

		return null;
	}

	/**
	 * A US review is kept only while id_country_us is in the holder, and a Korea review only while
	 * id_country_kr is. id_country_kr_original plays no part here. Reviews from other countries
	 * are always dropped, and with neither tag selected the result is an empty list. Returns null
	 * before a product has loaded.
	 */
	private List<Review> getFilteredReview() {
		if (mProduct == null) {
			return null;
		}

		List<Review> filterReviewList = new ArrayList<>();
		boolean isUsReviewSelected = mTagFilterHolder.contains("id_country_us");
		boolean isKoreaReviewSelected = mTagFilterHolder.contains("id_country_kr");

		for (Review review : mProduct.getReviews()) {
			if (isUsReviewSelected && "US".equals(review.getCountry())) {
				filterReviewList.add(review);

			} else if (isKoreaReviewSelected && "Korea".equals(review.getCountry())) {
				filterReviewList.add(review);
			}
		}

		return filterReviewList;
	}

	/**
	 * When both countries are selected, every keyword is kept without checks. With only US
	 * selected, keywords need a positive US frequency; with only Korea, a positive KR frequency.
	 * Neither gives an empty list, and the result is null before a product has loaded.
	 */
	private List<ReviewKeyword> getReviewKeywordList() {
		if (mProduct == null) {
			return null;
		}

		List<ReviewKeyword> filterKeywordList = new ArrayList<>();
		boolean isUsReviewSelected = mTagFilterHolder.contains("id_country_us");
		boolean isKoreaReviewSelected = mTagFilterHolder.contains("id_country_kr");

		for (ReviewKeyword reviewKeyword : mProduct.getReviewKeywords()) {
			if (isUsReviewSelected && isKoreaReviewSelected) {
				filterKeywordList.add(reviewKeyword);
				continue;
			}

			if (isUsReviewSelected) {
				if (reviewKeyword.getReviewKeywordDetail() != null &&
						reviewKeyword.getReviewKeywordDetail().getUs() != null &&
						reviewKeyword.getReviewKeywordDetail().getUs().getFrequency() > 0) {
					filterKeywordList.add(reviewKeyword);
				}

			} else if (isKoreaReviewSelected) {
				if (reviewKeyword.getReviewKeywordDetail() != null &&
						reviewKeyword.getReviewKeywordDetail().getKr() != null &&
						reviewKeyword.getReviewKeywordDetail().getKr().getFrequency() > 0) {
					filterKeywordList.add(reviewKeyword);
				}
			}
		}

		return filterKeywordList;
	}

	@SuppressWarnings("unused")
	@Listener("noti/product/loaded")
	public void productLoaded(final INotification notification) {
		if (!isFinishing()) {
			hideProgressBar();
		}


		if (notification != null) {
			final Product product = (Product) notification.getBody();

			if (product != null && product.getId() == mProductId) {
				// Order matters: the metadata must exist before the holder is seeded, and the
				// holder must exist before the review list reads its country flags.
				mProduct = product;
				setFilterMetaData();
				setFilterHolder(mIsInit);
				setReviewList();
			}
		}
	}

	/**
	 * Builds country tags from the countries present in the reviews: US gives id_country_us, and
	 * Korea gives id_country_kr and id_country_kr_original. A product with no reviews leaves
	 * mTagMetadata as it was.
	 */
	private void setFilterMetaData() {
		if (mProduct != null && mProduct.getReviews() != null && mProduct.getReviews().size() > 0) {
			boolean hasKoreanReview = false;
			boolean hasUSReview = false;

			for (Review review : mProduct.getReviews()) {
				// The scan stops early once both countries have been seen.
				if (hasKoreanReview && hasUSReview) {
					break;
				}

				if (!hasKoreanReview && "Korea".equals(review.getCountry())) {
					hasKoreanReview = true;

				} else if (!hasUSReview && "US".equals(review.getCountry())) {
					hasUSReview = true;
				}
			}

			TagMetadata.TagMetaDataBuilder builder = new TagMetadata.TagMetaDataBuilder();
			if (hasUSReview) {
				builder.setId("id_country_us");
			}

			if (hasKoreanReview) {
				builder.setId("id_country_kr")
						.setId("id_country_kr_original");
			}

			mTagMetadata = builder.build();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.container_left:
				onBackPressed();
				break;

			case R.id.actionbar_filter_btn:
				openMenu();
				break;

			case R.id.actionbar_write_btn:
				// Writing a review needs a logged-in session; otherwise the login screen opens.
				if (!getSession().isLogined()) {
					NavigationUtil.goLogin(this, null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("productId", mProductId);
					bundle.putString("name", mProductName);
					NavigationUtil.goReviewWrite(this, bundle);
					TrackerUtil.sendEvent("review_write");
				}

				break;
		}
	}

	@Override
	public void onBackPressed() {
		// An open end drawer is closed first, so back leaves the activity only when the drawer is
		// shut.
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
			mDrawerLayout.closeDrawer(GravityCompat.END);
		} else {
			super.onBackPressed();
		}
	}

	public void openMenu() {
		if (!mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
			mDrawerLayout.openDrawer(GravityCompat.END);
		}
	}

	@SuppressWarnings("unused")
	public void closeMenu() {
		if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
			mDrawerLayout.closeDrawer(GravityCompat.END);
		}
	}

	/**
	 * Applies one checkbox change to the holder, then rebuilds the drawer list and the review
	 * list.
	 */
	private void updateFilters(TagMetadata.Tag filter, boolean enable) {
		if (enable) {
			mTagFilterHolder.add(filter.getId(), filter.getCategory());
		} else {
			mTagFilterHolder.remove(filter.getId(), filter.getCategory());
		}

		refreshByFilter();
	}

	private void refreshByFilter() {
		setFilterHolder(mIsInit);
		setReviewList();
	}

	@Override
	public void openSideMenu() {
		openMenu();
	}

	/**
	 * Drawer list with one row per country tag followed by a single divider. Sub filter tags use
	 * their own row layout and are enabled only while their parent tag is in the holder.
	 */
	private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private static final int TYPE_FILTER = 0;
		private static final int TYPE_SUB_FILTER = 1;
		private static final int TYPE_DIVIDER = 2;

		private Context mContext;
		private final List<Object> mItems;

		public FilterAdapter(Context mContext, TagMetadata filters) {
			this.mContext = mContext;
			mItems = new ArrayList<>();
			processFilters(filters);
		}

		@Override
		public int getItemViewType(int position) {
			Object item = mItems.get(position);

			if (item instanceof Divider) {
				return TYPE_DIVIDER;

			} else if (item instanceof TagMetadata.Tag && ((TagMetadata.Tag) item).isSubFilter()) {
				return TYPE_SUB_FILTER;
			}

			return TYPE_FILTER;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
				case TYPE_FILTER: {
					final ViewHolder.FilterViewHolder filterViewHolder = new ViewHolder.FilterViewHolder(
							LayoutInflater.from(parent.getContext())
									.inflate(R.layout.listrow_review_filter, parent, false));

					// a click on the row toggles the checkbox
					filterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							filterViewHolder.filter_checkbox.performClick();
						}
					});

					filterViewHolder.filter_checkbox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// performClick has already toggled the checkbox when this runs, so
							// isChecked is the new state. The tag is looked up by the holder's
							// adapter position at click time.
							TagMetadata.Tag filter = (TagMetadata.Tag) mItems.get(filterViewHolder.getAdapterPosition());
							updateFilters(filter, filterViewHolder.filter_checkbox.isChecked());
						}
					});

					return filterViewHolder;
				}

				case TYPE_SUB_FILTER: {
					final ViewHolder.FilterViewHolder subFilterViewHolder = new ViewHolder.FilterViewHolder(
							LayoutInflater.from(parent.getContext())
									.inflate(R.layout.listrow_review_filter_sub, parent, false));

					// Wired the same way as TYPE_FILTER rows. Clicks are ignored while
					// bindSubFilter has made the row and checkbox unclickable.
					subFilterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							subFilterViewHolder.filter_checkbox.performClick();
						}
					});

					subFilterViewHolder.filter_checkbox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TagMetadata.Tag filter = (TagMetadata.Tag) mItems.get(subFilterViewHolder.getAdapterPosition());
							updateFilters(filter, subFilterViewHolder.filter_checkbox.isChecked());
						}
					});

					return subFilterViewHolder;
				}

				case TYPE_DIVIDER: {
					View divider = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.view_divider_review_filter, parent, false);
					return new ViewHolder.DividerViewHolder(divider);
				}

				default:
					return null;
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Divider rows need no binding.
			switch (getItemViewType(position)) {
				case TYPE_FILTER:
					bindFilter((ViewHolder.FilterViewHolder) holder, (TagMetadata.Tag) mItems.get(position));
					break;

				case TYPE_SUB_FILTER:
					bindSubFilter((ViewHolder.FilterViewHolder) holder, (TagMetadata.Tag) mItems.get(position));
					break;
			}
		}

		@Override
		public int getItemCount() {
			return mItems.size();
		}

		private void processFilters(TagMetadata tagMetadata) {
			// Only tags in the country category become rows. The divider is appended even when
			// there are none.
			List<TagMetadata.Tag> countries = tagMetadata.getTagsInCategory("country");

			if (countries != null && !countries.isEmpty()) {
				for (TagMetadata.Tag country : countries) {
					mItems.add(country);
				}
			}

			mItems.add(new Divider());
		}

		private void bindFilter(ViewHolder.FilterViewHolder holder, TagMetadata.Tag filter) {
			holder.filter_name.setText(filter.getName());
			// The checkbox mirrors the holder, so each rebuild shows exactly the holder's state.
			holder.filter_checkbox.setChecked(mTagFilterHolder.contains(filter.getId()));
		}

		private void bindSubFilter(ViewHolder.FilterViewHolder holder, TagMetadata.Tag filter) {
			holder.filter_name.setText(filter.getName());

			// a sub filter is disabled while its parent filter is off
			if (!mTagFilterHolder.contains(filter.getParentId())) {
				holder.itemView.setClickable(false);
				// Only the checkbox is cleared; a sub filter id already in the holder stays there.
				holder.filter_checkbox.setChecked(false);
				holder.filter_checkbox.setClickable(false);
				holder.filter_name.setTextColor(mContext.getResources().getColor(R.color.review_none_buyer));

			} else {
				holder.itemView.setClickable(true);
				holder.filter_checkbox.setClickable(true);
				holder.filter_checkbox.setChecked(mTagFilterHolder.contains(filter.getId()));
				holder.filter_name.setTextColor(mContext.getResources().getColor(R.color.abby_black));
			}
		}
	}
}

/*
 * Shows the detail screen for one product. Data from the launching intent fills the header at
 * once, then ProductProxy requests for the product, reviews, videos and sellers are answered by
 * @Listener notification handlers, and each handler builds its own section. The product handler
 * drives setView, which fills images, tabs, description, how-to, reviews and related items, then
 * measures section heights after layout. The scroll listener uses those heights to fade the app
 * bar, show a pinned copy of the tab row and highlight the tab of the section in view, and tab
 * clicks scroll to the same boundaries. The product, review-analysis and AmazonItem handlers
 * compare ids, so a result for another product is ignored. A sold-out product starts a chained
 * ASIN-then-item lookup that can add one more seller row.
 */
package com.teldabex.us.product;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.teldabex.us.R;
import com.teldabex.us.cart.CartActivity;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.ProgressViewActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.RecyclerViewMargin;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.common.video.ProductVideo;
import com.teldabex.us.manager.CartManager;
import com.teldabex.us.manager.FavoritesManager;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.review.Review;
import com.teldabex.us.view.widget.ComputeScrollView;
import com.teldabex.us.view.widget.ResolveImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own pager listener, which moves the page dots, and as the click listener for the
 * toolbar back area, wish-list and cart buttons, every tab and each seller row. The id switch in
 * onClick dispatches all of these.
 */
public class ProductDetailActivity extends ProgressViewActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Bundle read from the intent extra fragment_data. When the launcher passed none it is null,
     * mProductId stays 0 and loadPreData leaves the header as inflated.
     */
    private Bundle cBundle;

    private ImageLoader mImageLoader;
    private Product mProduct;
    /**
     * Every load request uses this id, and every id-checking handler compares against it. It is
     * set once, in initData.
     */
    private int mProductId;
    private List<Review> imageReviewList;
    private LinearLayout mSellerLayout;
    private LinearLayout mReviewListLayout;
    private LinearLayout mRatingGraphLayout;
    private LinearLayout mProsConsLayout;
    private RelativeLayout mTabLayout;

    private ViewPager mViewPager;
    private RelativeLayout mTabLayoutTop;
    private LinearLayout mPagerIndicator;
    private ComputeScrollView mScrollView;

    private TextView mReviewTab;
    private TextView mReviewTabTop;
    private Button mHowToTab;
    private Button mHowToTabTop;
    private Button mDescriptionTab;
    private Button mDescriptionTabTop;
    private LinearLayout mHowtoLayout;
    private RelativeLayout mReviewContainer;
    private LinearLayout mDescriptionLayout;

    /**
     * The height fields below are measured once, in calculateComponentsHeight, after the first
     * layout pass. Until then they are 0, so scroll thresholds computed earlier than that use only
     * the tab row's top.
     */
    private int mAppBarHeight;
    private int mReviewLayoutHeight;
    private int mContainerHeight;
    private int mExtraHeight;
    /**
     * The view inside the custom toolbar whose alpha the scroll listener changes. Its measured
     * height becomes mAppBarHeight.
     */
    private View mAppbarAlphaView;
    private int mTabLayoutHeight;

    private LinearLayout mExtraListLayout;
    private LinearLayout mExtraLayout;
    private Dialog dialog;
    private ReviewAnalysis mReviewAnalysis;

    private final int MAX_DIALOG_QUANTITY = 5;
    /**
     * Set in setMainImagesView when availability is out_of_stock or manual_out_of_stock.
     */
    private boolean mIsSoldout = false;
    /**
     * Parsed description and instruction entries. LinkedHashTreeMap iterates in insertion order,
     * so rows appear in the JSON order. Each map is filled only while it is empty, so later calls
     * reuse what was parsed.
     */
    private Map<String, String> descriptionMap = new LinkedHashTreeMap<>();
    private Map<String, String> instructionsMap = new LinkedHashTreeMap<>();
    private LinearLayout mDescriptionContainer;
    private TextView mReviewWrite;

    boolean hasKoreaReview = false;
    boolean hasUsReview = false;

    /**
     * Reports the screen view on every resume, not only on first creation, so coming back from the
     * cart, review or other product screens is counted again.
     */
    @Override
    protected void onResume ()
    {
        super.onResume();

        TrackerUtil.sendView("detail product");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // The order matters. The image loader and product id must exist before any view or request
        // code runs. Views are bound before the four loads start because the handlers that answer
        // them write into those views.
        init();
        initData();
        initToolbar();
        initView();
        // Shows bundle values at once so the header has text before the product request returns;
        // setView later overwrites it with server values.
        loadPreData();
        loadData();
        loadReviewData();
        loadVideoData();
        loadSellers();
    }

    private void init() {
        mImageLoader = NetworkClient.getImageLoader();
    }

    /**
     * Bundle.getInt returns 0 when productId is absent, so a bundle without it behaves like no
     * bundle for every id comparison.
     */
    private void initData() {
        cBundle = getIntent().getBundleExtra("fragment_data");
        if (cBundle != null) {
            mProductId = cBundle.getInt("productId");
        }
    }

    /**
     * Replaces the default title area with detail_actionbar_container. Its alpha_layout view is
     * what the scroll listener fades.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Zero content insets let the custom view span the whole toolbar width.
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View customBar = getLayoutInflater().inflate(R.layout.detail_actionbar_container, null);
            mAppbarAlphaView = customBar.findViewById(R.id.alpha_layout);
            actionBar.setCustomView(customBar);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            // container_left acts as the back control; onClick finishes the activity for it.
            findViewById(R.id.container_left).setOnClickListener(this);
        }
    }

    /**
     * Each tab exists twice: one copy in the in-content tab row and one in the pinned top row that
     * appears after scrolling past it. Both copies share the same click handling and are always
     * selected together.
     */
    private void initView() {
        mScrollView = (ComputeScrollView) findViewById(R.id.scrollview);

        mViewPager = (ViewPager) findViewById(R.id.product_images);
        mViewPager.addOnPageChangeListener(this);
        mPagerIndicator = (LinearLayout) findViewById(R.id.pager_position_layout);

        mDescriptionTab = (Button) findViewById(R.id.description_tab);
        mHowToTab = (Button) findViewById(R.id.how_to_tab);
        mDescriptionTabTop = (Button) findViewById(R.id.description_tab_top);
        mHowToTabTop = (Button) findViewById(R.id.how_to_tab_top);
        mReviewTab = (TextView) findViewById(R.id.review_tab);
        mReviewTabTop = (TextView) findViewById(R.id.review_tab_top);
        mTabLayoutTop = (RelativeLayout) findViewById(R.id.tab_layout_top);
        mTabLayout = (RelativeLayout) findViewById(R.id.tab_layout);

        mDescriptionLayout = (LinearLayout) findViewById(R.id.detail_description_layout);
        mHowtoLayout = (LinearLayout) findViewById(R.id.how_to_layout);
        mReviewContainer = (RelativeLayout) findViewById(R.id.detail_review);

        mExtraLayout = (LinearLayout) findViewById(R.id.extra_layout);
        mExtraListLayout = (LinearLayout) findViewById(R.id.extra_list_layout);

        // This lookup uses the same id as mDescriptionLayout, so both fields refer to one view:
        // the scroll and click code uses one name and the builders use the other.
        mDescriptionContainer = (LinearLayout) findViewById(R.id.detail_description_layout);
        mRatingGraphLayout = (LinearLayout) findViewById(R.id.rating_graph_layout);
        mProsConsLayout = (LinearLayout) findViewById(R.id.pros_and_cons_layout);
        mSellerLayout = (LinearLayout) findViewById(R.id.sellers_layout);
        mReviewListLayout = (LinearLayout) findViewById(R.id.review_list_contents);
        mReviewWrite = (TextView) findViewById(R.id.write_review);

        findViewById(R.id.wish_list_btn).setOnClickListener(this);
        findViewById(R.id.add_cart_btn).setOnClickListener(this);
        findViewById(R.id.review_view_all).setOnClickListener(this);

        mDescriptionTab.setOnClickListener(this);
        mDescriptionTabTop.setOnClickListener(this);
        mHowToTab.setOnClickListener(this);
        mHowToTabTop.setOnClickListener(this);
        mReviewTab.setOnClickListener(this);
        mReviewTabTop.setOnClickListener(this);
        // The scroll listener handles app-bar fading and tab highlighting. Reaching the bottom
        // selects the review tab whatever the range checks would say.
        mScrollView.setOnScrollEventListener(scrollListener);
        mScrollView.setOnBottomReachedListener(bottomReachedListener);
    }

    /**
     * The brand string is written first and the brands list second, so a non-empty list wins. A
     * missing grade reads as 0, which shows empty stars and 0 in the average text.
     */
    private void loadPreData() {
        if (cBundle != null) {
            String name = cBundle.getString("name");
            String brand = cBundle.getString("brand");
            List<Brand> brandsList = cBundle.getParcelableArrayList("brands");
            float grade = cBundle.getFloat("grade");
            cBundle.getInt("reviewCnt");
            if (!TextUtils.isEmpty(name)) {
                ((TextView)findViewById(R.id.title_text)).setText(name);
            }
            if (!TextUtils.isEmpty(brand)) {
                ((TextView)findViewById(R.id.brand_text)).setText(brand);
            }
            if (brandsList != null && brandsList.size() > 0) {
                ((TextView)findViewById(R.id.brand_text)).setText(DataUtil.getFullBrandName(brandsList));
            }

            RatingBar ratingBar = (RatingBar) findViewById(R.id.star_rating);
            ratingBar.setRating(grade);
            ratingBar.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.star_average)).setText(String.format(getResources().getString(R.string.review_review_point_simple), grade));
        }
    }

    /**
     * The progress view shown here is hidden by productLoaded, dataFail or setReviewTopLayer.
     */
    private void loadData() {
        showProgressBar();
        ProductProxy.get().loadProduct(mProductId);
    }

    private void loadVideoData() {
        ProductProxy.get().loadVideoData(mProductId);
    }

    private void loadReviewData() {
        ProductProxy.get().loadReviewData(mProductId);
    }

    private void loadSellers() {
        ProductProxy.get().loadSellers(mProductId);
    }

    /**
     * Progress is hidden even when the notification is for another product. The body is accepted
     * only when its id matches mProductId. handlerMoveDetail can open further product screens, and
     * the id check stops a result for a different product from replacing this one's data.
     */
    @Listener("noti/product/loaded")
    public void productLoaded(INotification in) {
        // isFinishing keeps UI work from running after finish has been called.
        if (!isFinishing()) {
            hideProgressBar();
        }
        if (in != null) {
            Product product = (Product) in.getBody();
            if (product != null) {
                if (product.getId() == mProductId) {
                    mProduct = product;
                    setView();
                }
            }
        }
    }

    /**
     * Removes inactive videos from the delivered list in place, using the iterator so the list is
     * not changed under a for-each loop, then shows what remains. A list left empty by this still
     * makes the carousel visible. No product id is compared here.
     */
    @Listener("noti/youtube/video/loaded")
    public void youtubeVideoLoaded(INotification in) {

        List<ProductVideo> productVideoList = (List<ProductVideo>) in.getBody();

        if (productVideoList != null && productVideoList.size() > 0) {

            Iterator<ProductVideo> iter = productVideoList.iterator();
            while (iter.hasNext()) {
                ProductVideo productVideo = iter.next();
                if (!productVideo.isActive()) {
                    iter.remove();
                }
            }

            setVideoView(productVideoList);
        }
    }

    /**
     * First step of the sold-out lookup started in setMainImagesView. The sender is cast to the
     * product id and the body to a JSON object. Only a reply with no error text and a non-empty
     * ASIN leads to loadAmazonData, whose answer arrives at amazonItemLoaded.
     */
    @Listener("noti/amazon/asin/loaded")
    public void amazonASINLoaded(INotification in) {

        if (!isFinishing()) {
            int productId = (Integer) in.getSender();
            if (productId == mProductId) {
                JSONObject jsonObject = (JSONObject) in.getBody();

                // JSONObject.optString returns an empty string for a missing key, so a reply
                // without an error field counts as error-free.
                if (jsonObject != null && TextUtils.isEmpty(jsonObject.optString("error")) && !TextUtils.isEmpty(jsonObject.optString("ASIN"))) {
                    ProductProxy.get().loadAmazonData(jsonObject.optString("ASIN"), mProductId);
                }
            }
        }
    }

    /**
     * Adds one seller row for the AmazonItem when it has a list price. The instanceof check turns
     * any other body into null, which ends the handler.
     */
    @Listener("noti/amazon/loaded")
    public void amazonItemLoaded(INotification in) {

        if (!isFinishing()) {
            int productId = (Integer) in.getSender();
            if (productId == mProductId) {
                AmazonItem amazonItem = in.getBody() instanceof AmazonItem ? (AmazonItem) in.getBody() : null;

                if (amazonItem != null && !TextUtils.isEmpty(amazonItem.getListPrice())) {
                    boolean isAmazonButtonAdded = false;
                    // The row is added only when no direct child of mSellerLayout carries an
                    // AmazonItem tag.
                    if (mSellerLayout != null && mSellerLayout.getChildCount() > 0) {
                        for (int i = 0; i < mSellerLayout.getChildCount(); i++) {
                            View v = mSellerLayout.getChildAt(i);
                            if (v.getTag() instanceof AmazonItem) {
                                isAmazonButtonAdded = true;
                            }
                        }
                    }
                    if (!isAmazonButtonAdded) {
                        View layout = LayoutInflater.from(this).inflate(R.layout.view_seller_item, null);

                        // getListPrice is parsed as a whole number. Text that does not parse, such
                        // as one with a decimal point, leaves price at 0. The price area is then
                        // set INVISIBLE rather than GONE, so the row keeps its space.
                        Integer price = 0;
                        try {
                            price = Integer.valueOf(amazonItem.getListPrice());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        if (price > 0) {
                            showPrice((TextView)layout.findViewById(R.id.price_cent_tv), (TextView)layout.findViewById(R.id.price_dollar_tv), price);
                            layout.findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
                        } else {
                            layout.findViewById(R.id.price_layout).setVisibility(View.INVISIBLE);
                        }

                        // This tag tells onClick to build the link from the item's ASIN instead of
                        // using a Seller URL.
                        layout.findViewById(R.id.seller_button).setTag(amazonItem);
                        layout.findViewById(R.id.seller_button).setOnClickListener(this);
                        ((ImageView)layout.findViewById(R.id.seller_image)).setImageResource(R.drawable.amazon_available);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = DataUtil.dpToPx(this, 8);
                        layout.setLayoutParams(layoutParams);
                        mSellerLayout.addView(layout);
                    }
                }
            }
        }
    }

    /**
     * Keeps the analysis only when its product id matches, then fills the analyzed-count line,
     * star graph, pros/cons table and header rating from it.
     */
    @Listener("noti/review/analysis/loaded")
    public void reviewAnalysisLoaded(INotification in) {
        if (in != null) {
            ReviewAnalysis reviewAnalysis = (ReviewAnalysis) in.getBody();
            if (reviewAnalysis != null) {
                if (reviewAnalysis.getProductId() == mProductId) {
                    mReviewAnalysis = reviewAnalysis;
                    setReviewAnalysisView();
                }
            }
        }
    }

    /**
     * A null or empty list changes nothing. setSellersView skips sellers whose name is already
     * shown, so a repeated notification does not duplicate rows.
     */
    @Listener("noti/sellers/loaded")
    public void sellersLoaded(INotification in) {
        if (in != null) {
            List<Seller> sellerList = (List<Seller>) in.getBody();
            if (sellerList != null && sellerList.size() > 0) {
                setSellersView(sellerList);
            }
        }
    }

    /**
     * Selecting review at the bottom covers the case where the page cannot scroll far enough to
     * reach the review range used by the scroll listener.
     */
    private ComputeScrollView.OnBottomReachedListener bottomReachedListener = new ComputeScrollView.OnBottomReachedListener() {
        @Override
        public void onBottomReached() {
            enableReview();
        }
    };

    /**
     * Example: tab row top 900 and app bar 100 give a limit of 800, and at scrollY 400 the app bar
     * alpha is 0.5 with the pinned tab row hidden. Past 800 the app bar is opaque, and the section
     * is chosen by comparing scrollY with each section's bottom minus the tab row and app bar
     * heights. These are the same offsets that the tab clicks scroll to.
     */
    private ComputeScrollView.OnScrollEventListener scrollListener = new ComputeScrollView.OnScrollEventListener() {

        @Override
        public void isScrolled() {

            float scrollY = mScrollView.getScrollY();
            int limit = mTabLayout.getTop() - mAppBarHeight;
            // The division runs only when limit is greater than scrollY. While scrollY is not
            // negative, limit is therefore positive and offset stays between 0 and 1.
            if (limit > scrollY) {
                float offset = scrollY / limit;
                mAppbarAlphaView.setAlpha(offset);
                mTabLayoutTop.setVisibility(View.INVISIBLE);
                findViewById(R.id.container_title_text).setVisibility(View.INVISIBLE);
            } else {
                mAppbarAlphaView.setAlpha(1.0f);
                mTabLayoutTop.setVisibility(View.VISIBLE);
                findViewById(R.id.container_title_text).setVisibility(View.VISIBLE);

                int descriptionBottomHeight = mDescriptionLayout.getBottom();
                int howtoBottomHeight = mHowtoLayout.getBottom();

                // Example: description bottom 1500, tab row 120 and app bar 100 select description
                // from the limit up to 1280 and how-to from 1280 up to the how-to bottom minus
                // 220. Anything lower selects review. Each branch checks that its section has
                // content before selecting its tab.
                if (scrollY >= limit && scrollY < descriptionBottomHeight - mTabLayoutHeight - mAppBarHeight) {
                    if ((mProduct != null && (!TextUtils.isEmpty(mProduct.getShortDescription()) || !TextUtils.isEmpty(mProduct.getLongDescription()))) || checkContents()) {
                        enableDescription();
                    }
                } else if (scrollY >= descriptionBottomHeight - mTabLayoutHeight - mAppBarHeight && scrollY < howtoBottomHeight - mTabLayoutHeight - mAppBarHeight) {
                    if (mProduct != null && mProduct.getIngredients() != null) {
                        enableHowTo();
                    }
                } else {
                    if (mProduct != null) {
                        enableReview();
                    }
                }
            }
        }
    };

    /**
     * Runs only after productLoaded has set mProduct. setTabLayout first decides which tabs and
     * sections are visible, the builders then fill them, and calculateComponentsHeight comes last
     * so the measured heights include the new content.
     */
    private void setView() {


        setToolbarTitle();
        setMainImagesView();

        // Without a review summary the header shows rating 0 and count 0.
        if (mProduct.getReviewSummary() != null) {
            setMainInfoFromLong(mProduct.getName(), mProduct.getBrands(), mProduct.getReviewSummary().getRating(), mProduct.getReviewSummary().getCount());
        } else {
            setMainInfoFromLong(mProduct.getName(), mProduct.getBrands(), 0.0f, 0);
        }

        setTabLayout();
        setDescriptionView();
        setHowtoView();
        setReviewView();
        setRelatedView();

        calculateComponentsHeight();
    }

    /**
     * For each seller, looks through the existing rows for a Seller tag with the same name and
     * skips the seller when one is found. Otherwise it inflates a row with price, logo and a tag
     * that onClick uses to open the seller's URL.
     */
    private void setSellersView(List<Seller> sellerList) {
        for (Seller seller : sellerList) {

            boolean isSellerButtonAdded = false;
            if (mSellerLayout != null && mSellerLayout.getChildCount() > 0) {
                for (int i = 0; i < mSellerLayout.getChildCount(); i++) {
                    View v = mSellerLayout.getChildAt(i);
                    if (v.getTag() instanceof Seller) {
                        Seller tag = (Seller) v.getTag();
                        if (seller.getName().equals(tag.getName())) {
                            isSellerButtonAdded = true;
                            break;
                        }
                    }
                }
            }

            if (isSellerButtonAdded) {
                continue;
            }

            View layout = LayoutInflater.from(this).inflate(R.layout.view_seller_item, null);

            // A price of 0 or less hides the price area but keeps its space.
            if (seller.getPrice() > 0) {
                showPrice((TextView) layout.findViewById(R.id.price_cent_tv), (TextView) layout.findViewById(R.id.price_dollar_tv), seller.getPrice());
                layout.findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.price_layout).setVisibility(View.INVISIBLE);
            }
            layout.findViewById(R.id.seller_button).setTag(seller);
            layout.findViewById(R.id.seller_button).setOnClickListener(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DataUtil.dpToPx(this, 8);
            layout.setLayoutParams(layoutParams);
            mImageLoader.displayImage(seller.getImageURL(), ((ImageView) layout.findViewById(R.id.seller_image)));
            mSellerLayout.addView(layout);
        }
    }

    private void setReviewAnalysisView() {

        if (mReviewAnalysis != null) {

            // The line is the analyzed-count string, a space, then one flag per country found.
            // Each flag is appended at most once and always in the order US, Korea, then the C
            // code. For example, summaries for Korea, US and Korea give the US flag followed by
            // the Korea flag.
            if (mReviewAnalysis.getCountrySummary() != null && mReviewAnalysis.getReviewSummary() != null) {
                //Review analyzed 세팅
                StringBuilder builderAnalyze = new StringBuilder(String.format(getResources().getString(R.string.review_review_cnt_analyzed), mReviewAnalysis.getReviewSummary().getCount()));
                builderAnalyze.append(" ");

                mReviewAnalysis.getCountrySummary().size();
                int loopCnt = 0;

                boolean hasUSReview = false;
                boolean hasKRReview = false;
                boolean hasCNReview = false;

                for (ReviewAnalysis.CountrySummary temp : mReviewAnalysis.getCountrySummary()) {
                    loopCnt++;
                    if ("US".equals(temp.getCountry())) {
                        hasUSReview = true;
                    } else if ("Korea".equals(temp.getCountry())) {
                        hasKRReview = true;
                    } else if ("C".equals(temp.getCountry())) {
                        hasCNReview = true;
                    }
                }

                if (hasUSReview) {
                    builderAnalyze.append(DataUtil.getUSEmoji());
                }

                if (hasKRReview) {
                    builderAnalyze.append(DataUtil.getKoreaEmoji());
                }

                if (hasCNReview) {
                    builderAnalyze.append(DataUtil.getChinaEmoji());
                }

                ((TextView) findViewById(R.id.review_analyzed)).setText(builderAnalyze);
                findViewById(R.id.review_analyzed).setVisibility(View.VISIBLE);
            }

            // The graph needs a non-zero total because setReviewStarCountView divides each star
            // count by it.
            if (mReviewAnalysis.getStarSummary() != null && mReviewAnalysis.getReviewSummary() != null && mReviewAnalysis.getReviewSummary().getCount() != 0) {
                //별점 세팅
                setReviewStarCountView(mReviewAnalysis.getStarSummary(), mReviewAnalysis.getReviewSummary().getCount());
                mRatingGraphLayout.setVisibility(View.VISIBLE);
            } else {
                mRatingGraphLayout.setVisibility(View.GONE);
            }

            if (mReviewAnalysis.getKeywordsSummary() != null && mReviewAnalysis.getKeywordsSummary().size() != 0) {
                //장단점 세팅
                setProsConsLayout(mReviewAnalysis.getKeywordsSummary());
                mProsConsLayout.setVisibility(View.VISIBLE);
            } else {
                mProsConsLayout.setVisibility(View.GONE);
            }

            // Overwrites the header rating that was set from the bundle and from the product. A 0
            // rating sets the bar to zero and hides the numeric average.
            if (mReviewAnalysis.getReviewSummary() != null) {
                RatingBar ratingBar = (RatingBar) findViewById(R.id.star_rating);
                ratingBar.setRating(mReviewAnalysis.getReviewSummary().getRating());

                if (mReviewAnalysis.getReviewSummary().getRating() != 0.f) {
                    ((TextView) findViewById(R.id.star_average)).setText(String.format(getResources().getString(R.string.review_review_point_simple), mReviewAnalysis.getReviewSummary().getRating()));
                    findViewById(R.id.star_average).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.star_average).setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Registers a one-shot global layout listener on mExtraLayout. On the next layout pass it
     * removes itself, then records the heights of the review section, container, tab row, app bar
     * view and related section. Without the removal it would measure again on every layout pass.
     * The API split is needed because removeOnGlobalLayoutListener exists only from Jelly Bean on.
     */
    private void calculateComponentsHeight() {
        ViewTreeObserver vto = mExtraLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mExtraLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mExtraLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                mReviewLayoutHeight = mReviewContainer.getHeight();
                mContainerHeight = findViewById(R.id.container_layout).getMeasuredHeight();
                mTabLayoutHeight = mTabLayout.getMeasuredHeight();
                mAppBarHeight = mAppbarAlphaView.getMeasuredHeight();
                mExtraHeight = mExtraLayout.getMeasuredHeight();
            }
        });
    }

    /**
     * This title stays hidden until the scroll listener passes the tab row.
     */
    private void setToolbarTitle()
    {
        if (mProduct != null)
        {
            ((TextView) findViewById(R.id.container_title_text)).setText(mProduct.getName());
        }
    }

    /**
     * Sold-out products, under either availability value, start the ASIN lookup whose result can
     * add an extra seller row. The pager adapter receives the image list and product source.
     */
    private void setMainImagesView() {
        PagerAdapter pagerAdapter = new ProductImagePagerAdapter(this, mProduct.getImages(), mProduct.getSource());

        mViewPager.setAdapter(pagerAdapter);

        if ("out_of_stock".equals(mProduct.getAvailability()) || "manual_out_of_stock".equals(mProduct.getAvailability())) {
            mIsSoldout = true;
            ProductProxy.get().loadAmazonASIN(mProductId);
        }
        // With fewer than two images no dots are added, so changeIndicator has nothing to mark.
        if (mProduct.getImages() != null) {
            setIndicatorView(mPagerIndicator, mProduct.getImages().size());
            changeIndicator(mPagerIndicator, 0);
        }

        setWishListBtn();
    }

    /**
     * The heart icon follows FavoritesManager's state and is read again after each add or delete
     * notification.
     */
    private void setWishListBtn() {
        if (FavoritesManager.get().isWishListAdded(mProductId)) {
            ((FloatingActionButton) findViewById(R.id.wish_list_btn)).setImageResource(R.drawable.heart_active);
        } else {
            ((FloatingActionButton) findViewById(R.id.wish_list_btn)).setImageResource(R.drawable.heart_inactive);
        }
    }

    /**
     * Clears old dots, then adds count circles of 6dp with 6dp spacing on the right. A count of 1
     * or less, or a null parent, leaves the parent untouched.
     */
    private void setIndicatorView(LinearLayout parent, int count) {
        if (parent != null && count > 1) {
            parent.removeAllViewsInLayout();

            for (int i = 0; i < count; i++) {
                View iv = new View(this);
                iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_indicator_circle));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DataUtil.dpToPx(this, 6), DataUtil.dpToPx(this, 6));
                lp.setMargins(0, 0, DataUtil.dpToPx(this, 6), 0);
                iv.setLayoutParams(lp);
                parent.addView(iv);
            }
        }
    }

    /**
     * Gives the child at position the selected drawable and resets all others. A position inside
     * the range leaves exactly one dot selected; a position outside it leaves none.
     */
    private void changeIndicator(LinearLayout parent, int position) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View iv = parent.getChildAt(i);
            if (i == position) {
                iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_indicator_circle_selected));
            } else {
                iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_indicator_circle));
            }
        }
    }

    /**
     * Writes name, joined brand names and rating into the header. When the brand list is null or
     * empty, the brand text keeps its earlier value.
     */
    private void setMainInfoFromLong(String title, List<Brand> brand, float reviewGrade, int reviewCnt) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
        if (brand != null && brand.size() > 0) {
            ((TextView) findViewById(R.id.brand_text)).setText(DataUtil.getFullBrandName(brand));
        }

        RatingBar ratingBar = (RatingBar) findViewById(R.id.star_rating);
        ratingBar.setRating(reviewGrade);
        ratingBar.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.star_average)).setText(String.format(getResources().getString(R.string.review_review_point_simple), reviewGrade));

        if (mProduct != null) {
        }
    }

    /**
     * When the formatted amount contains .00, only the dollar part is shown and the cent view is
     * hidden. Otherwise both parts come from Price and the cent view is shown.
     */
    private void showPrice(TextView cents, TextView price, long value) {

        if (Price.getMoney(value).contains(".00")) {
            cents.setVisibility(View.GONE);
            price.setText(Price.getDollars(value));
        } else {
            price.setText(Price.getDollars(value));
            cents.setText(Price.getCents(value));
            cents.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The how-to tab pair and section follow isHowtoValid. The description pair and section need a
     * non-empty long description and instructions, or checkContents true. Review is always shown.
     * The first highlighted tab uses the same description test, falling back to review.
     */
    private void setTabLayout() {

        if (isHowtoValid()) {
            mHowToTab.setVisibility(View.VISIBLE);
            mHowToTab.setText(getResources().getString(R.string.detail_how_to));
            mHowToTabTop.setVisibility(View.VISIBLE);
            mHowToTabTop.setText(getResources().getString(R.string.detail_how_to));
            mHowtoLayout.setVisibility(View.VISIBLE);
        } else {
            mHowToTab.setVisibility(View.GONE);
            mHowToTabTop.setVisibility(View.GONE);
            mHowtoLayout.setVisibility(View.GONE);
        }

        if ((!TextUtils.isEmpty(mProduct.getLongDescription()) && !TextUtils.isEmpty(mProduct.getInstructions())) || checkContents()) {
            mDescriptionTab.setVisibility(View.VISIBLE);
            mDescriptionTab.setText(getResources().getString(R.string.detail_description));
            mDescriptionTabTop.setVisibility(View.VISIBLE);
            mDescriptionTabTop.setText(getResources().getString(R.string.detail_description));
            mDescriptionContainer.setVisibility(View.VISIBLE);
        } else {
            mDescriptionTab.setVisibility(View.GONE);
            mDescriptionTabTop.setVisibility(View.GONE);
            mDescriptionContainer.setVisibility(View.GONE);
        }

        mReviewTab.setVisibility(View.VISIBLE);
        mReviewTabTop.setVisibility(View.VISIBLE);
        mReviewContainer.setVisibility(View.VISIBLE);

        if ((!TextUtils.isEmpty(mProduct.getLongDescription()) && !TextUtils.isEmpty(mProduct.getInstructions()))|| checkContents()) {
            enableDescription();
        } else {
            enableReview();
        }
    }

    /**
     * True only when the product has a source, that source differs from the single literal
     * compared here, and getContents is non-null. Needs mProduct set. The result picks which
     * branch setDescriptionView builds.
     */
    private boolean checkContents() {
        boolean isContent = false;
        if (TextUtils.isEmpty(mProduct.getSource()) || "Teldabex US".equals(mProduct.getSource())) {
            isContent = false;
        } else if (mProduct.getContents() != null) {
            isContent = true;
        }

        return isContent;
    }

    /**
     * Builds the benefit grid: a header text, then rows of three icon-and-text cells.
     */
    private void setBenefitsView() {
        LinearLayout benefitLayout = (LinearLayout) mDescriptionContainer.findViewById(R.id.benefits_layout);

        // More than one child means an earlier call already added the header and rows. Returning
        // keeps a repeated setView from duplicating them.
        if (benefitLayout.getChildCount() > 1) {
            return;
        }

        if (mProduct.getBenefits() != null && mProduct.getBenefits().size() > 0) {
            benefitLayout.setVisibility(View.VISIBLE);

            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_description_key, null);
            textView.setText("Key benefits");
            benefitLayout.addView(textView);

            //총사이즈 /3
            int size = mProduct.getBenefitMap().size();
            // Rows round up. For 7 benefits, 7 / 3 = 2, plus 1 for the remainder of 1, gives 3
            // rows; the last row holds one benefit and two empty fillers.
            int row = (size / 3) + ((size % 3 > 0) ? 1 : 0);

            List<Benefit> mappedBenefitList = new ArrayList<>();
            // Copies the map's values into a list for index access and removes each entry as it
            // goes, so the iterated map is empty afterwards.
            Iterator it = mProduct.getBenefitMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Benefit> pair = (Map.Entry<String, Benefit>)it.next();
                Benefit benefit = pair.getValue();
                mappedBenefitList.add(benefit);
                it.remove();
            }

            // One LayoutParams with weight 1 is shared by every cell, so each cell, fillers
            // included, takes an equal third of the row.
            LinearLayout.LayoutParams horizontalParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            horizontalParam.setMargins(0, DataUtil.dpToPx(this, 9), 0, 0);

            // currentIndex carries across rows: row 0 uses indexes 0 to 2, row 1 uses 3 to 5, and
            // so on.
            for (int i = 0, currentIndex = 0; i < row; i++) {

                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = 0; j < 3; j++) {
                    if (currentIndex >= size) {
                        View emptyView = new View(this);
                        emptyView.setLayoutParams(horizontalParam);
                        rowLayout.addView(emptyView);
                        continue;
                    } else {
                        RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_benefit_vertical, null);
                        ResolveImageView imageView = (ResolveImageView) v.findViewById(R.id.benefits_image);
                        String benefitString = mappedBenefitList.get(currentIndex).getBenefit();
                        if (!TextUtils.isEmpty(benefitString)) {
                            // Upper-cases only the first letter, e.g. hydrating becomes Hydrating.
                            // The empty check keeps substring from failing on an empty string.
                            benefitString = benefitString.substring(0,1).toUpperCase() + benefitString.substring(1);
                        }
                        ((TextView)v.findViewById(R.id.benefits_text)).setText(benefitString);

                        mImageLoader.displayImage(mappedBenefitList.get(currentIndex).getBenefitIconURL(), imageView);

                        v.setLayoutParams(horizontalParam);
                        rowLayout.addView(v);
                    }
                    currentIndex++;
                }

                benefitLayout.addView(rowLayout);
            }
        } else {
            benefitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null list is shown horizontally with 16dp spacing, and null hides the list. Each call
     * sets a new adapter and adds one more item decoration.
     */
    private void setVideoView(List<ProductVideo> productVideoList) {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.youtube_recycler_view);

        if (productVideoList != null) {
            ScrollableLinearLayoutManager manager = new ScrollableLinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            recyclerView.setLayoutManager(manager);

            VideoListAdapter videoListAdapter = new VideoListAdapter (this, productVideoList);

            RecyclerViewMargin margin = new RecyclerViewMargin(0, DataUtil.dpToPx(this, 16), 0, DataUtil.dpToPx(this, 16),0);
            recyclerView.setAdapter(videoListAdapter);
            recyclerView.addItemDecoration(margin);

            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void setIngredientView() {
        LinearLayout layout = (LinearLayout) mDescriptionContainer.findViewById(R.id.description_ingredient_layout);
        if (mProduct.getBenefitMap() != null && mProduct.getBenefitMap().size() > 0) {
            layout.setVisibility(View.VISIBLE);

            Iterator it = mProduct.getBenefitMap().entrySet().iterator();
            StringBuilder stringBuilder = new StringBuilder();

            // size is read before the loop removes entries, so the separator goes after every item
            // but the last: three entries give a, b, c.
            int size = mProduct.getBenefitMap().size();
            int loopCnt = 0;
            while (it.hasNext()) {
                loopCnt++;
                Map.Entry<String, Benefit> pair = (Map.Entry<String, Benefit>)it.next();
                Benefit benefit = pair.getValue();
                stringBuilder.append(benefit.getIngredient());
                if (loopCnt != size) {
                    stringBuilder.append(", ");
                }
                // Each entry is removed after it is read, leaving the iterated map empty.
                it.remove();
            }
            layout.addView(setKeyValueView("Beneficial ingredients", stringBuilder));
        } else {
            layout.setVisibility(View.GONE);
        }

        // Full ingredient data makes the layout visible even when no benefit row was added. Free
        // From and Full Ingredients rows are added only for non-empty text.
        if (mProduct.getFullIngredient() != null) {
            layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mProduct.getFullIngredient().getFreeFrom())) {
                layout.addView(setKeyValueView("Free From", mProduct.getFullIngredient().getFreeFrom()));
            }

            if (!TextUtils.isEmpty(mProduct.getFullIngredient().getFullIngredientList())) {
                layout.addView(setKeyValueView("Full Ingredients", mProduct.getFullIngredient().getFullIngredientList()));
            }
        }
    }

    /**
     * Inflates one key/value row and hides whichever side is empty, so a value with no key shows
     * on its own.
     */
    private ViewGroup setKeyValueView(String key, CharSequence value) {
        ViewGroup v = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.view_description_key_value, null);

        if (TextUtils.isEmpty(key)) {
            v.findViewById(R.id.description_key).setVisibility(View.GONE);
        } else {
            ((TextView)v.findViewById(R.id.description_key)).setText(key);
        }
        if (TextUtils.isEmpty(value)) {
            v.findViewById(R.id.description_value).setVisibility(View.GONE);
        } else {
            ((TextView)v.findViewById(R.id.description_value)).setText(value);
        }
        return v;
    }

    /**
     * Builds the description section in one of two ways chosen by checkContents: either title and
     * description rows from the structured contents, or benefits, ingredients and the string
     * fields of the long description's JSON.
     */
    private void setDescriptionView() {
        if (mProduct != null)
        {

                if (!checkContents()) {
                    setBenefitsView();
                    setIngredientView();
                    // descriptionMap is filled only once. If the long description has no string
                    // fields, the map stays empty and the next call parses again.
                    if (descriptionMap.size() == 0)
                    {
                        Gson gson = new Gson();

                        if (!TextUtils.isEmpty(mProduct.getLongDescription())) {
                            // The long description is read as a JSON object, and putTextValues
                            // keeps only its string values.
                            putTextValues(gson, mProduct.getLongDescription(), descriptionMap);
                        }
                        LinearLayout layout = (LinearLayout)mDescriptionContainer.findViewById(R.id.description_key_value_layout);
                        if (layout != null && layout.getChildCount() > 0)
                        {
                            layout.removeAllViews();
                        }
                        if (descriptionMap == null)
                        {
                            layout.setVisibility(View.GONE);
                        }
                        else {

                            layout.setVisibility(View.VISIBLE);
                            for (Map.Entry<String, String> entry : descriptionMap.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();


                                if (!TextUtils.isEmpty(value)) {
                                    // Removes every non-ASCII character, then trims. A value made
                                    // only of such characters becomes empty and is skipped below.
                                    value = value.replaceAll("[^\\x00-\\x7F]", "").trim();
                                }

                                // These keys are never shown as rows, whatever their values.
                                if ("Brand".equals(key) || "Product type".equals(key) || "Keywords".equals(key) || "Videos".equals(key) || "Disclaimer".equals(key))
                                {
                                    continue;
                                } else {
                                    // Values that end up empty or a single character long are
                                    // skipped, e.g. - or x.
                                    if (TextUtils.isEmpty(value) || (!TextUtils.isEmpty(value) && value.length() == 1)) {
                                        continue;
                                    } else {
                                        layout.addView(setKeyValueView(key, value));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // One row per content entry, added without clearing rows that are already
                    // there.
                    if (mProduct.getContents() != null) {
                        LinearLayout layout = (LinearLayout)mDescriptionContainer.findViewById(R.id.description_key_value_layout);
                        layout.setVisibility(View.VISIBLE);
                        for (Product.Content content : mProduct.getContents()) {
                            layout.addView(setKeyValueView(content.getTitle(), content.getDescription()));
                        }
                    }
                }
        }
    }


    /**
     * On a call that finds instructionsMap empty, parses the instructions JSON into it, clears the
     * how-to section and adds one row per value longer than one character after non-ASCII removal
     * and trimming. Unlike the description, no key is excluded.
     */
    private void setHowtoView() {
        if (mProduct == null) {
            return;
        }

        if (instructionsMap.size() == 0) {
            Gson gson = new Gson();

            if (!TextUtils.isEmpty(mProduct.getInstructions())) {
                putTextValues(gson, mProduct.getInstructions(), instructionsMap);
            }

            if (instructionsMap == null) {
                mHowtoLayout.setVisibility(View.GONE);
            } else {
                mHowtoLayout.setVisibility(View.VISIBLE);
                if (mHowtoLayout != null && mHowtoLayout.getChildCount() > 0) {
                    mHowtoLayout.removeAllViews();
                }

                for (Map.Entry<String, String> entry : instructionsMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    if (!TextUtils.isEmpty(value)) {
                        value = value.replaceAll("[^\\x00-\\x7F]", "").trim();
                    }

                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(value) && value.length() == 1)
                    {
                        continue;
                    }

                    mHowtoLayout.addView(setKeyValueView(key, value));
                }
            }
        }
    }

    /**
     * Shows at most three reviews from mProduct's list. Five reviews give 3 rows plus the see-all
     * link with the count 5; two reviews give 2 rows and no link. Rows are added only when the
     * current child count differs from that number.
     */
    private void setReviewView() {
        if (mProduct != null) {

            int reviewCnt = getReviewCnt();
            int showReviewCnt = (3 <= reviewCnt) ? 3 : reviewCnt;

            setReviewTopLayer(reviewCnt);

            if (reviewCnt > 0) {
                if (mReviewListLayout.getChildCount() != showReviewCnt) {
                    for (int i = 0; i < showReviewCnt; i++) {
                        LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listrow_review, null);
                        // setReviewInfo appends the inflated row to mReviewListLayout itself.
                        setReviewInfo(v, mProduct.getReviews().get(i), new SimpleDateFormat("MM/dd/yyyy"));
                    }

                    if (3 < reviewCnt) {
                        findViewById(R.id.review_view_all).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.see_all_text)).setText(String.format(getResources().getString(R.string.review_view_all_count), reviewCnt));
                    } else {
                        findViewById(R.id.review_view_all).setVisibility(View.GONE);
                    }
                }
            } else {
                findViewById(R.id.review_view_all).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts only the reviews embedded in the product; a null list counts as 0.
     */
    private int getReviewCnt() {

        int reviewCnt = 0;
        if (mProduct != null) {
            if (mProduct.getReviews() != null) {
                reviewCnt += mProduct.getReviews().size();
            }
        }
        return reviewCnt;
    }

    private void setReviewTopLayer(int reviewCnt) {
        // Progress is hidden here too, so the review header appearing also ends the loading state.
        hideProgressBar();

        findViewById(R.id.review_header_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.review_list_content).setVisibility(View.VISIBLE);

        // With no reviews, the no-review message replaces the tab's rating and count.
        if (reviewCnt == 0) {
            findViewById(R.id.no_review).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_star_rating_layout).setVisibility(View.GONE);
            findViewById(R.id.tab_review_count).setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_review).setVisibility(View.GONE);
            findViewById(R.id.tab_star_rating_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_review_count).setVisibility(View.VISIBLE);
            // Both copies of the review tab show the count.
            mReviewTab.setText(String.format(getResources().getString(R.string.review_tab_count), reviewCnt));
            mReviewTabTop.setText(String.format(getResources().getString(R.string.review_tab_count), reviewCnt));

            ((TextView) findViewById(R.id.tab_review_count)).setText(String.format(getResources().getString(R.string.review_review_cnt_short), reviewCnt));
            // The tab rating stays unset when the summary is missing or its rating is 0.
            if (mProduct != null && mProduct.getReviewSummary() != null && mProduct.getReviewSummary().getRating() != 0.f) {
                ((RatingBar) findViewById(R.id.tab_star_rating)).setRating(mProduct.getReviewSummary().getRating());
                ((TextView) findViewById(R.id.tab_star_average)).setText(String.format(getResources().getString(R.string.review_review_point_simple), mProduct.getReviewSummary().getRating()));
            }
        }

        // The listener is set again on each call. Logged-out users go to login. Logged-in users
        // open the write screen only while the write_review label still shows the
        // review_write_review text. The event is sent on every click either way.
        findViewById(R.id.review_write_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getSession().isLogined()) {
                    NavigationUtil.goLogin(ProductDetailActivity.this, null);
                } else if (mReviewWrite.getText().equals(getResources().getString(R.string.review_write_review))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("productId", mProductId);
                    bundle.putString("name", mProduct.getName());

                    NavigationUtil.goReviewWrite(ProductDetailActivity.this, bundle);
                }
                TrackerUtil.sendEvent("review_write");
            }
        });
    }

    private void setReviewCountryFlag() {
    }

    /**
     * More than one child means the bars were built by an earlier call, so nothing is added again.
     * Each star gets a bar weighted by its share of totalCnt, e.g. 30 of 120 gives 0.25.
     */
    private void setReviewStarCountView(List<ReviewAnalysis.StarSummary> summaries, int totalCnt) {

        if (mRatingGraphLayout != null && mRatingGraphLayout.getChildCount() > 1) {
            return;
        }

        for (ReviewAnalysis.StarSummary summary : summaries) {
            // The float cast keeps the fraction; integer division would give 0 for any count below
            // the total.
            float weight = (float)summary.getCount() / totalCnt;
            setReviewStarRatingBar(String.valueOf(summary.getStars()), summary.getCount(), weight);
        }
    }

    private void setProsConsLayout(List<ReviewAnalysis.KeywordsSummary> summaries) {
        // More than one child means the table was already built, so a repeated analysis
        // notification adds no rows.
        if (mProsConsLayout != null && mProsConsLayout.getChildCount() > 1) {
            return;
        }

        //pros의 키워드 카운트중 더 높은카운트로 카운트 지정
        if (summaries.size() == 2) {
            int prosCnt = summaries.get(0).getKeywords().size();
            int consCnt = summaries.get(1).getKeywords().size();
            int bigCnt = Math.max(prosCnt, consCnt);

            for (int i = 0; i < bigCnt; i++) {
                StringBuilder pros = new StringBuilder();
                StringBuilder cons = new StringBuilder();
                if (i < prosCnt) {
                    pros.append(summaries.get(0).getKeywords().get(i).getKeyword());
                    pros.append(" ");
                    // Each cell reads keyword, a space, the character with code point 8226, a
                    // space, then the keyword's count.
                    pros.append(Character.toChars(8226));
                    pros.append(" ");
                    pros.append(summaries.get(0).getKeywords().get(i).getCount());
                }
                if (i < consCnt) {
                    cons.append(summaries.get(1).getKeywords().get(i).getKeyword());
                    cons.append(" ");
                    cons.append(Character.toChars(8226));
                    cons.append(" ");
                    cons.append(summaries.get(1).getKeywords().get(i).getCount());
                }

                // When there are no cons at all, only the first row's cons cell gets None.
                if (i == 0 && consCnt == 0) {
                    cons.append("None");
                }
                setProsNConsTable(pros.toString(), cons.toString());
            }
        } else if (summaries.size() == 1) {
            // With one summary, its name picks the column: cons goes right, while pro or any other
            // name goes left. The other column gets None in the first row and null in later rows.
            boolean isPros = true;
            if ("pro".equals(summaries.get(0).getName())) {
                isPros = true;
            } else if ("cons".equals(summaries.get(0).getName())) {
                isPros = false;
            }
            int prosCnt = summaries.get(0).getKeywords().size();
            for (int i = 0; i < prosCnt; i++) {
                StringBuilder str = new StringBuilder();
                if (i < prosCnt) {
                    str.append(summaries.get(0).getKeywords().get(i).getKeyword());
                    str.append(" ");
                    str.append(Character.toChars(8226));
                    str.append(" ");
                    str.append(summaries.get(0).getKeywords().get(i).getCount());
                }
                String consEmptyString = null;
                if (i == 0) {
                    consEmptyString = "None";
                }
                if (isPros) {
                    setProsNConsTable(str.toString(), consEmptyString);
                } else {
                    setProsNConsTable(consEmptyString, str.toString());
                }
            }
        }
    }

    /**
     * Adds one bar row, 6dp tall, with both parts MATCH_PARENT wide. Yellow gets weight 1 minus
     * weight and gray gets weight: 0.25 gives 0.75 and 0.25.
     */
    private void setReviewStarRatingBar(String starName, int starCount, float weight) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_rating_count_per_star, null);

        ((TextView)v.findViewById(R.id.star_name)).setText(starName);
        ((TextView)v.findViewById(R.id.star_count)).setText(String.valueOf(starCount));

        LinearLayout.LayoutParams yellow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DataUtil.dpToPx(this, 6));
        LinearLayout.LayoutParams gray = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DataUtil.dpToPx(this, 6));

        yellow.weight = 1 - weight;
        gray.weight = weight;

        v.findViewById(R.id.yellow).setLayoutParams(yellow);
        v.findViewById(R.id.gray).setLayoutParams(gray);

        mRatingGraphLayout.addView(v);
    }

    /**
     * Adds one table row per call; both texts pass through DataUtil.capitalizeFistLetter.
     */
    private void setProsNConsTable(String pros, String cons) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_layout_pros_cons, null);
        ((TextView)v.findViewById(R.id.pros)).setText(DataUtil.capitalizeFistLetter(pros));
        ((TextView)v.findViewById(R.id.cons)).setText(DataUtil.capitalizeFistLetter(cons));
        mProsConsLayout.addView(v);
    }

    /**
     * Fills one review row and appends it to mReviewListLayout. A null review adds nothing.
     */
    private void setReviewInfo(LinearLayout v, Review review, SimpleDateFormat format) {
        if (review != null) {
            TextView userNameAndDate = (TextView) v.findViewById(R.id.review_name_date_text);
            RatingBar ratingBar = (RatingBar) v.findViewById(R.id.star_rating);
            TextView reviewText = (TextView) v.findViewById(R.id.review_text);
            TextView title = (TextView) v.findViewById(R.id.review_title);
            LinearLayout imageLayout = (LinearLayout) v.findViewById(R.id.review_image_layout);

            // A rating of 0 or below hides the stars.
            if (review.getRating() > 0) {
                ratingBar.setRating(review.getRating());
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(review.getTitle())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(review.getTitle());
            }

            boolean isKoreaReview = false;
            boolean isUSReview = false;
            if ("Korea".equals(review.getCountry())) {
                isKoreaReview = true;
            } else if ("US".equals(review.getCountry())) {
                isUSReview = true;
            }

            // US reviews are dated by createdAt. All others, Korea and unknown countries included,
            // use publishedAt. A missing field leaves date null.
            String date = null;
            if (isUSReview) {
                if (!TextUtils.isEmpty(review.getCreatedAt())) {
                    date = DataUtil.dateToString(review.getCreatedDate());
                }
            } else {
                if (!TextUtils.isEmpty(review.getPublishedAt())) {
                    date = DataUtil.dateToString(review.getPublishedDate());
                }
            }

            // Name and date are combined when both exist; otherwise whichever exists is shown.
            // Each form gets the country flag from getTextWithFlagEmoji, and having neither hides
            // the line.
            if (!TextUtils.isEmpty(review.getFirstname()) && !TextUtils.isEmpty(date)) {
                userNameAndDate.setText(DataUtil.getTextWithFlagEmoji(String.format(getResources().getString(R.string.review_wrote_by_date), review.getFirstname(), date), review.getCountry(), false));
                userNameAndDate.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(review.getFirstname())) {
                userNameAndDate.setVisibility(View.VISIBLE);
                userNameAndDate.setText(DataUtil.getTextWithFlagEmoji(review.getFirstname(), review.getCountry(), false));
            } else if (!TextUtils.isEmpty(date)) {
                userNameAndDate.setVisibility(View.VISIBLE);
                userNameAndDate.setText(DataUtil.getTextWithFlagEmoji(date, review.getCountry(), false));
            } else {
                userNameAndDate.setVisibility(View.GONE);
            }

            // Only Korean reviews show extra_information_text.
            if (isKoreaReview) {
                v.findViewById(R.id.extra_information_text).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.extra_information_text).setVisibility(View.GONE);
            }

            if (review.getReviewImageList() != null && review.getReviewImageList().size() > 0) {
                imageLayout.setVisibility(View.VISIBLE);
                // Clears any image views already present, then adds one 80dp centre-cropped image
                // per entry with a placeholder background until the loader fills it. The 12 right
                // margin is in pixels.
                if (imageLayout.getChildCount() > 0) {
                    imageLayout.removeAllViews();
                }

                for (Review.ReviewImage reviewImage : review.getReviewImageList()) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataUtil.dpToPx(this, 80), DataUtil.dpToPx(this, 80));
                    params.setMargins(0, 0, 12, 0);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundResource(R.drawable.review_img_placeholder);
                    mImageLoader.displayImage(reviewImage.getImageURL(), imageView);
                    imageLayout.addView(imageView);
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }

            // An empty description leaves the layout's default text in place.
            if (!TextUtils.isEmpty(review.getDescription())) {
                reviewText.setText(review.getDescription());
            }

            mReviewListLayout.addView(v);
        }
    }

    /**
     * A null or empty related list hides the whole related section at once.
     */
    private void setRelatedView() {
        if (!(mProduct.getRelatedProducts() != null && mProduct.getRelatedProducts().size() > 0)) {
            mExtraLayout.setVisibility(View.GONE);
            return;
        }

        int relatedProductCount = 0;
        for (Product item : mProduct.getRelatedProducts()) {
            // Only the exact value out_of_stock is excluded, and inactive items are skipped too.
            // The section hides when no item passes.
            if (!"out_of_stock".equals(item.getAvailability())) {

                if (item.isActive()) {
                    ++relatedProductCount;
                    setListData(item);
                }
            }
        }

        if (relatedProductCount == 0) {
            mExtraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The product id is stored as the row tag, and handlerMoveDetail reads it back as an Integer
     * to open that product.
     */
    private void setListData(Product data) {
        if (data != null) {
            View v = LayoutInflater.from(this).inflate(R.layout.listrow_type_small, null);

            TextView title_tv = (TextView) v.findViewById(R.id.title_tv);
            ResolveImageView image_iv = (ResolveImageView) v.findViewById(R.id.normal_image_iv);

            if (data.getImages() != null && data.getImages().size() > 0) {
                mImageLoader.displayImage(DataUtil.getProductImageUrl(data.getImages().get(0).getOriginalMd5()), image_iv);
            }

            if (!TextUtils.isEmpty(data.getName())) {
                title_tv.setText(data.getName());
            }

            v.setTag(data.getId());

            v.setOnClickListener(handlerMoveDetail);
            mExtraListLayout.addView(v);
        }
    }

    /**
     * Opens another product screen for the tapped related row. Rows without a tag are ignored.
     */
    private View.OnClickListener handlerMoveDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                Integer productId = (Integer) v.getTag();
                NavigationUtil.goProduct(v.getContext(), productId);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_left :
                finish();
                break;
            case R.id.wish_list_btn:

                // Adds or removes based on the current state. Progress stays until wishListAdded
                // or wishListDeleted hides it and refreshes the icon. Logged-out users go to login
                // or signup.
                if (getSession().isLogined()) {

                    int wishListId = FavoritesManager.get().getWishListId();
                    if (FavoritesManager.get().isWishListAdded(mProductId)) {
                        BoxLog.i("Delete wishlist");
                        showProgressBar();
                        FavoritesManager.get().deleteWishList(wishListId, mProductId);
                    } else {
                        BoxLog.i("Add wishlist");
                        showProgressBar();
                        FavoritesManager.get().addWishList(wishListId, mProductId);
                    }
                } else {
                    NavigationUtil.goLoginSignup(this);
                }
                break;
            case R.id.add_cart_btn:
                // isAddingCart blocks repeated taps, and repeated requests, until cartAdded clears
                // it.
                if (!isAddingCart) {
                    isAddingCart = true;
                    showProgressBar();
                    CartManager.get().addCartItem(mProductId);
                }
                break;
            case R.id.review_view_all:
                gotoDetailReview(null);
                break;
            case R.id.description_tab:
            case R.id.description_tab_top:
                descriptionClick();

                TrackerUtil.sendEvent("description_tab");
                break;
            case R.id.how_to_tab:
            case R.id.how_to_tab_top:
                ingredientsClick();
                TrackerUtil.sendEvent("ingredients_tab");
                break;
            case R.id.review_tab:
            case R.id.review_tab_top:
                reviewClick();

                TrackerUtil.sendEvent("review_tab");
                break;
            // Seller rows carry either an AmazonItem or a Seller tag. An AmazonItem's link is
            // built from its ASIN with the amazon_product_url format; an empty ASIN leaves url
            // null, and openLink shows its error message.
            case R.id.seller_button:
                if (v.getTag() instanceof AmazonItem) {
                    AmazonItem amazonItem = (AmazonItem) v.getTag();

                    String url = null;
                    if (!TextUtils.isEmpty(amazonItem.getAsin())) {

                        url = String.format(getResources().getString(R.string.amazon_product_url), amazonItem.getAsin());
                    }
                    openLink(url);
                } else if (v.getTag() instanceof Seller) {
                    Seller seller = (Seller) v.getTag();
                    openLink(seller.getUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty URLs show a short message instead of starting anything. When no app can handle the
     * view intent, ActivityNotFoundException is caught and another message is shown.
     */
    private void openLink(String url) {

        if (TextUtils.isEmpty(url)) {
            Snackbar.
                    make((CoordinatorLayout) findViewById(R.id.product_coordinatorLayout), "Can't find Address from server", Snackbar.LENGTH_SHORT)
                    .show();
        } else {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Snackbar.
                        make((CoordinatorLayout) findViewById(R.id.product_coordinatorLayout), "No browser supporting", Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Hides progress and redraws the heart from FavoritesManager. The body is not read.
     */
    @Listener ("noti/wish_list/added")
    public void wishListAdded(INotification in) {
        if (!isFinishing()) {
            hideProgressBar();
            setWishListBtn();
        }
    }

    @Listener ("noti/wish_list/deleted")
    public void wishListDeleted(INotification in) {
        if (!isFinishing()) {
            hideProgressBar();
            setWishListBtn();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the dot row in step with the swiped image.
     */
    @Override
    public void onPageSelected(int position) {
        changeIndicator(mPagerIndicator, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A network failure only hides progress; sections already shown stay as they are.
     */
    @Listener("noti/network/fail")
    public void dataFail(INotification in) {

        if (!isFinishing()) {
            hideProgressBar();
        }
    }

    /**
     * Parses instructions into a separate HashMap so the check does not fill instructionsMap.
     * Returns true when at least one string value is longer than one character after non-ASCII
     * removal and trimming. A single value of " x " trims to x, length 1, so the result is false.
     */
    private boolean isHowtoValid() {
        boolean isValid = false;
        if (mProduct != null) {
            if (!TextUtils.isEmpty(mProduct.getInstructions())) {

                Map<String, String> instructions = new HashMap<>();
                Gson gson = new Gson();
                putTextValues(gson, mProduct.getInstructions(), instructions);

                if (instructions.size() != 0) {

                    boolean isAllEmpty = true;

                    for (Map.Entry<String, String> entry : instructions.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        if (!TextUtils.isEmpty(value)) {
                            value = value.replaceAll("[^\\x00-\\x7F]", "").trim();
                        }

                        if (!TextUtils.isEmpty(value)) {
                            if (value.length() > 1) {
                                isAllEmpty = false;
                            }
                        }
                    }

                    if (!isAllEmpty) {
                        isValid = true;
                    }
                }
            }
        }

        return isValid;
    }

    /** Puts the string values of a JSON object into map, in the object's order; other values are skipped. */
    private static void putTextValues(Gson gson, String json, Map<String, String> map) {
        Map<?, ?> parsed = gson.fromJson(json, Map.class);
        for (Map.Entry<?, ?> item : parsed.entrySet()) {
            // Gson's default Map parsing turns JSON numbers into Double and nested objects into
            // maps, so those fail this check.
            if (item.getValue() instanceof String) {
                map.put(String.valueOf(item.getKey()), (String) item.getValue());
            }
        }
    }

    /**
     * After each of these three methods, exactly one tab pair is selected.
     */
    private void enableDescription() {
        enableButton(mDescriptionTab, mDescriptionTabTop);
        disableButton(mHowToTab, mHowToTabTop);
        disableButton(mReviewTab, mReviewTabTop);
    }

    private void enableHowTo() {
        disableButton(mDescriptionTab, mDescriptionTabTop);
        enableButton(mHowToTab, mHowToTabTop);
        disableButton(mReviewTab, mReviewTabTop);
    }

    private void enableReview() {
        disableButton(mDescriptionTab, mDescriptionTabTop);
        disableButton(mHowToTab, mHowToTabTop);
        enableButton(mReviewTab, mReviewTabTop);
    }

    /**
     * Acts only when a short or long description exists. It scrolls so the tab row sits just under
     * the app bar, using the app bar view's current height rather than the cached one.
     */
    private void descriptionClick() {
        if (mProduct != null && (!TextUtils.isEmpty(mProduct.getShortDescription()) || !TextUtils.isEmpty(mProduct.getLongDescription()))) {
            mScrollView.smoothScrollTo(0, mTabLayout.getTop() - mAppbarAlphaView.getHeight());
            enableDescription();
        }
    }

    /**
     * The scroll target equals the start of the how-to range in the scroll listener, and both
     * check getIngredients. So when the scroll ends there, the listener keeps how-to selected.
     */
    private void ingredientsClick() {
        if (mProduct != null && mProduct.getIngredients() != null) {
            mScrollView.smoothScrollTo(0, mDescriptionLayout.getBottom() - mTabLayoutHeight - mAppBarHeight);
            enableHowTo();
        }
    }

    private boolean reviewClick = false;
    /**
     * Selects review first, then scrolls so the review section's top sits under the pinned tab row
     * and the app bar.
     */
    private void reviewClick() {
        if (mProduct != null) {
            enableReview();
            reviewClick = true;
            mScrollView.smoothScrollTo(0, mReviewContainer.getTop() - mTabLayoutHeight - mAppBarHeight);
        }
    }

    /**
     * Sets the selected state and tab text color on both copies of one tab.
     */
    private void disableButton(TextView topButton, TextView button) {
        topButton.setSelected(false);
        topButton.setTextColor(getResources().getColor(R.color.product_tab_text));

        button.setSelected(false);
        button.setTextColor(getResources().getColor(R.color.product_tab_text));
    }

    private void enableButton(TextView topButton, TextView button) {
        topButton.setSelected(true);
        topButton.setTextColor(getResources().getColor(R.color.product_tab_text_selected));

        button.setSelected(true);
        button.setTextColor(getResources().getColor(R.color.product_tab_text_selected));
    }

    /**
     * True from an add-to-cart tap until cartAdded arrives.
     */
    private boolean isAddingCart = false;

    /**
     * A String sender is shown as a long message and the user stays on this screen; any other
     * sender opens CartActivity.
     */
    @Listener("noti/cart/added")
    public void cartAdded(INotification in) {
        isAddingCart = false;
        hideProgressBar();
        if (in.getSender() instanceof String) {
            Snackbar.make(findViewById(R.id.product_coordinatorLayout), (String) in.getSender(), Snackbar.LENGTH_LONG).show();
        } else {
            startActivity(new Intent(this, CartActivity.class));
        }
    }

    /**
     * Opens the full review list with a null filter from the see-all link. Reads mProduct's name,
     * which is set by then because the link appears only after setReviewView has run.
     */
    private void gotoDetailReview(String filter) {
        Bundle bundle = new Bundle();
        bundle.putInt("productId", mProductId);
        bundle.putString("productName", mProduct.getName());
        NavigationUtil.goReview(this, bundle, filter);

        TrackerUtil.sendEvent("review_view_all");
    }
}

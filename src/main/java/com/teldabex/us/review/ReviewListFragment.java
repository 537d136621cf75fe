/*
 * Shows a product's review summary above a review list: the star average, the total count and a
 * per-star bar graph. The arguments seed the product id, name, average and count.
 * onActivityCreated then asks ProductProxy to load the product, and the answer arrives later
 * through the "noti/product/loaded" listener, which replaces those values with the loaded
 * product's data and builds the list header. The header is inflated once and reused, and the star
 * graph is filled only while its layout holds at most one child.
 */
package com.teldabex.us.review;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ReviewListFragment extends ContentFragment {

    private static final String TAG = ReviewListFragment.class.getSimpleName();

    /**
     * Paging and refresh state; refreshReview resets the page to 1 and the count to 0.
     */
    private int mCurrentReviewPage = 1;
    private int mCurrentReviewCnt = 0;
    private boolean isRefresh = false;
    private boolean isMore = false;
    private int orderIndex = 0;

    private ListView mListView;

    private ReviewListAdapter mReviewListAdapter;
    private RatingBar mRatingBar;
    private TextView mNumberRatingTv;
    private TextView mRatingCntTv;
    private LinearLayout mRatingGraphLayout;
    private RelativeLayout mFooterLayout;
    private LinearLayout mHeaderLayout;

    private int mProductId;
    private float mAveragePoint;
    private int mTotalReviewCnt;

    private String mProductName;

    private ImageLoader mImageLoader;
    private ArrayList<Review> mReviewDataList;
    private HashMap<Integer, Integer> mSelectedTypeMap;

    /**
     * The bundle must carry "productId", "average", "reviewCnt" and "name", because init reads
     * them from getArguments without any checks.
     */
    public static Fragment newInstance(Bundle bundle) {
        ReviewListFragment fragment = new ReviewListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a "review" screen view on every resume, so coming back from the write screen is
        // counted again.
        TrackerUtil.sendView("review");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_review, container, false);
        mListView = (ListView) v.findViewById(R.id.review_list);
        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first, because loadProduct reads the mProductId that init takes from the
        // arguments.
        init();
        loadProduct();
    }

    private void init() {
        Bundle bundle = getArguments();
        // These are only starting values; productLoaded overwrites the average, count and name
        // with the loaded product's figures.
        mProductId = bundle.getInt("productId");
        mAveragePoint = bundle.getFloat("average");
        mTotalReviewCnt = bundle.getInt("reviewCnt");
        mProductName = bundle.getString("name");
        mImageLoader = NetworkClient.getImageLoader();
        mSelectedTypeMap = new HashMap<>();
    }

    private void loadProduct() {
        // Nothing is returned here; the product arrives asynchronously in productLoaded, which
        // ignores any product whose id differs from mProductId.
        ProductProxy.get().loadProduct(mProductId);
    }

    private void setHeaderView() {
        // The guard keeps repeated loads from stacking a second header; refreshReview removes the
        // header so the next call inflates a fresh one.
        if (mListView.getHeaderViewsCount() <= 0) {
            mHeaderLayout = (LinearLayout) (LayoutInflater.from(getActivity()).inflate(R.layout.review_header_layout, null));
            RelativeLayout ratingLayout = (RelativeLayout) mHeaderLayout.findViewById(R.id.rating_layout);
            mRatingBar = (RatingBar) mHeaderLayout.findViewById(R.id.star_rating);
            mNumberRatingTv = (TextView) mHeaderLayout.findViewById(R.id.number_rating);
            mRatingCntTv = (TextView) mHeaderLayout.findViewById(R.id.review_count);
            mRatingGraphLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.rating_graph_layout);
            TextView productName = (TextView) mHeaderLayout.findViewById(R.id.product_name);
            productName.setText(mProductName);
            // When logged out, this goes to login with no extra data. When logged in, it opens the
            // write screen with the same "productId" and "name" keys this fragment reads, and logs
            // a "review_write" event.
            mHeaderLayout.findViewById(R.id.review_write_layer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getSession().isLogined()) {
                        NavigationUtil.goLogin(getContext(), null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("productId", mProductId);
                        bundle.putString("name", mProductName);
                        NavigationUtil.goReviewWrite(getContext(), bundle);
                        TrackerUtil.sendEvent("review_write");
                    }
                }
            });

            // The write entry is forced visible only for logged-out users; for logged-in users it
            // keeps whatever visibility the layout gives it.
            if (!getSession().isLogined()) {
                mHeaderLayout.findViewById(R.id.review_write_layer).setVisibility(View.VISIBLE);
            }

            mListView.addHeaderView(mHeaderLayout);
        }
    }

    private void setReviewList() {
        // Nothing is drawn until a product load has set the review list; an empty but non-null
        // list still builds the header.
        if (mReviewDataList != null) {
            setHeaderView();
            // A zero or negative average leaves the rating bar and the number text at their layout
            // defaults instead of showing 0.
            if (mAveragePoint > 0) {
                mRatingBar.setRating(mAveragePoint);
            }
            if (mAveragePoint > 0) {
                mNumberRatingTv.setText(String.format(getResources().getString(R.string.review_review_point), mAveragePoint));
            }
            if (mTotalReviewCnt > 0) {
                mRatingCntTv.setText(String.format(getResources().getString(R.string.review_review_cnt_long), mTotalReviewCnt));
            }
            // With a count of 0 the graph is hidden entirely rather than showing five empty bars.
            if (mTotalReviewCnt > 0) {
                mRatingGraphLayout.setVisibility(View.VISIBLE);
                setReviewStarCountView();
            } else {
                mRatingGraphLayout.setVisibility(View.GONE);
            }
            if (mReviewListAdapter == null) {

            }
        }
    }

    private void setReviewStarCountView() {

        // More than one child means the bars were already added, so a later reload does not append
        // a second set of five rows.
        if (mRatingGraphLayout == null || mRatingGraphLayout.getChildCount() <= 1) {
            // TreeMap keeps the keys 1 to 5 in ascending order, and seeding each with 0 gives
            // stars with no reviews a bar too.
            Map<Integer, Integer> starMap = new TreeMap<Integer, Integer>() {{
                put(1, 0);
                put(2, 0);
                put(3, 0);
                put(4, 0);
                put(5, 0);
            }};
            for (Review review : mReviewDataList) {
                Integer count = starMap.get(review.getRating());
                // A rating outside 1 to 5 finds no key and is not counted, yet it still adds to
                // sum below, so the five weights can total less than 1.
                if (count != null) starMap.put(review.getRating(), count + 1);
            }

            int sum = mReviewDataList.size();
            Iterator<Map.Entry<Integer, Integer>> it = starMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Integer> pair = it.next();
                // Example: 10 reviews with 4 rated 5 give a weight of 4/10 = 0.4; an empty list
                // gives 0 rather than dividing by zero.
                float weight = sum > 0 ? ((float)pair.getValue()) / sum : 0f;
                String key = String.format(getResources().getString(R.string.review_star_count), pair.getKey());
                setReviewStarRatingBar(key, pair.getValue(), weight);

                // Entries are removed as they are used, so the map is empty once the graph is
                // built.
                it.remove();
            }
        }
    }

    /**
     * Builds one bar row whose two segments split the row's width by layout weight.
     */
    private void setReviewStarRatingBar(String starName, int starCount, float weight) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rating_count_per_star, null);
        TextView starNameTextView = (TextView) view.findViewById(R.id.star_name);
        starNameTextView.setText(starName);
        TextView starCountTextView = (TextView) view.findViewById(R.id.star_count);
        starCountTextView.setText(String.valueOf(starCount));
        LinearLayout.LayoutParams yellowBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DataUtil.dpToPx(getContext(), 12));
        LinearLayout.LayoutParams grayBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DataUtil.dpToPx(getContext(), 12));
        // Continuing the example, a weight of 0.4 gives the yellow segment weight 0.6 and the gray
        // segment 0.4, both 12 dp tall.
        yellowBarParams.weight = 1-weight;
        grayBarParams.weight = weight;
        (view.findViewById(R.id.yellow)).setLayoutParams(yellowBarParams);
        (view.findViewById(R.id.gray)).setLayoutParams(grayBarParams);
        // Each row goes in at index 1, just after the first child, and pushes earlier rows down.
        // Since stars are handled from 1 to 5, the 5-star row ends on top and the 1-star row at
        // the bottom.
        mRatingGraphLayout.addView(view, 1);
    }

    @Listener("noti/product/loaded")
    public void productLoaded(INotification notification) {
        // isAdded guards the getResources calls further on, which throw on a fragment that is no
        // longer attached to an activity.
        if (!isAdded() || notification == null) {
            return;
        }

        // The body is cast to Product without a type check, so only Product bodies are expected on
        // this topic.
        Product product = (Product) notification.getBody();
        if (product != null && product.getId() == mProductId) {
            mReviewDataList = product.getReviews();
            // getReviewSummary is used without a null check, so a loaded product must carry a
            // summary.
            mAveragePoint = product.getReviewSummary().getRating();
            mTotalReviewCnt = product.getReviewSummary().getCount();
            mProductName = product.getName();
            setReviewList();
        }
    }

    private void loadReview() {

    }

    @Listener("noti/login/failed")
    public void reviewLoadListener(INotification notification) {

    }

    @Listener("noti/login/failed")
    public void reviewWriteLoadedListener(INotification notification) {

    }

    private void refreshReview() {
        // Clears the loaded reviews and the header, so the next render starts from page 1 with a
        // newly inflated header.
        isRefresh = true;
        mCurrentReviewCnt = 0;
        mCurrentReviewPage = 1;
        if (mReviewDataList != null) {
            mReviewDataList.clear();
        }

        if (mListView != null && mListView.getHeaderViewsCount() > 0) {
            mListView.removeHeaderView(mHeaderLayout);
        }

        loadReview();
    }

    private void showLoginCheckDialog(String msg) {

    }
}

/*
 * Shows a grid of products for one benefit id taken from the fragment arguments.
 * ProductProxy.loadBenefitsProducts starts the load, and the result comes back later as a
 * "noti/category/loaded" notification. categoryLoaded accepts that notification only when its
 * sender matches mBenefitId, then builds or refreshes the adapter. Pull-to-refresh discards the
 * adapter and repeats the request. A progress view covers each load until a notification arrives.
 */
package com.teldabex.us.category;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.MinimumProductRecyclerCategoryAdapter;
import com.teldabex.us.common.list.ScrollableGridLayoutManager;
import com.teldabex.us.data.config.CategoryItem;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.ProgressView;

import java.util.List;

public class BenefitCategoryFragment extends ContentFragment {

    private SwipeRefreshLayout mSwipeLayout;
    private int mCurrentPage = 1;
    private RecyclerView mRecyclerView;
    private ScrollableGridLayoutManager mLayoutManager  ;
    private MinimumProductRecyclerCategoryAdapter mListAdapter;
    private List<MinimumProduct> mProductList;
    private CategoryItem mCategoryItem;
    private int mBenefitId;
    private String mName;

    private final String SAVED_LAYOUT_MANAGER = "saved_layout_manager";
    private CategoryItem categoryItem;

    /**
     * Layout state read back from the saved bundle in onActivityCreated, under the same
     * "listState" key that onSaveInstanceState writes.
     */
    private Parcelable mListState = null;
    private boolean isBrand = false;

    @Override
    public void onResume() {
        super.onResume();
        // The analytics view name joins "category" with the categoryId argument, so an id of 12
        // gives "category12". Bundle.getInt returns 0 when the key is absent.
        TrackerUtil.sendView("category" + getArguments().getInt("categoryId"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mLayoutManager is created only in onCreateView, so this check skips the list state when
        // no view was ever built.
        if(mLayoutManager!=null) {
            outState.putParcelable("listState", mLayoutManager.onSaveInstanceState());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.category_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        // The column count comes from the spanCount integer resource, so it can differ between
        // screen configurations.
        mLayoutManager = new ScrollableGridLayoutManager(container.getContext(), getResources().getInteger(R.integer.spanCount));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setVerticalScrollBarEnabled(true);

        // Header and footer rows take the full width of the grid
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, a header or footer position returns 2 and fills a whole
                // row, while each product returns 1. Before an adapter exists, every position
                // takes one column.
                return mListAdapter != null && (mListAdapter.isPositionFooter(position) || mListAdapter.isPositionHeader(position)) ? mLayoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable("listState");
        }

        // init must run before the branch because it reads mBenefitId. A negative id goes straight
        // to a network load; any other id first looks up its category config.
        init();
        initRefreshView();
        if(mBenefitId < 0){
            loadData();
        }else{
            initData();
        }
    }

    private void init() {
        // A missing argument reads as 0, which takes the initData path.
        mBenefitId = getArguments().getInt("benefitId");
        mName = getArguments().getString("name");
    }

    private void initRefreshView() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.box_pink));
    }

    /**
     * Dropping the adapter makes the next setList build a fresh one instead of only notifying the
     * old one.
     */
    public void refresh() {
        if(mListAdapter != null) {
            mListAdapter = null;
        }
        mRecyclerView.setAdapter(null);
        loadData();
    }
    private void initData() {

        categoryItem = getConfig().findCategoryItemById(mBenefitId);
        setDataView();
    }

    private void setDataView() {
        // A list already held from an earlier notification is shown without a new request;
        // otherwise a load starts.
        if (mProductList != null) {
            setList();
        } else {
            loadData();
        }
    }

    private void loadData() {
        showProgressBar();
        // The result arrives later through categoryLoaded, and the progress view stays up until
        // then.
        ProductProxy.get().loadBenefitsProducts(mBenefitId);
    }

    private void setList() {
        String thumbPath = null;
        // Without a category item, the adapter gets a null banner path.
        if(mCategoryItem != null ){
            thumbPath = mCategoryItem.getBannerUrl();
        }
        // A new adapter is built when refresh has cleared the old one. Otherwise the existing
        // adapter gets the banner again and is told its data changed.
        if(mListAdapter == null) {
            mListAdapter = new MinimumProductRecyclerCategoryAdapter(getContext(), getChildFragmentManager(), null, getResources().getString(R.string.category_empty_list), thumbPath, mProductList, null, null);

        }else{
            mListAdapter.replaceBanner(thumbPath);
            mListAdapter.notifyDataSetChanged();
        }

        mRecyclerView.setAdapter(mListAdapter);
    }

    @Override
    public boolean canGoBack() {
        // A back press while the refresh spinner shows only stops the spinner and keeps the user
        // on this screen.
        if(mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            return false;
        }
        return super.canGoBack();
    }

    @Listener("noti/category/loaded")
    public void categoryLoaded(INotification notification) {
        // Notifications can arrive after the fragment is detached. Returning early avoids touching
        // views or getContext in that state.
        if(!this.isAdded()) {
            return;
        }
        BoxLog.e("notification : " + notification.getBody());

        if(mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            }
        }
        // The spinner and progress view are cleared for every notification on this topic, even one
        // sent for a different benefit id.
        hideProgressBar();
        if (isCategoryIdSame(notification.getSender())) {
            // A List body is the product list and a VolleyError body means the request failed. Any
            // other body is ignored after the progress view is hidden.
            if (notification.getBody() != null && notification.getBody() instanceof List) {
                mProductList = (List<MinimumProduct>) notification.getBody();
                setList();
            } else if(notification.getBody() != null && notification.getBody() instanceof VolleyError) {
                Toast.makeText(getContext(), "unknown error", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void categoryItemLoaded(INotification notification) {


    }

    private boolean isCategoryIdSame(Object sender) {
        if (sender != null) {
            // The sender is cast to Integer. For example, sender 7 with mBenefitId 7 returns true,
            // and a null sender returns false.
            Integer senderCategoryId = (Integer) sender;
            if (senderCategoryId.intValue() == mBenefitId) {
                return true;
            }
        }
        return false;
    }

    protected void showProgressBar() {
        // hideProgressBar nulls progressView, so the check below then passes and a new view is
        // created. At most one view is held at a time.
        hideProgressBar();
        BoxLog.i(CategoryFragment.class.getSimpleName(), "showProgressBar");
        if(!isShowingProgress()) {
            // Create HUD
            try {
                // If creating or showing the view throws, the stack trace is printed and loading
                // continues without a progress view.
                progressView = new ProgressView(getContext());
                progressView.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isShowingProgress() {
        return progressView != null && progressView.isShowing();
    }

    protected void hideProgressBar() {
        if (this.isShowingProgress()) {
            progressView.dismiss();
        }
        // The field is cleared even when the view was not showing, so a dismissed view is never
        // reused.
        progressView = null;
    }
}

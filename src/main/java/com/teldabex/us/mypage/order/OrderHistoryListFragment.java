/*
 * Lists orders in a RecyclerView with pull-to-refresh. Data is requested through MyPageManager,
 * and the reply arrives later at orderHistoryListLoaded, which stores the list and binds it
 * through setListView. isLoading is set on each request and cleared on each reply, so scrolling
 * near the end does not send duplicate requests. The list and a saved scroll position are kept in
 * fields, so when the view is rebuilt on the same fragment instance the data is rebound without a
 * new request. A refresh drops the adapter and the list and requests again, and the reply rebuilds
 * both.
 */
package com.teldabex.us.mypage.order;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.manager.MyPageManager;
import com.teldabex.us.mypage.DividerItemDecoration;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryListFragment extends ContentFragment {

    //LayoutManager for RecyclerView
    private LinearLayoutManager mLayoutManager;

    //Adapter for RecyclerView
    private OrderHistoryListAdapter mOrderHistoryListAdapter;

    //RecycerView
    private RecyclerView mRecyclerView;

    //Swipe layout
    private SwipeRefreshLayout mSwipeLayout;

    //Is Loading Flag
    private boolean isLoading = false;

    //it save list position when orientation change.
    private Parcelable mListState = null;

    /**
     * Null until the first load starts. onActivityCreated uses null to tell a first start from a
     * view rebuilt on a kept instance, and refresh sets it back to null.
     */
    private List<Order> mListItem = null;

    public OrderHistoryListFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerUtil.sendView("order_history");//google analytics
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLayoutManager != null) {
            // The position is kept in a field, not in outState, so it lasts only as long as this
            // fragment object does. setListView applies it once and then clears it.
            mListState = mLayoutManager.onSaveInstanceState();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_history_list, container, false);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.order_history_recyclerview);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls, where dy is positive, can trigger loading.
                if (dy > 0) {

                    // load the next page when the list is scrolled near its end
                    int totalItemCount  = mLayoutManager.getItemCount() - 2;
                    // With 20 items the target is position 18, so a request fires when position 18
                    // is the last visible row and no load is running.
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                    if (lastVisibleItem == totalItemCount && !isLoading) {
                        loadData();
                    }
                }
            }
        });
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null list means nothing has been fetched for this instance yet. Otherwise the view was
        // recreated, and the kept data is rebound without a new request.
        if (mListItem == null) {
            init();
            initRefreshView();
            loadData();
        } else {
            initRefreshView();
            setListView();
        }

    }

    private void init() {
        mListItem = new ArrayList<Order>();
    }

    private void initRefreshView() {
        mSwipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh();
                    }
                }
        );
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.box_pink));
    }

    private void loadData() {

        // Set before the request, so onScrolled sends no second request until
        // orderHistoryListLoaded clears the flag.
        isLoading = true;
        MyPageManager.get().requestOrderHisorty();
    }

    /**
     * Runs when a notification on this topic is delivered, with the order list as its body.
     */
    @Listener("noti/user/order/list")
    public void orderHistoryListLoaded(INotification notification) {
        // Cleared first, so a bad body that throws below still lets later scrolls request again.
        isLoading = false;

        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }

        try {
            // The body replaces the whole list rather than being appended. A body that is not a
            // List throws ClassCastException, which is caught and printed, and the previous list
            // stays in place.
            mListItem = (List<Order>) notification.getBody();
            setListView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListView() {
        // An adapter is built on the first bind and again after refresh has nulled it. Otherwise
        // the existing adapter is reattached if the RecyclerView lost it, and told to redraw.
        if (mOrderHistoryListAdapter == null) {

            mOrderHistoryListAdapter = new OrderHistoryListAdapter(getContext(), mListItem);
            mRecyclerView.setAdapter(mOrderHistoryListAdapter);

        } else {
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mOrderHistoryListAdapter);
            }

            mOrderHistoryListAdapter.notifyDataSetChanged();
        }

        // A position saved in onSaveInstanceState is restored only after an adapter is set. It is
        // then cleared so it applies only once.
        if (mListState != null) {
            mRecyclerView.setAdapter(mOrderHistoryListAdapter);
            mLayoutManager.onRestoreInstanceState(mListState);
            mListState = null;
        }
    }

    public void refresh() {

        if (mOrderHistoryListAdapter != null) {
            mOrderHistoryListAdapter = null;
        }

        // Detaching the adapter empties the screen until the new reply arrives. Because the field
        // is null, setListView builds a fresh adapter around the new list.
        mRecyclerView.setAdapter(null);
        mListItem = null;
        loadData();
    }

}

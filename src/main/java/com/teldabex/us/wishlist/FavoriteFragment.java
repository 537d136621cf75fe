/*
 * Shows the user's favorites in a swipe-to-refresh list inside a fragment, with rows drawn by
 * WishListAdapter and data supplied by FavoritesManager. When the activity is created, the
 * fragment takes the list the manager already holds; if there is none, it asks the manager to load
 * one. The result comes back later through the notification listeners below, not as a return
 * value. Every listener stores the list from the notification body and calls setListView, which
 * builds the adapter on first use and otherwise passes it the new data. A delete tapped in a row
 * goes to FavoritesManager, whose reply arrives as a deleted notification.
 */
package com.teldabex.us.wishlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.manager.FavoritesManager;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

import java.util.List;

public class FavoriteFragment extends ContentFragment implements View.OnClickListener {
    private List<WishList> mWishList;
    private RecyclerView mRecyclerView;
    private WishListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Factory that attaches the given bundle as the fragment's arguments; nothing in this class
     * reads them back.
     */
    public static Fragment newInstance(Bundle bundle) {
        FavoriteFragment f = new FavoriteFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.wish_list_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initRefreshView();
        // A null list means the manager has nothing cached yet, so a request is sent and the list
        // is drawn when the loaded notification arrives; otherwise the cached list is drawn at
        // once.
        if (mWishList == null) {
            loadData();
        } else {
            setListView();
        }
    }

    private void init() {
        mWishList = FavoritesManager.get().getWishList();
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

    private void refresh() {
        // Dropping and detaching the adapter empties the list during the reload, and makes
        // setListView build a new adapter when the loaded notification arrives.
        mAdapter = null;
        mRecyclerView.setAdapter(null);
        loadData();
    }

    private void setListView() {
        if (mAdapter == null) {
            mAdapter = new WishListAdapter(getContext(), mWishList, new WishListAdapter.WishListCallback() {
                @Override
                public void deleteCallback(int wishListId, int productId) {
                    FavoritesManager.get().deleteWishList(wishListId, productId);
                }
            });
        } else {
            mAdapter.setData(mWishList);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadData() {
        FavoritesManager.get().requestWishList();
    }

    @Override
    public void onClick(View v) {

    }

    @Listener(value = "noti/wish_list/loaded")
    public void wishListLoaded(INotification notification) {
        // mSwipeLayout stays null until onCreateView assigns it, so the check covers a
        // notification that comes in before the view exists.
        if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
        mWishList = (List<WishList>) notification.getBody();
        setListView();
    }

    @Listener(value = "noti/wish_list/deleted")
    public void wishListDeleted(INotification notification) {
        // The body is the whole list after the delete, so the full list is handed to the adapter
        // instead of one row being removed.
        mWishList = (List<WishList>) notification.getBody();
        setListView();
    }

    @Listener(value = "noti/wish_list/added")
    public void wishListAdded(INotification notification) {
        if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        mWishList = (List<WishList>) notification.getBody();
        setListView();
    }
}

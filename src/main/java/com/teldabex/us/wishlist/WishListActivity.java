/*
 * Full-screen form of the wish list: a custom toolbar with a title and a back control, plus the
 * same swipe-to-refresh list, WishListAdapter and FavoritesManager notification flow that
 * FavoriteFragment uses. onCreate sets the content view first, because the toolbar and list views
 * are looked up from it. It then reads the manager's cached list and either draws it or requests a
 * load. A progress bar is shown before each load or delete request and hidden when a wish list
 * notification arrives, and each listener skips its work once the activity is finishing.
 */
package com.teldabex.us.wishlist;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.ProgressViewActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.manager.FavoritesManager;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

import java.util.List;

public class WishListActivity extends ProgressViewActivity implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private WishListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<WishList> mWishList;
    private SwipeRefreshLayout mSwipeLayout;
    private static final String TAG = WishListActivity.class.getSimpleName();

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view named "wish_list" each time the activity comes to the foreground,
        // not only when it is created.
        TrackerUtil.sendView("wish_list");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        // Order matters: initRefreshView and setListView use the views found in initView, and init
        // must run first so the null check below sees the cached list.
        init();
        initToolbar();
        initView();
        initRefreshView();
        if (mWishList == null) {
            loadData();
        } else {
            setListView();
        }
    }

    private void init() {
        mWishList = FavoritesManager.get().getWishList();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Zero insets let the custom action bar view span the full width of the toolbar.
        toolbar.setContentInsetsAbsolute(0,0);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Only the custom view is displayed, so the visible title is the container_title_text
        // inside actionbar_container rather than the action bar's own title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_container, null);
        actionBar.setCustomView(mCustomView);//assign the view to be displayed in ActionBar

        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        TextView title = (TextView) findViewById(R.id.container_title_text);
        title.setText(getResources().getString(R.string.title_wish_list));
        // The bottom_line divider is hidden on Lollipop and newer and shown on older versions.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }else{
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }

        // The left container works as a back control: onClick finishes the activity for that id.
        findViewById(R.id.container_left).setOnClickListener(this);
    }

    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.wish_list_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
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
        mAdapter = null;
        mRecyclerView.setAdapter(null);
        loadData();
    }

    private void setListView() {
        if (mAdapter == null) {
            mAdapter = new WishListAdapter(WishListActivity.this, mWishList, new WishListAdapter.WishListCallback() {
                @Override
                public void deleteCallback(int wishListId, int productId) {
                    // The spinner stays up until the deleted notification calls hideProgressBar.
                    showProgressBar();
                    FavoritesManager.get().deleteWishList(wishListId, productId);
                }
            });
        } else {
            mAdapter.setData(mWishList);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadData() {
        showProgressBar();
        FavoritesManager.get().requestWishList();
    }

    @Listener(value = "noti/wish_list/loaded")
    public void wishListLoaded(INotification notification) {
        // A notification can arrive while the activity is closing; this check skips all view
        // updates in that case.
        if (!isFinishing()) {
            hideProgressBar();
            mSwipeLayout.setRefreshing(false);
            mWishList = (List<WishList>) notification.getBody();
            setListView();
        }
    }

    @Listener(value = "noti/wish_list/deleted")
    public void wishListDeleted(INotification notification) {
        if (!isFinishing()) {
            hideProgressBar();
            mWishList = (List<WishList>) notification.getBody();
            setListView();
        }
    }

    @Listener(value = "noti/wish_list/added")
    public void wishListAdded(INotification notification) {
        if (!isFinishing()) {
            hideProgressBar();
            // Only a refresh that is in progress is stopped, since an added notification can also
            // arrive without any swipe.
            if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            }
            mWishList = (List<WishList>) notification.getBody();
            setListView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_left:
                finish();
                break;
        }
    }
}

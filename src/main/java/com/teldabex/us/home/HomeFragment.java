/*
 * Home tab content that shows a vertical RecyclerView built from the main contents and a
 * hard-coded product list, both taken from ProductProxy. If the main contents are not cached yet,
 * init asks ProductProxy to load them and the list is built when the "noti/main/loaded"
 * notification arrives; "noti/hard/code" delivers the hard-coded list the same way. Each new data
 * set drops the adapter so setListView builds a fresh one. Pull to refresh clears the list and
 * data and starts a new load, whose finish also stops the refresh spinner. The tab host reads the
 * label, icon, container id and scroll target from the TabContent methods.
 */
package com.teldabex.us.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.list.LongTouchListener;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.widget.FragmentTabHostView;

import java.util.List;

public class HomeFragment extends ContentFragment implements FragmentTabHostView.TabContent {

    public static final String FRAGMENT_TAG_ID = "home";

    /**
     * 30 days in milliseconds: 30*24*60*60 = 2,592,000, times 1000L gives 2,592,000,000, which is
     * above the int maximum of 2,147,483,647, so the final factor is long.
     */
    public static final long POPUP_PERIOD = 30 * 24 * 60 * 60 * 1000L;

    private LongTouchListener longTouchListener;

    private ScrollableLinearLayoutManager mLayoutManager;

    private MainVerticalAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private MainDataContent mMainDataContent;
    private List<MinimumProduct> mHardCodedList;

    /**
     * Read from the "showRatingPopup" argument and false when no arguments are given.
     */
    private boolean showRatingPopup;

    public HomeFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.home_swipe_container);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.main_recyclerview);

        // Lets RecyclerView skip measuring itself again when item contents change, since its size
        // is set by the layout.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new ScrollableLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRefreshView must run first, because init may attach the adapter and refresh handling
        // uses the same views found in onCreateView.
        initRefreshView();
        init();

        checkPopup();
    }

    private void init() {
        // The instance survives configuration changes, so the data persist. The adapter holds
        // the activity context, so setListView() builds a new one for the new activity.
        setRetainInstance(true);
        mAdapter = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            showRatingPopup = bundle.getBoolean("showRatingPopup", false);
        }
        // Either value may be null here; a null main content triggers a load, while a null
        // hard-coded list is passed to the adapter as it is.
        mMainDataContent = ProductProxy.get().getMainContents();
        mHardCodedList = ProductProxy.get().getHardCodedContents();

        // Without cached contents, the list is set up once "noti/main/loaded" arrives
        if (mMainDataContent == null) {
            ProductProxy.get().loadMainContents();
        } else {
            setListView();
        }
    }

    private void loadData() {
        ProductProxy.get().loadHadrdCodeContents();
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

    @Listener(value = "noti/main/loaded")
    public void mainTabItemLoaded(INotification notification) {
        try {
            // This notification also ends a pull to refresh, so the spinner stops once the new
            // data has arrived.
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            }
            mMainDataContent = (MainDataContent) notification.getBody();
            // Dropping the adapter makes setListView build a new one from the new data instead of
            // only notifying the old one.
            mAdapter = null;
            setListView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Listener("noti/hard/code")
    public void hardCodedLoaded(INotification notification) {
        BoxLog.e("hardCodedLoaded");
        // The body is cast without a check; a body of another type throws ClassCastException when
        // this listener runs.
        mHardCodedList = (List<MinimumProduct>) notification.getBody();
        mAdapter = null;
        setListView();
    }

    private void setListView() {
        // The adapter is built from the data present at that moment; it is dropped and rebuilt
        // when new data or a new activity arrives, and otherwise later calls only notify it.
        if (mAdapter == null) {
            BoxLog.e("adpater is null");
            mAdapter = new MainVerticalAdapter(getContext(),
                    getChildFragmentManager(),
                    mMainDataContent,
                    mHardCodedList,
                    FRAGMENT_TAG_ID);


            // Set before setAdapter, because RecyclerView rejects changing stable ids while the
            // adapter has observers registered.
            mAdapter.setHasStableIds(true);
        } else {
            BoxLog.e("adpater is not null");
            mAdapter.notifyDataSetChanged();
        }

        // Attaching here also replaces any adapter dropped by refresh or by a notification.
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        // The list stays empty until "noti/main/loaded" arrives and mainTabItemLoaded builds a new
        // adapter.
        mRecyclerView.setAdapter(null);
        // Clearing the cached contents makes sure the reloaded data, not the old copy, feeds the
        // next adapter.
        mMainDataContent = null;
        ProductProxy.get().loadMainContents();
    }

    @Override
    public int getStringResource() {
        return R.string.home;
    }

    @Override
    public int getContainerViewID() {
        return R.id.layout_home_fragment;
    }

    @Override
    public int getIconResource() {
        return R.drawable.bottom_navigation_home_tab_image;
    }

    @Override
    public String getTagId() {
        return FRAGMENT_TAG_ID;
    }

    @Override
    public ContentFragment getShownFragment() {
        return this;
    }

    @Override
    public View getScrollTargetView() {
        // The tab host scrolls this RecyclerView when it needs to move the tab's content.
        return mRecyclerView;
    }

    @Override
    public void setTabScrollReceiver(FragmentTabHostView.TabScrollReceiver l) {}

    private void checkPopup() {
    }
}

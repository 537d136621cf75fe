/*
 * Shows the video tab: a row of tag chips above a list of videos filtered by the selected tag.
 * Data is requested through ProductProxy and arrives later in the noti/video/module/loaded
 * listener, which stores it and builds the chips and the list. Pull-to-refresh discards the data,
 * adapter and chips and requests again. Tapping a chip restyles the chips and passes the chosen
 * tag id to the adapter. When the view is recreated while the data is still held, the chips and
 * list are rebuilt from it without a new request.
 */
package com.teldabex.us.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.home.Video;
import com.teldabex.us.home.VideoTabAdapter;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.view.widget.FragmentTabHostView;

public class VideoFragment extends ContentFragment implements FragmentTabHostView.TabContent, View.OnClickListener {
    public static final String FRAGMENT_TAG_ID = "video";

    /**
     * Holds the id of the selected tag, not its index; it is reset to the first tag's id whenever
     * the chips are built.
     */
    private int mSelectedTag = 0;

    private SwipeRefreshLayout mSwipeLayout;

    private LinearLayout mVideoTagLayout;
    private RecyclerView mRecyclerView;
    private ScrollableLinearLayoutManager mLayoutManager;
    private VideoTabAdapter mAdapter;

    private VideoTabData mVideoTabData;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the selectedTag key in the saved state.
        outState.putInt("selectedTag", mSelectedTag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.video_swipe_container);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.video_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new ScrollableLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);
        mVideoTagLayout = (LinearLayout) v.findViewById(R.id.video_tag_layout);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
        initRefreshView();

        // The data stays in the field when only the view is recreated, so it is reused instead of
        // fetched again.
        if (null == mVideoTabData) {
            loadData();
        } else {
            setTagLayoutView();
            setListView();
        }
    }

    private void init() {
    }

    private void loadData() {
        ProductProxy.get().loadVideoModule();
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
     * Clears the adapter, data and chips before reloading so the loaded listener builds everything
     * anew. With no chips the tag row is rebuilt, and with no adapter a new one receives the new
     * data.
     */
    private void refresh() {
        if (null != mAdapter) {
            mAdapter = null;
        }

        mRecyclerView.setAdapter(null);

        mVideoTabData = null;
        if (null != mVideoTagLayout && mVideoTagLayout.getChildCount() > 0) {
            mVideoTagLayout.removeAllViews();
        }

        loadData();
    }

    @Listener("noti/video/module/loaded")
    public void mainTabItemLoaded(INotification noti) {
        try {
            // Stops the pull-to-refresh spinner, since the reload has now answered.
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            }
            mVideoTabData = (VideoTabData) noti.getBody();
            setTagLayoutView();
            setListView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTagLayoutView() {
        // Existing chips mean the row is already built; this also stops a repeated loaded
        // notification from adding duplicates.
        if (mVideoTagLayout.getChildCount() > 0) {
            return;
        }
        if (null == mVideoTabData || null == mVideoTabData.getTags() || mVideoTabData.getTags().size() <= 0) {
            return;
        }

        // The first tag starts selected; for example, tags with ids 7, 3 and 9 select 7.
        mSelectedTag = mVideoTabData.getTags().get(0).getId();

        for (Video.VideoTag tag : mVideoTabData.getTags()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts a 12dp gap after each chip, converted to pixels for the device.
            layoutParams.rightMargin = DataUtil.dpToPx(getContext(), 12);

            RelativeLayout tagLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_tag_video, null, false);
            TextView tag_text = (TextView) tagLayout.findViewById(R.id.tag_text);
            tag_text.setText(tag.getName());
            // The tag id is stored on the chip view so onClick and setEnableTagView can read it
            // back as an int.
            tagLayout.setTag(tag.getId());
            tagLayout.setLayoutParams(layoutParams);
            tagLayout.setOnClickListener(this);
            mVideoTagLayout.addView(tagLayout);
        }

        setEnableTagView(mSelectedTag);
    }

    /**
     * The adapter is built once with the full data; after that only the selected tag changes, so
     * the adapter is given the tag and refreshed. After a refresh the adapter is null, so the
     * fresh data gets a new adapter.
     */
    private void setListView() {
        if (null == mAdapter) {
            mAdapter = new VideoTabAdapter(getContext(), mVideoTabData, mSelectedTag);
        } else {
            mAdapter.setData(mSelectedTag);
            mAdapter.notifyDataSetChanged();
        }

        // Reattached every time, because refresh detaches it and a recreated view starts without
        // it.
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setEnableTagView(int tagId) {
        int count = mVideoTagLayout.getChildCount();
        if (count > 0) {
            for (int i=0; i<count; i++) {
                View childLayout = mVideoTagLayout.getChildAt(i);
                TextView tag_text = (TextView) childLayout.findViewById(R.id.tag_text);
                int id = (int)childLayout.getTag();

                // Only the chip whose stored id matches is shown as selected; every other chip
                // gets the plain style.
                if (tagId == id) {
                    childLayout.setBackgroundResource(R.drawable.shape_round_purple);
                    tag_text.setTextColor(getResources().getColor(R.color.white));
                } else {
                    childLayout.setBackgroundResource(R.drawable.shape_corner_round_item);
                    tag_text.setTextColor(getResources().getColor(R.color.box_black_60));
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Chip roots carry the video_tag id; clicks on any other view go unhandled.
            case R.id.video_tag: {
                mSelectedTag = (int)v.getTag();
                setEnableTagView(mSelectedTag);
                setListView();
                break;
            }
        }
    }



    /**
     * These resource ids tell the tab host how to label, place and show this tab.
     */
    @Override
    public int getStringResource() {
        return R.string.video;
    }

    @Override
    public int getContainerViewID() {
        return R.id.layout_video_fragment;
    }

    @Override
    public int getIconResource() {
        return R.drawable.bottom_navigation_video_tab_image;
    }

    @Override
    public String getTagId() {
        return FRAGMENT_TAG_ID;
    }


    @Override
    public ContentFragment getShownFragment() {
        return this;
    }


    /**
     * The scroll receiver is ignored; this tab reports no scrolling.
     */
    @Override
    public void setTabScrollReceiver(FragmentTabHostView.TabScrollReceiver tabScrollReceiver) {
    }
}

/*
 * Lists videos from a VideoTabData in a RecyclerView, either grouped under module titles or
 * filtered to one tag. setData flattens the modules into mDataList, a mix of title strings and
 * VideoV2 items. The adapter adds a header row before that list and a footer row after it, so
 * adapter position p maps to list index p - 1. getItemViewType picks a row kind from each entry's
 * class, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and
 * attaches a click listener that opens the video module activity.
 */
package com.teldabex.us.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.video.InstagramData;
import com.teldabex.us.video.VideoTabData;
import com.teldabex.us.video.VideoV2;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class VideoTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Tag id currently shown; 0 means all modules, with their titles.
     */
    private int mSelectedTag = 0;
    private Map<String, RecyclerView.Adapter> mVideoMap;
    /**
     * Flattened rows: String entries are module titles and VideoV2 entries are videos. The list is
     * created once and cleared in place afterwards.
     */
    private ArrayList<Object> mDataList;

    private VideoTabData mVideoTabData;

    public VideoTabAdapter(Context context, VideoTabData videoTabdata, int selectedTag) {
        mContext = context;
        mVideoTabData = videoTabdata;
        mVideoMap = new TreeMap<>();
        mImageLoader = NetworkClient.getImageLoader();
        mSelectedTag = selectedTag;
        // Filling the list here means getItemCount and getItemViewType already see data on the
        // first layout pass.
        setData(mSelectedTag);

    }

    /**
     * Rebuilds mDataList for a tag. For tag 0, modules A[v1, v2] and B[v3] give [A, v1, v2, B,
     * v3], so the item count is 7. Any other tag keeps only videos carrying a tag with that id,
     * with no titles. This method does not notify the RecyclerView, so the rows redraw only after
     * the adapter is notified.
     */
    public void setData(final int seletedTag) {
        mSelectedTag = seletedTag;

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }

        // With no VideoTabData the list stays empty, leaving only the two extra rows.
        if(mVideoTabData != null) {
            if(mSelectedTag == 0) { // Add All
                for (VideoTabData.VideoModule videoModule : mVideoTabData.getModules()) {
                    mDataList.add(videoModule.getTitle());
                    for (VideoV2 videoV2 : videoModule.getVideos()) {
                        mDataList.add(videoV2);
                    }
                }
            } else { // Add given tag
                for (VideoTabData.VideoModule videoModule : mVideoTabData.getModules()) {
                    for (VideoV2 videoV2 : videoModule.getVideos()) {
                        // Videos without tags are skipped in filtered mode. The break adds a video
                        // once even if several of its tags match, but a video listed in two
                        // modules is added twice.
                        if (videoV2.getTags() != null && videoV2.getTags().size() > 0) {
                            for (VideoV2.VideoTag videoTag : videoV2.getTags()) {
                                if (videoTag.getId() == mSelectedTag) {
                                    mDataList.add(videoV2);
                                    break;
                                }
                            }
                        }

                    }

                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            // Header and footer share one empty placeholder holder.
            case ViewHolder.HEADER_TYPE:
            case ViewHolder.FOOTER_TYPE:
                vh = ViewHolder.getNoneViewHolder(parent);
                break;
            // Used only at position 0 when the list is empty, as getItemViewType decides.
            case ViewHolder.NO_DATA:
                View viewEmpty = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty, parent, false);
                vh = new ViewHolder.EmptyViewHolder(viewEmpty);
                ((ViewHolder.EmptyViewHolder) vh).empty_view.setText("Can't get information. Plz try again");
                break;
            case ViewHolder.VIDEO_VIDEO_MODULE:
                View viewModule = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_home_video, parent, false);
                ViewHolder.MainVideoModuleViewHolder videoModuleViewHolder = new ViewHolder.MainVideoModuleViewHolder(viewModule);
                // Each video row's inner RecyclerView scrolls horizontally; of the holder's parts,
                // only item_layout stays clickable.
                ScrollableLinearLayoutManager layoutManager = new ScrollableLinearLayoutManager(parent.getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                videoModuleViewHolder.recyclerView.setLayoutManager(layoutManager);
                videoModuleViewHolder.recyclerView.setClickable(false);
                videoModuleViewHolder.title.setClickable(false);
                videoModuleViewHolder.item_layout.setClickable(true);
                vh = videoModuleViewHolder;
                break;
            case ViewHolder.VIDEO_TITLE_MODULE:
                View viewTextHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_text_header, parent, false);
                ViewHolder.TitleHeaderViewHolder titleHeaderViewHolder = new ViewHolder.TitleHeaderViewHolder(viewTextHeader);
                vh = titleHeaderViewHolder;
                break;
            default:
                break;
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the count is 2. Position 0 then shows the empty message (type NO_DATA) and
        // position 1 is the footer.
        int type = ViewHolder.NO_DATA;
        // Add Header & Footer
        if(isPositionHeader(position)) {
            if(mDataList == null || mDataList.size() == 0) {
                return type;
            } else {
                return ViewHolder.HEADER_TYPE;
            }
        } else if(isPositionFooter(position)) {
            return ViewHolder.FOOTER_TYPE;
        } else {
            // Example with [A, v1]: the count is 4, position 1 maps to A (title), position 2 to v1
            // (video), and position 3 is the footer.
            Object data = mDataList.get(position - 1);
            if (data instanceof VideoV2) {
                return ViewHolder.VIDEO_VIDEO_MODULE;
            } else if (data == null || data instanceof String) {
                return ViewHolder.VIDEO_TITLE_MODULE;
            } else {
                return ViewHolder.NONE_SPECIFIED_DATA_TYPE;
            }
        }
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }
    /**
     * Depends on getItemCount, so the footer is the last position; with an empty list that is
     * position 1.
     */
    public boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        switch (getItemViewType(pos)) {
            case ViewHolder.VIDEO_VIDEO_MODULE:
                ViewHolder.MainVideoModuleViewHolder videoModuleHolder = (ViewHolder.MainVideoModuleViewHolder) holder;
                // List indices are one behind adapter positions because of the header row.
                VideoV2 v = (VideoV2) mDataList.get(pos - 1);

                if (TextUtils.isEmpty(v.getImgURL())) {
                    videoModuleHolder.video_thumbnail.setVisibility(View.GONE);
                } else {
                    mImageLoader.displayImage(v.getImgURL(), videoModuleHolder.video_thumbnail);
                    videoModuleHolder.video_thumbnail.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(v.getTitle())) {
                    videoModuleHolder.video_title_tv.setVisibility(View.GONE);
                } else {
                    videoModuleHolder.video_title_tv.setText(v.getTitle());
                    videoModuleHolder.video_title_tv.setVisibility(View.VISIBLE);
                }

                // item_layout is hidden on every bound video row; clicks go through the whole
                // itemView instead.
                videoModuleHolder.item_layout.setVisibility(View.GONE);
                // Each bind sets a new listener that replaces the old one, so a recycled row opens
                // the video it now shows.
                VideoOnItemClickListener videoOnItemClickListener = new VideoOnItemClickListener(v);
                videoModuleHolder.itemView.setOnClickListener(videoOnItemClickListener);

                break;
            case ViewHolder.VIDEO_TITLE_MODULE:
                ViewHolder.TitleHeaderViewHolder titleHeaderViewHolder = (ViewHolder.TitleHeaderViewHolder) holder;
                String title = (String) mDataList.get(pos - 1);
                if (TextUtils.isEmpty(title)) {
                    titleHeaderViewHolder.header_title.setVisibility(View.GONE);
                } else {
                    titleHeaderViewHolder.header_title.setText(title);
                    titleHeaderViewHolder.header_title.setVisibility(View.VISIBLE);
                }
                break;
            case ViewHolder.VIDEO_INSTAGRAM_MODULE:
                ViewHolder.MainVideoModuleViewHolder instagramHolder = (ViewHolder.MainVideoModuleViewHolder) holder;
                InstagramData instagramData = (InstagramData) mDataList.get(pos);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the thumbnail so a reused row does not show the previous video's image while the
        // next one loads.
        if (holder instanceof ViewHolder.MainVideoModuleViewHolder) {
            ViewHolder.MainVideoModuleViewHolder vmvh = (ViewHolder.MainVideoModuleViewHolder)holder;
            vmvh.video_thumbnail.setImageBitmap(null);
        }

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and footer, even when the list is null or empty.
        return mDataList != null ? mDataList.size() + 2 : 2;
    }

    // Sample JSON for Instagram videos
    private String getJsonStringForInstagram() {
        return "[\n" +
                " {\n" +
                " \"Id\": null,\n" +
                " \"Title\": null,\n" +
                " \"Description\": \"Exfoliate and get rid of dead skin on the go \u2708 New Scinic goodies (including this Feel Good Peeling Pad) up on the site!\",\n" +
                " \"Height\": 480,\n" +
                " \"MediaType\": \"video\",\n" +
                " \"MediaURL\": \"https://scontent.cdninstagram.com/t50.2886-16/16441987_185925381889262_734226695065698304_n.mp4\",\n" +
                " \"ProfileIconURL\": \"https://scontent.cdninstagram.com/t51.2885-19/13473381_956838861081714_581144595_a.jpg\",\n" +
                " \"Username\": \"Teldabex\",\n" +
                " \"IsActive\": true,\n" +
                " \"Width\": 480,\n" +
                " \"Tags\": [\n" +
                "     {\n" +
                "         \"Id\": 1,\n" +
                "         \"Name\": \"Skincare\"\n" +
                "     },\n" +
                "     {\n" +
                "         \"Id\": 2,\n" +
                "         \"Name\": \"Skintertainment\"\n" +
                "     },\n" +
                "     {\n" +
                "         \"Id\": 3,\n" +
                "         \"Name\": \"Review\"\n" +
                "     }\n" +
                " ],\n" +
                " \"ViewCount\": 2343,\n" +
                " \"CommentCount\": 3,\n" +
                " \"LikeCount\": 134\n" +
                " },\n" +
                " {\n" +
                " \"Id\": null,\n" +
                " \"Title\": null,\n" +
                " \"Description\": \"The popular unicorn peel-off Original Chrome Mask is back in stock \ud83c\udf1f Brighten your skin with diamond powder (and possibly peel off in one perfect piece) \ud83e\udd17 .\",\n" +
                " \"Height\": 251,\n" +
                " \"MediaType\": \"video\",\n" +
                " \"MediaURL\": \"https://scontent.cdninstagram.com/t50.2886-16/17816350_281486455609865_4745384033909735424_n.mp4\",\n" +
                " \"ProfileIconURL\": \"https://scontent.cdninstagram.com/t51.2885-19/13473381_956838861081714_581144595_a.jpg\",\n" +
                " \"Username\": \"Teldabex\",\n" +
                " \"IsActive\": true,\n" +
                " \"Products\": [],\n" +
                " \"Width\": 480,\n" +
                " \"Tags\": [\n" +
                "     {\n" +
                "         \"Id\": 1,\n" +
                "         \"Name\": \"Skincare\"\n" +
                "     },\n" +
                "     {\n" +
                "         \"Id\": 2,\n" +
                "         \"Name\": \"Skintertainment\"\n" +
                "     },\n" +
                "     {\n" +
                "         \"Id\": 3,\n" +
                "         \"Name\": \"Review\"\n" +
                "     }\n" +
                " ],\n" +
                " \"ViewCount\": 2343,\n" +
                " \"CommentCount\": 3,\n" +
                " \"LikeCount\": 134\n" +
                " }\n" +
                " ]";
    }


    /**
     * Holds one video and opens the video module activity for it.
     */
    private class VideoOnItemClickListener implements View.OnClickListener{
        private VideoV2 videoV2;

        public VideoOnItemClickListener(VideoV2 video) {
            this.videoV2 = video;
        }

        @Override
        public void onClick(View v) {
            // Logs the click event before navigating. The bundle below passes the YouTube id,
            // title, image URL, channel title and product list under the keys the video activity
            // receives.
            TrackerUtil.sendEvent("click video module");

            Bundle bundle = new Bundle();
            bundle.putString("videoId", videoV2.getYoutubeId());
            bundle.putString("title", videoV2.getTitle());
            bundle.putString("imgUrl", videoV2.getImgURL());
            bundle.putString("channelTitle", videoV2.getChannelTitle());
            bundle.putParcelableArrayList("minimumProductList", videoV2.getProducts());
            NavigationUtil.goVideoModuleActivity(v.getContext(), bundle);
        }
    }

}

/*
 * RecyclerView adapter that shows product videos as rows with a thumbnail, a title and a tap
 * target that plays the video by its YouTube id. Every row is inflated from one layout into a
 * VideoViewHolder, and binding decides per field what to show. Thumbnails load through the shared
 * ImageLoader from NetworkClient, and a recycled row has its bitmap cleared first. A tap logs an
 * analytics event and then hands the YouTube id to NavigationUtil.
 */
package com.teldabex.us.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.common.video.ProductVideo;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ImageLoader mImageLoader;
    private List<ProductVideo> mProductVideoList;

    /**
     * The list is kept as given, and getItemCount and onBindViewHolder read it directly.
     */
    public VideoListAdapter(Context context, List<ProductVideo> productVideoList) {
        mContext = context;
        mProductVideoList = productVideoList;
        mImageLoader = NetworkClient.getImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_video_item, parent, false);

        ViewHolder.VideoViewHolder videoViewHolder = new ViewHolder.VideoViewHolder(view);
        return videoViewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ProductVideo productVideo = mProductVideoList.get(position);
        ViewHolder.VideoViewHolder vh = (ViewHolder.VideoViewHolder) holder;
        // Both branches set visibility because holders are reused; without the VISIBLE reset, a
        // row hidden once would stay hidden for later videos that do have an image.
        if (TextUtils.isEmpty(productVideo.getImgURL())) {
            vh.video_thumbnail.setVisibility(View.GONE);
        }else {
            vh.video_thumbnail.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(productVideo.getImgURL(), vh.video_thumbnail);
        }

        if (TextUtils.isEmpty(productVideo.getYoutubeId())) {
            // Clearing the listener keeps a reused row from still playing the video it was bound
            // to before.
            vh.video_layout.setOnClickListener(null);
        }else {
            vh.video_layout.setOnClickListener(new OnItemClickListener(productVideo));
        }

        if (TextUtils.isEmpty(productVideo.getTitle())) {
            // Setting null clears any title left on a reused row.
            vh.title.setText(null);
        }else {
            vh.title.setText(productVideo.getTitle());
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing the bitmap keeps a reused row from showing the old thumbnail while the new one
        // loads.
        if (holder instanceof ViewHolder.VideoViewHolder) {
            ((ViewHolder.VideoViewHolder) holder).video_thumbnail.setImageBitmap(null);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mProductVideoList == null ? 0 : mProductVideoList.size();
    }



    /**
     * Each bind makes a new listener holding that row's video, so a tap plays the video bound at
     * that moment.
     */
    private class OnItemClickListener implements View.OnClickListener {
        ProductVideo productVideo;
        public OnItemClickListener(ProductVideo productVideo){
            this.productVideo = productVideo;
        }

        @Override
        public void onClick(View v) {
            TrackerUtil.sendEvent("click video module");
            NavigationUtil.playVideo(v.getContext(), productVideo.getYoutubeId());
        }
    }
}

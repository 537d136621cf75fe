/*
 * Shows the products attached to one video as cards, each click opening that video's screen. A
 * constructor takes either a Video or a VideoV2 and keeps its MinimumProduct list. getItemViewType
 * picks VIDEO_V1 when mProductList is set and VIDEO_V2 otherwise, and onBindViewHolder fills the
 * card from the list that type reads. getItemCount also prefers mProductList, so the row count and
 * the list being read always come from the same source.
 */
package com.teldabex.us.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.product.Product;
import com.teldabex.us.video.VideoV2;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * It is Adapter for Main Video View
 * 
 */
public class MainVideoAdapter extends
	RecyclerView.Adapter<ViewHolder.VideoModuleViewHolder> {

	// Member Variables
	private List<Product> mProductList;

	/**
	 * When mProductList is set, every row uses the VIDEO_V1 path; otherwise every row uses VIDEO_V2
	 * (a V1 Video also carries MinimumProducts).
	 */
	private Video mVideo;
	
	/**
	 * Only the field passed to the constructor that was used is set, leaving the other null; the
	 * click listener depends on this.
	 */
	private VideoV2 mVideoV2;

	private ImageLoader mImageLoader;

	/**
	 * Row source for VIDEO_V2, taken from whichever video was passed in.
	 */
	private List<MinimumProduct> mMinimumProductList;

	/**
	 * MainVideoModuleAdapter for real data
	 */
	public MainVideoAdapter(Video video) {
		mVideo = video;
		// The Video must be non-null, since getProducts is called on it immediately.
		mMinimumProductList = video.getProducts();
		mImageLoader = NetworkClient.getImageLoader();
	}
	
	/**
	 * MainVideoModuleAdapter for real data
	 */
	public MainVideoAdapter(VideoV2 mVideoV2) {
		this.mVideoV2 = mVideoV2;
		mMinimumProductList = mVideoV2.getProducts();
		mImageLoader = NetworkClient.getImageLoader();
	}

	@Override
	public ViewHolder.VideoModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video_product_item, parent, false);

		// Set the view to the ViewHolder
		ViewHolder.VideoModuleViewHolder vh = new ViewHolder.VideoModuleViewHolder(v);
		// Setting a click listener in onBindViewHolder makes the view clickable again, so this
		// only holds until the first bind.
		vh.itemView.setClickable(false);
		
		return vh;
	}

	@Override
	public int getItemViewType(int position) {
		return mProductList == null ? ViewTypes.VIDEO_V2 : ViewTypes.VIDEO_V1;
	}

	@Override
	public void onBindViewHolder(ViewHolder.VideoModuleViewHolder holder, int position) {
		switch (getItemViewType(position)) {
		case ViewTypes.VIDEO_V1:
			Product item = mProductList.get(position);
			// A null or empty image list, or a null first image, hides the image; otherwise the
			// first image's md5 and the "sml/" size build the URL.
			if (item.getImages() != null && item.getImages().size() > 0 && item.getImages().get(0) != null) {
				mImageLoader.displayImage(
					DataUtil.getProductImageUrl(item.getImages().get(0).getOriginalMd5(), "sml/"),
					holder.image);
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}

			if (item.getReviewSummary() != null) {
				holder.rating_layout.setVisibility(View.VISIBLE);

				// Together the two tests mean strictly positive: a rating of 0 hides the stars and
				// 3.5 shows them.
				if (item.getReviewSummary().getRating() >= 0 && item.getReviewSummary().getRating() != 0) {
					holder.starRatingBar.setRating(item.getReviewSummary().getRating());
					holder.starRatingBar.setVisibility(View.VISIBLE);
				} else {
					holder.starRatingBar.setVisibility(View.GONE);
				}

				// A count of 0 still shows as "0" here, unlike the VIDEO_V2 path.
				if (item.getReviewSummary().getCount() >= 0) {
					holder.star_rating_cnt.setText(String.valueOf(item.getReviewSummary().getCount()));
					holder.star_rating_cnt.setVisibility(View.VISIBLE);
				} else {
					holder.star_rating_cnt.setVisibility(View.GONE);
				}
			} else {
				// INVISIBLE rather than GONE keeps the rating area's space in the layout.
				holder.rating_layout.setVisibility(View.INVISIBLE);
			}

			holder.itemView.setOnClickListener(new VideoOnItemClickListener(mVideo));
			break;
			
		case ViewTypes.VIDEO_V2:
			
			MinimumProduct minimumProduct = mMinimumProductList.get(position);
			if (TextUtils.isEmpty(minimumProduct.getImgURL())) {
				holder.image.setVisibility(View.GONE);
			} else {
				// This URL is built from the image path, the "sml/" size and the product's source.
				mImageLoader.displayImage(
					DataUtil.getProductImageUrl(minimumProduct.getImgURL(), "sml/", minimumProduct.getSource()), holder.image);
				holder.image.setVisibility(View.VISIBLE);
			}

			// Here a rating of 0 still shows the bar as an empty rating; only a negative value
			// hides it.
			if (minimumProduct.getRating() >= 0) {
				holder.starRatingBar.setRating(minimumProduct.getRating());
				holder.starRatingBar.setVisibility(View.VISIBLE);
			} else {
				holder.starRatingBar.setVisibility(View.GONE);
			}

			// A review count of 0 hides the count, unlike the VIDEO_V1 path.
			if (minimumProduct.getReviewCount() > 0) {
				holder.star_rating_cnt.setText(String.valueOf(minimumProduct.getReviewCount()));
				holder.star_rating_cnt.setVisibility(View.VISIBLE);
			} else {
				holder.star_rating_cnt.setVisibility(View.GONE);
			}

			// Prefers mVideo, so the listener wraps whichever object the constructor received.
			holder.itemView.setOnClickListener(mVideo != null
				? new VideoOnItemClickListener(mVideo) : new VideoOnItemClickListener(mVideoV2));
			
			break;
		default:
			break;
		}

	}

	@Override
	public int getItemCount() {
		if (mMinimumProductList == null && mProductList == null){
			return 0;
		}
		// mProductList wins when both lists are set; for example 4 products and 6 minimum products
		// give 4 rows.
		return mProductList != null ? mProductList.size() : mMinimumProductList != null ? mMinimumProductList.size() : 0;
	}
	
	/**
	 * VideoOnItemClickListener for real data
	 */
	private class VideoOnItemClickListener implements View.OnClickListener {

		/**
		 * Each constructor sets only one of these two fields, which is how onClick tells them
		 * apart.
		 */
		private Video video;
		private VideoV2 videoV2;

		public VideoOnItemClickListener(Video video) {
			this.video = video;
		}
		
		public VideoOnItemClickListener(VideoV2 video) {
			this.videoV2 = video;
		}

		@Override
		public void onClick(View v) {
			
			TrackerUtil.sendEvent("click video module");
			
			// A null video means this listener was built from a VideoV2. Both kinds carry
			// MinimumProducts, so both send them under "minimumProductList".
			if (video == null) {
				
				BoxLog.w("minimumProduct");
				
				Bundle bundle = new Bundle();
				bundle.putString("videoId", videoV2.getYoutubeId());
				bundle.putString("title", videoV2.getTitle());
				bundle.putString("imgUrl", videoV2.getImgURL());
				bundle.putString("channelTitle", videoV2.getChannelTitle());
				bundle.putParcelableArrayList("minimumProductList", videoV2.getProducts());
				NavigationUtil.goVideoModuleActivity(v.getContext(), bundle);
			} else {
				
				BoxLog.w("product");
				
				Bundle bundle = new Bundle();
				bundle.putString("videoId", video.getYoutubeId());
				bundle.putString("title", video.getTitle());
				bundle.putString("imgUrl", video.getImgURL());
				bundle.putString("channelTitle", video.getChannelTitle());
				bundle.putParcelableArrayList("minimumProductList", video.getProducts());
				NavigationUtil.goVideoModuleActivity(v.getContext(), bundle);
			}

		}
	};


	/**
	 * This is to save the code nicely
	 */
	private class ViewTypes {
		
		/*
		 * main activity
		 */
		public static final int VIDEO_V1 = 52;
		public static final int VIDEO_V2 = 53;
		
	}

	@Override
	public void onViewRecycled(ViewHolder.VideoModuleViewHolder holder) {
		// Clears the image so the next bind does not show the previous product while the new image
		// loads.
		holder.image.setImageBitmap(null);
		super.onViewRecycled(holder);
	}
}

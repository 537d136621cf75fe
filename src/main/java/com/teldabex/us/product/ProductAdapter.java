/*
 * RecyclerView adapter that shows MinimumProduct rows: image, name, brand and star rating, each
 * hidden when empty or zero. Images load through the shared ImageLoader from NetworkClient, using
 * a small-size URL built by DataUtil from the item's image URL and source. Tapping a row opens the
 * product screen through NavigationUtil with the product id and a bundle of name, brand, rating
 * and review count. All three price views are hidden on every bind.
 */
package com.teldabex.us.product;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ViewHolder.ProductViewHolder>  {

	private List<MinimumProduct> mProductList;
	private ImageLoader mImageLoader;
	private Context mContext;

	public ProductAdapter(Context context, List<MinimumProduct> productList) {
		mProductList = productList;
		mImageLoader = NetworkClient.getImageLoader();
		mContext = context;
	}

	@Override
	public ViewHolder.ProductViewHolder onCreateViewHolder(ViewGroup parent,
															 int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_product_item, parent, false);

		ViewHolder.ProductViewHolder vh = new ViewHolder.ProductViewHolder(v);
		// Strike-through is applied once when the holder is created; the flag stays on the view
		// through every later bind.
		vh.original_price.setPaintFlags(vh.original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder.ProductViewHolder holder, int position) {

		MinimumProduct item = mProductList.get(position);

		// Rows without an image URL hide the image view rather than keep a previous product's
		// picture.
		if (!TextUtils.isEmpty(item.getImgURL())) {
			mImageLoader.displayImage(DataUtil.getProductImageUrl(item.getImgURL(), "sml/", item.getSource()), holder.image);
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}

		if(TextUtils.isEmpty(item.getName())){
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(item.getName());
		}

		if(TextUtils.isEmpty(item.getBrand())){
			holder.brand.setVisibility(View.GONE);
		} else {
			holder.brand.setText(item.getBrand());
			holder.brand.setVisibility(View.VISIBLE);
		}

		// A rating of 0 or less hides the bar.
		if(item.getRating() > 0) {
			holder.starRatingBar.setRating(item.getRating());
			holder.starRatingBar.setVisibility(View.VISIBLE);
		} else {
			holder.starRatingBar.setVisibility(View.GONE);
		}

		// Price views are reset to GONE on every bind, so a recycled row shows no leftover price.
		holder.original_price.setVisibility(View.GONE);
		holder.cents.setVisibility(View.GONE);
		holder.price.setVisibility(View.GONE);

		// A new listener per bind captures this position's item, so a recycled view opens the
		// product it now shows.
		holder.item_layout.setOnClickListener(new OnItemClickListener(item));

	}

	/**
	 * If Price.getMoney's text contains ".00", only the dollar part is shown and cents is made
	 * INVISIBLE, keeping its space in the layout; otherwise dollars and cents are both set and
	 * cents is shown.
	 */
	private void showPrice(TextView cents, TextView price, long value) {
		String money = Price.getMoney(value);
		if (money.contains(".00")) {
			cents.setVisibility(View.INVISIBLE);
			price.setText(Price.getDollars(value));
		} else {
			price.setText(Price.getDollars(value));
			cents.setText(Price.getCents(value));
			cents.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mProductList != null ? mProductList.size() : 0 ;
	}


	@Override
	public void onViewRecycled(ViewHolder.ProductViewHolder holder) {
		// Clearing the bitmap on recycle keeps a reused row from showing the previous product's
		// image while the new one loads.
		holder.image.setImageBitmap(null);
		super.onViewRecycled(holder);
	}



	private class OnItemClickListener implements View.OnClickListener{

		MinimumProduct product = null;
		public OnItemClickListener(MinimumProduct productDeal) {
			product = productDeal;
		}

		@Override
		public void onClick(View v) {

			// Keys "name", "brand", "grade" (the rating) and "reviewCnt" must match what the
			// product screen reads from the bundle.
			Bundle bundle = new Bundle();
			bundle.putString("name", product.getName());
			bundle.putString("brand", product.getBrand());
			bundle.putFloat("grade", product.getRating());
			bundle.putInt("reviewCnt", product.getReviewCount());

			NavigationUtil.goProduct(v.getContext(), product.getId(), bundle);
		}
	}
}

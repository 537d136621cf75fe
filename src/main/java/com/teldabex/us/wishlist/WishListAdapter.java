/*
 * Adapter that shows the products of the first wish list, framed by a header row and a footer row.
 * The constructor and setData both run getDefaultWishList, which caches that list's id and items.
 * The item count, view types and binding all read those cached fields, so a new list only takes
 * effect through setData. Each product row gets a click listener that either opens the product
 * screen or reports a delete through WishListCallback; the host screen carries out the delete
 * itself.
 */
package com.teldabex.us.wishlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WishList> mWishList;
    private List<WishListItem> mWishListProduct;
    private WishListCallback mWishListCallback;
    private Context mContext;
    private int mWishListId;
    private ImageLoader mImageLoader;

    /**
     * Implemented by the screen hosting the list. It receives the wish list id and product id of a
     * row whose delete icon was tapped.
     */
    public interface WishListCallback {
        void deleteCallback(int wishListId, int productId);
    }
    public WishListAdapter(Context context, List<WishList> wishList, WishListCallback wishListCallback) {
        mContext = context;
        mWishList = wishList;
        mWishListCallback = wishListCallback;
        init();
    }

    private void init() {
        mImageLoader = NetworkClient.getImageLoader();
        getDefaultWishList();
    }

    public void setData (List<WishList> wishList) {
        mWishList = wishList;
        getDefaultWishList();
    }

    /**
     * Only the first wish list is used. With a null or empty list, the id becomes -1 and the items
     * null, which getItemCount and getItemViewType treat as an empty list.
     */
    private void getDefaultWishList() {
        if (mWishList != null && mWishList.size() > 0) {
            mWishListId = mWishList.get(0).getId();
            mWishListProduct = mWishList.get(0).getItems();
        }
        else {
            mWishListId = -1;
            mWishListProduct = null;
        }
    }

    // View types: 0 header, 1 item, 2 footer, 3 empty list
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 0 to 3, so every type has a case. Types 0 and 2 inflate the
        // same layout but use different holder classes.
        switch (viewType) {
            case 0: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
                ViewHolder.StaticViewHolder vh = new ViewHolder.StaticViewHolder(v);
                holder = vh;
                break;
            }
            case 1: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_wish_list, parent, false);
                ViewHolder.WishListViewHolder vh = new ViewHolder.WishListViewHolder(v);
                holder = vh;
                break;
            }
            case 2: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
                ViewHolder.NoneHeightViewHolder vh = new ViewHolder.NoneHeightViewHolder(v);
                holder = vh;
                break;
            }
            case 3: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_wish_list, parent, false);
                holder = new ViewHolder.StaticViewHolder(v);
                break;
            }
        }
        return holder;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    public boolean isPositionFooter(int position) {
        // Built on getItemCount, so the footer is always the last position, including position 1
        // in the empty case.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header when there are products and the empty-list view when there are
        // none; the last position is the footer, and every position between is a product. Example:
        // with 3 products the count is 5, giving types 0, 1, 1, 1, 2; with no products the count
        // is 2, giving 3 then 2.
        return isPositionHeader(position) ? (mWishListProduct != null && mWishListProduct.size() != 0) ? 0 : 3 : (isPositionFooter(position) ? 2 : 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:

                break;
            case 1:
                ViewHolder.WishListViewHolder viewHolder = (ViewHolder.WishListViewHolder) holder;
                // Positions are shifted by one for the header, so position 1 shows item 0.
                MinimumProduct product = mWishListProduct.get(position - 1).getProduct();

                if (!TextUtils.isEmpty(product.getImgURL())) {
                    // Images use the "sml/" size path that DataUtil builds from the product's URL
                    // and source; a row without a URL hides the image view instead.
                    mImageLoader.displayImage(DataUtil.getProductImageUrl(product.getImgURL(), "sml/", product.getSource()), viewHolder.image_iv);
                    viewHolder.image_iv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.image_iv.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(product.getName())) {
                    viewHolder.title_tv.setVisibility(View.GONE);
                } else {
                    viewHolder.title_tv.setText(product.getName());
                    viewHolder.title_tv.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(product.getBrand())) {
                    viewHolder.brand_tv.setText(product.getBrand());
                    viewHolder.brand_tv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.brand_tv.setVisibility(View.GONE);
                }
                // Stars and count appear only when both the review count and the rating are
                // positive, so a product with a rating but no reviews shows neither.
                if (product.getReviewCount() > 0 && product.getRating() > 0.0f) {
                    viewHolder.star_rating.setRating(product.getRating());
                    viewHolder.rating_count.setText(String.format(mContext.getResources().getString(R.string.review_review_cnt_short), product.getReviewCount()));
                    viewHolder.star_rating_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.star_rating_layout.setVisibility(View.GONE);
                }
                // One listener serves both the delete icon and the whole row; onClick tells them
                // apart by view id.
                OnItemClickListener onItemClickListener = new OnItemClickListener(mWishListId, product);
                viewHolder.delete_img.setOnClickListener(onItemClickListener);
                viewHolder.wish_list_list.setOnClickListener(onItemClickListener);
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            if (holder instanceof ViewHolder.WishListViewHolder) {
                ((ViewHolder.WishListViewHolder) holder).image_iv.setImageBitmap(null);
            }
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Two extra rows cover the header (or empty view) and the footer, so a null item list
        // still gives a count of 2.
        return mWishListProduct == null ? 2 : mWishListProduct.size() + 2;
    }

    private class OnItemClickListener implements View.OnClickListener {
        int wishListId;
        MinimumProduct product = null;

        public OnItemClickListener(int wishListId, MinimumProduct product) {
            this.wishListId = wishListId;
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wish_list_list: {
                    Bundle bundle = new Bundle();
                    // These extras carry the row's display values to the product screen along with
                    // the product id.
                    bundle.putString("name", product.getName());
                    bundle.putString("brand", product.getBrand());
                    bundle.putFloat("grade", product.getRating());
                    bundle.putInt("reviewCnt", product.getReviewCount());
                    NavigationUtil.goProduct(v.getContext(), product.getId(), bundle);
                    break;
                }
                case R.id.delete_img: {
                    if (mWishListCallback != null) {
                        mWishListCallback.deleteCallback(wishListId, product.getId());
                    }
                    break;
                }
            }
        }
    }
}

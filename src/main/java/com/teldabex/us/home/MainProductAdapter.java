/*
 * RecyclerView adapter that binds MinimumProduct entries to list_product_item rows. Each row shows
 * an image loaded through the shared image loader, the name, brand, star rating and a price split
 * into dollars and cents. Tapping a row opens the product screen through NavigationUtil, passing
 * the product id plus a bundle with name, brand, review count and rating. The fragment manager and
 * both long-touch listeners are stored by the constructor.
 */
package com.teldabex.us.home;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.list.LongTouchListener;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.widget.ResolveImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainProductAdapter extends RecyclerView.Adapter<MainProductAdapter.ProductViewHolder> {

    private FragmentManager fragmentManager;
    private ImageLoader mImageLoader;

    /**
     * Assigned from the constructor; a null list gives an item count of 0.
     */
    private List<MinimumProduct> mProductDealList = null;
    private LongTouchListener verticalListener, horizontalListener;

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item_layout;
        public ResolveImageView image;
        public TextView title;
        public TextView brand;
        public TextView price, original_price, cents;
        public RatingBar starRatingBar;


        public ProductViewHolder(View v) {
            super(v);
            item_layout = (LinearLayout) v.findViewById(R.id.item_layout);
            image = (ResolveImageView) v.findViewById(R.id.image_iv);
            title = (TextView) v.findViewById(R.id.title_tv);
            brand = (TextView) v.findViewById(R.id.brand_tv);
            price = (TextView) v.findViewById(R.id.price_tv);
            original_price = (TextView) v.findViewById(R.id.original_price_tv);
            cents = (TextView) v.findViewById(R.id.price_cent_tv);
            starRatingBar = (RatingBar) v.findViewById(R.id.star_rating);
        }


    }

    /**
     * The image loader is fetched once here and reused for every bind.
     */
    public MainProductAdapter(FragmentManager fragmentManager, List<MinimumProduct> productDealList, LongTouchListener verticalListener, LongTouchListener horizontalListener) {

        this.fragmentManager = fragmentManager;
        this.verticalListener = verticalListener;
        this.horizontalListener = horizontalListener;

        mProductDealList = productDealList;

        mImageLoader = NetworkClient.getImageLoader();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_product_item, parent, false);

        ProductViewHolder vh = new ProductViewHolder(v);
        // The strike-through is set once when the holder is created and stays across rebinds,
        // because the same holder is reused.
        vh.original_price.setPaintFlags(vh.original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return vh;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        MinimumProduct item = mProductDealList.get(position);

        // The URL is built by DataUtil from the image path, the "sml/" segment and the product
        // source. An empty path hides the image view.
        if (!TextUtils.isEmpty(item.getImgURL())) {
            mImageLoader.displayImage(DataUtil.getProductImageUrl(item.getImgURL(), "sml/", item.getSource()),
                    holder.image);


            holder.image.setVisibility(View.VISIBLE);
        } else {

            holder.image.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getName())) {

            holder.title.setText(item.getName());
        } else {
            // The title is set to an empty string so a recycled row does not keep the previous
            // product's name.
            holder.title.setText("");
        }

        if (TextUtils.isEmpty(item.getBrand())) {
            holder.brand.setVisibility(View.GONE);
        } else {
            holder.brand.setText(item.getBrand());
            holder.brand.setVisibility(View.VISIBLE);
        }

        // A rating of zero or less hides the bar.
        if (item.getRating() > 0) {
            holder.starRatingBar.setRating(item.getRating());
            holder.starRatingBar.setVisibility(View.VISIBLE);

        } else {
            holder.starRatingBar.setVisibility(View.GONE);
        }

        showPrice(holder.cents, holder.price, item.getPrice());

        // Each bind attaches a new listener that holds this row's product, and the product is also
        // stored as the view's tag.
        holder.item_layout.setOnClickListener(new OnItemClickListener(item));
        holder.item_layout.setTag(item);
    }

    /**
     * When the text from Price.getMoney contains ".00", only the dollars are shown and the cents
     * view becomes INVISIBLE, which keeps its space in the layout. Otherwise both dollars and
     * cents are filled in and the cents view is made visible.
     */
    private void showPrice(TextView cents, TextView price, long money) {
        if (Price.getMoney(money).contains(".00")) {
            cents.setVisibility(View.INVISIBLE);

            price.setText(Price.getDollars(money));
        } else {

            price.setText(Price.getDollars(money));
            cents.setText(Price.getCents(money));
            cents.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mProductDealList != null ? mProductDealList.size() : 0;
    }


    @Override
    public void onViewRecycled(ProductViewHolder holder) {
        // Clearing the bitmap on recycle stops a reused row from briefly showing the previous
        // image.
        holder.image.setImageBitmap(null);
        super.onViewRecycled(holder);
    }

    /**
     * Holds the product captured at bind time, so a tap opens the product the row was bound to.
     */
    private class OnItemClickListener implements View.OnClickListener {

        MinimumProduct product = null;

        public OnItemClickListener(MinimumProduct product) {

            this.product = product;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("name", product.getName());
            bundle.putString("brand", product.getBrand());
            bundle.putInt("reviewCnt", product.getReviewCount());
            bundle.putFloat("grade", product.getRating());

            NavigationUtil.goProduct(v.getContext(), product.getId(), bundle);
        }
    }

}

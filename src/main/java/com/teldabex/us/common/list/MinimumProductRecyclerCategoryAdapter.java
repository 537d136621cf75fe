/*
 * Feeds a RecyclerView with a product list framed by a header row at position 0 and a footer row
 * at the last position, so the row count is always the list size plus two. getItemViewType decides
 * each row's kind from its position and whether the list is empty. onCreateViewHolder builds the
 * header, empty-state and footer rows with their final content. onBindViewHolder fills only the
 * product cells, which map to list index position minus one. Clicking a product cell opens its
 * detail screen, passing a bundle of name, brand, rating and review count.
 */
package com.teldabex.us.common.list;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MinimumProductRecyclerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to load the review-count format string from resources while binding product cells.
     */
    private Context mContext;

    private FragmentManager fragmentManager;
    private ImageLoader mImageLoader;
    /**
     * May be null; getItemCount and getItemViewType then treat it as an empty list.
     */
    private List<MinimumProduct> mProductList;
    private int scrollState = 0;
    /**
     * In the header, title takes precedence over bannerUrl; textForEmptyItem is shown only in the
     * empty-state row.
     */
    private String title, textForEmptyItem;
    private String bannerUrl;

    private Object footer;

    public MinimumProductRecyclerCategoryAdapter(Context context,
                                                 FragmentManager fragmentManager,
                                                 String title,
                                                 String textForEmptyItem,
                                                 String bannerUrl,
                                                 List<MinimumProduct> productList,
                                                 Object footer,
                                                 LongTouchListener listener) {
        mContext = context;
        this.fragmentManager = fragmentManager;
        mProductList = productList;
        // One loader serves both the banner header and the product thumbnails.
        mImageLoader = NetworkClient.getImageLoader();
        this.title = title;
        this.textForEmptyItem = textForEmptyItem;
        this.footer = footer;
        this.bannerUrl = bannerUrl;
    }

    /**
     * Only swaps the reference and calls no notify method, so rows change when the RecyclerView
     * next asks for counts and bindings.
     */
    public void replaceData(List<MinimumProduct> productList) {
        this.mProductList = productList;
    }

    /**
     * The banner is loaded in onCreateViewHolder, not when binding, so a new URL shows only once a
     * fresh header holder is created.
     */
    public void replaceBanner(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * View type: 0 header, 1 item, 2 footer, 3 empty.
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header slot; with no products it becomes the empty-state row
        // instead. For an empty list the count is 2: position 0 is type 3 and position 1 is the
        // footer, type 2.
        if (isPositionHeader(position)) {
            if ((mProductList == null) || (mProductList.size() == 0))
                return 3;
            else
                return 0;
        } else if (isPositionFooter(position)) {
            return 2;
        }
        return 1;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    public boolean isPositionFooter(int position) {
        // With three products getItemCount is 5, so the footer sits at position 4 and positions 1
        // to 3 are items.
        return position == getItemCount() - 1;
    }

    /**
     * ViewHolder 생성.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case 0:
                // If both title and bannerUrl are empty, a zero-height view still fills position 0
                // so item positions keep their offset of one.
                if (!TextUtils.isEmpty(title)) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_text_header, parent, false);
                    ViewHolder.TitleHeaderViewHolder titleHeaderViewHolder = new ViewHolder.TitleHeaderViewHolder(v);
                    titleHeaderViewHolder.header_title.setText(title);
                    holder = titleHeaderViewHolder;
                } else if (!TextUtils.isEmpty(bannerUrl)) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_single_image, parent, false);
                    ViewHolder.SingleBannerHeaderViewHolder singleBannerHeaderViewHolder = new ViewHolder.SingleBannerHeaderViewHolder(v);
                    mImageLoader.displayImage(DataUtil.getBannerImageUrl(bannerUrl), singleBannerHeaderViewHolder.img_header_pager_single);
                    singleBannerHeaderViewHolder.img_header_pager_single.setVisibility(View.VISIBLE);
                    holder = singleBannerHeaderViewHolder;
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
                    holder = new ViewHolder.NoneHeightViewHolder(v);
                }

                break;

            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_type_grid, parent, false);
                holder = new ViewHolder.CategoryViewHolder(v);

                // 취소선
                ((ViewHolder.CategoryViewHolder) holder).listprice.setPaintFlags(
                        ((ViewHolder.CategoryViewHolder) holder).listprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                break;

            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty, parent, false);
                ViewHolder.EmptyViewHolder emptyViewHolder = new ViewHolder.EmptyViewHolder(v);
                // The message is set at creation because onBindViewHolder leaves this row
                // untouched.
                emptyViewHolder.empty_view.setText(textForEmptyItem);
                holder = emptyViewHolder;

                break;
            case 2:
                if (footer != null) {

                }
                // The footer always inflates the zero-height layout; the footer object does not
                // change what is shown.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);

                holder = new ViewHolder.NoneHeightViewHolder(v);
                break;

            default:
                break;
        }
        // getItemViewType yields only 0 to 3, so every real view type gets a holder here.
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the ids of rows shift whenever the list changes.
        return position;
    }

    /**
     * Holder를 리스트에서 삭제할때 이미지는 null로 설정해준다.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the bitmap so a reused cell does not briefly show the previous product's image
        // while the next one loads.
        if (holder instanceof ViewHolder.CategoryViewHolder)
            ((ViewHolder.CategoryViewHolder) holder).image.setImageBitmap(null);

        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final MinimumProduct deal;
        // Only product cells are bound; header, empty and footer content is fixed in
        // onCreateViewHolder.
        switch (getItemViewType(position)) {
            case 1:

                // Subtracts one for the header row: position 1 maps to list index 0.
                deal = mProductList.get(position - 1);

                ViewHolder.CategoryViewHolder holder = ((ViewHolder.CategoryViewHolder) vh);

                // An empty image URL hides the image view rather than leaving the old picture in
                // place.
                if (!(TextUtils.isEmpty(deal.getImgURL()))) {
                    mImageLoader.displayImage(DataUtil.getProductImageUrl(deal.getImgURL(), "sml/", deal.getSource()), holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(deal.getName())) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(deal.getName());
                }

                if (TextUtils.isEmpty(deal.getBrand())) {
                    holder.brand.setVisibility(View.GONE);
                } else {
                    holder.brand.setText(deal.getBrand());
                    holder.brand.setVisibility(View.VISIBLE);
                }

                // A rating of zero or below hides the star bar entirely.
                if(deal.getRating() > 0) {
                    holder.starRatingBar.setRating(deal.getRating());
                    holder.starRatingBar.setVisibility(View.VISIBLE);
                }else holder.starRatingBar.setVisibility(View.GONE);

                // Zero reviews hides the count; otherwise the count fills the resource format
                // string.
                if (deal.getReviewCount() > 0){
                    holder.ratingCnt.setText(String.format(mContext.getResources().getString(R.string.review_review_cnt_long), deal.getReviewCount()));
                    holder.ratingCnt.setVisibility(View.VISIBLE);
                } else holder.ratingCnt.setVisibility(View.GONE);

                showPrice(holder.centPrice, holder.price, deal.getPrice());

                // Each bind attaches a new listener holding the current product, so a recycled
                // holder never opens a stale one.
                holder.item.setOnClickListener(new OnItemClickListener(deal));
                holder.item.setTag(deal);

                break;

            default:
                break;
        }
    }

    /**
     * 숫자를 "."을 기준으로 나누어 표시함.
     * - 1.00 -> 1 (.00)
     * - 1.50 -> 1.50
     */
    private void showPrice(TextView cents, TextView price, long money) {
        // The check runs on the text from Price.getMoney. INVISIBLE rather than GONE keeps the
        // cents view's space, so the dollar text stays in the same place in every cell.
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
        // Adds one header and one footer to the product count; a null list still yields those two
        // rows.
        return (mProductList != null) ? mProductList.size() + 2 : 2;
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    /**
     * 상품을 클릭했을 경우. 상품의 상세 화면으로 이동.
     */
    private class OnItemClickListener implements View.OnClickListener {
        /**
         * The product fixed at bind time; onClick reads its fields only when the cell is tapped.
         */
        MinimumProduct product = null;

        public OnItemClickListener(MinimumProduct productDeal) {
            product = productDeal;
        }

        @Override
        public void onClick(View v) {
            // Passes the name, brand, rating and review count already on hand so the detail screen
            // can show them alongside the product id.
            Bundle productBundle = new Bundle();
            productBundle.putString("name", product.getName());
            productBundle.putString("brand", product.getBrand());
            productBundle.putFloat("grade", product.getRating());
            productBundle.putInt("reviewCnt", product.getReviewCount());

            //Product Detail 로 이동.
            NavigationUtil.goProduct(v.getContext(), product.getId(), productBundle);
        }

    }

}

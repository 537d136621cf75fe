/*
 * A RecyclerView adapter that shows cart items at checkout, one row per item with an image, name,
 * purchase price, quantity and a tag for pre-order or final-sale items. The row layout depends on
 * the size of the list, not on view type: lists of one or two items use the single-item layout and
 * any other size uses the multiple layout. Images load through the shared loader from
 * NetworkClient, built from the first image's MD5 value and the "sml/" segment.
 */
package com.teldabex.us.checkout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.cart.CartItem;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CheckoutItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int NO_DATA = -1;
    private static final int DATA_TYPE = 0;
    private static final int FOOTER_TYPE = 1;


    private Context mContext;
    private ImageLoader mImageLoader;
    private List<CartItem> mCheckoutItemList;

    public CheckoutItemAdapter(Context context, List<CartItem> itemList) {
        mContext = context;
        mCheckoutItemList = itemList;
        mImageLoader = NetworkClient.getImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The switch is on getItemCount, so a count of 1 or 2 picks the one-item layout and any
        // other count, including 0, picks the multiple layout. Every row has the same view type,
        // so holders already created are reused as they are after the count changes.
        switch (getItemCount()){
            case 1:
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_item_listrow_one, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_item_listrow_mutiple, parent, false);
                break;
        }

        ViewHolder.CheckoutItemViewHolder vh = new ViewHolder.CheckoutItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        final CartItem item = mCheckoutItemList.get(position);
        final ViewHolder.CheckoutItemViewHolder holder = (ViewHolder.CheckoutItemViewHolder) vh;

        // Each link is checked because details, the image list or its first entry may be absent or
        // empty; in that case the loader is still called with null for this holder's image.
        if (item.getDetails() != null && item.getDetails().getImages() != null && item.getDetails().getImages().size() > 0 && item.getDetails().getImages().get(0) != null) {
            mImageLoader.displayImage(DataUtil.getProductImageUrl(item.getDetails().getImages().get(0).getOriginalMd5(), "sml/"), holder.image);
        } else {
            mImageLoader.displayImage(null, holder.image);
        }

        // From here on getDetails() is used without a check, so rows past this point need non-null
        // details; only the image branch above allows them to be missing.
        if (!TextUtils.isEmpty(item.getDetails().getName())) {
            holder.title.setText(item.getDetails().getName());
        } else {
            holder.title.setText("");
        }

        String price = Price.getMoney(DataUtil.getPriceForPurchase(item.getDetails()));
        holder.price.setText(price);

        // A quantity of zero or less leaves the text blank; otherwise a value such as 2 is
        // formatted into the quantity string resource.
        if (item.getQuantity() > 0) {
            holder.quantity.setText(String.format(mContext.getResources().getString(R.string.payment_item_quantity), item.getQuantity()));
        } else {
            holder.quantity.setText("");
        }


        // Pre-order is checked first, so an item that is both pre-order and final sale shows only
        // the pre-order tag. Putting the constant first makes a null availability simply not
        // match.
        if("pre_order".equals(item.getDetails().getAvailability())){
            holder.info_tag.setText(mContext.getResources().getString(R.string.detail_preorder));
            holder.info_tag.setTextColor(mContext.getResources().getColor(R.color.tag_preorder));
            holder.info_tag.setBackgroundResource(R.drawable.shape_round_preorder);
            holder.info_tag.setVisibility(View.VISIBLE);
        }else if(item.getDetails().isFinalSale()) {
            holder.info_tag.setText(mContext.getResources().getString(R.string.detail_final_sale));
            holder.info_tag.setTextColor(mContext.getResources().getColor(R.color.tag_final_sale));
            holder.info_tag.setBackgroundResource(R.drawable.shape_round_final_sale);
            holder.info_tag.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the tag's space in the row.
            holder.info_tag.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mCheckoutItemList != null ? mCheckoutItemList.size() : 0;
    }


    private class CardClickerListener implements View.OnClickListener {
        private Context context;
        private CartItem item;

        public CardClickerListener(Context context, CartItem item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
        }
    }
}

/*
 * Feeds the cart's RecyclerView with one header row, one row per cart item and one footer row.
 * Position 0 is the header, positions 1 to n show mCart.get(position-1), and n+1 is the footer;
 * three items give five rows, a null list none. getItemViewType picks a type per position.
 * onCreateViewHolder inflates the empty-cart header or shipping footer only when hasHeader or
 * hasFooter ask for them. onBindViewHolder fills item rows and the footer total. Taps on a row's
 * quantity or delete control go through the shared click listener to the CartCallback the owner
 * passed in.
 */
package com.teldabex.us.cart;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.checkout.model.ShippingOption;
import com.teldabex.us.common.Config;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * setData stores the caller's list itself, so the owner's changes show on the next notify.
     */
    private List<CartItem> mCart;
    private ImageLoader mImageLoader;
    private Context mContext;
    /**
     * Read once in the constructor; when null, the disclaimer stays null and the footer text is
     * left as inflated.
     */
    private Config mConfig = null;
    private String mShippingDisclaimer;
    private final static int HEADER_TYPE=0;
    private final static int DATA_TYPE=1;
    private final static int FOOTER_TYPE=2;
    private final static int EMPTY_FOOTER_TYPE=3;
    private final static int FREE_SHIPPING=30;
    private Dialog dialog;
    private boolean hasHeader = false;
    private boolean hasFooter = false;
    private CartCallback mCartCallback;

    /**
     * Implemented by the owner; called with the row's item from the shared click listener.
     */
    public interface CartCallback {
        void deleteCallback(CartItem m);
        void quaintityCallback(CartItem m);
    }

    /**
     * hasHeader marks the empty-cart header and hasFooter the checkout footer; setData stores both
     * with the list.
     */
    public CartAdapter(Context mContext, boolean hasHeader, List<CartItem> mCart, boolean hasFooter, CartCallback mCartCallback) {
        this.mContext = mContext;
        this.mImageLoader = NetworkClient.getImageLoader();
        mConfig = ConfigManager.get().getConfigData();
        this.mCartCallback = mCartCallback;
        if(mConfig!=null) {
            mShippingDisclaimer =  mConfig.getShippingDisclaimer();
        }

        setData(hasHeader, mCart, hasFooter);
    }

    /**
     * Does not notify; the caller calls notifyDataSetChanged afterwards, as CartActivity does.
     */
    public void setData(boolean hasHeader,List<CartItem> mCart, boolean hasFooter ){
        this.mCart = mCart;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        switch (viewType){
            // Position 0 always has this type; without hasHeader it gets the holder from
            // ViewHolder.getNoneViewHolder instead.
            case HEADER_TYPE:
                if(hasHeader) {
                    View empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_cart_empty, parent, false);
                    ViewHolder.NoCartViewHolder emptyHolder = new ViewHolder.NoCartViewHolder(empty);
                    return emptyHolder;
                }else{
                    return ViewHolder.getNoneViewHolder(parent);
                }

            case DATA_TYPE:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_cart, parent, false);
                ViewHolder.CartViewHolder vh = new ViewHolder.CartViewHolder(v);
                return vh;

            case FOOTER_TYPE:
                if(hasFooter) {
                    View foot = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_cart_checkout, parent, false);
                    ViewHolder.CartShippingViewHolder footHolder = new ViewHolder.CartShippingViewHolder(foot);
                    // An empty or null disclaimer leaves the footer text as inflated.
                    if(!TextUtils.isEmpty(mShippingDisclaimer)){
                        footHolder.shipping_disclaimer.setText(mShippingDisclaimer);
                    }
                    return footHolder;
                }else {
                    return  ViewHolder.getNoneViewHolder(parent);
                }

            case EMPTY_FOOTER_TYPE:
                return ViewHolder.getNoneViewHolder(parent);

        }

        // Reached only for a view type outside the ones above.
        return null;
    }




    @Override
    public int getItemViewType(int position) {
        // Header is checked first, so position 0 is the header even in a two-row list. Example: an
        // empty list gives two rows, 0 as header and 1 as EMPTY_FOOTER_TYPE, because CartActivity
        // passes no footer then.
        if (isPositionHeader(position)) {
            return HEADER_TYPE;
        } else if (isPositionFooter(position)) {
            return hasFooter ? FOOTER_TYPE : EMPTY_FOOTER_TYPE;
        }
        return DATA_TYPE;
    }

    public boolean isPositionHeader(int position) {
        return position == 0 ;
    }

    public boolean isPositionFooter(int position) {
        // Depends on getItemCount, so the last position moves with the list size.
        return position == getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        switch (getItemViewType(position)){

            case DATA_TYPE:
                // Item rows start at position 1 because position 0 is the header.
                final CartItem m  = mCart.get(position-1);
                ViewHolder.CartViewHolder holder = (ViewHolder.CartViewHolder)viewHolder;
                if(!TextUtils.isEmpty(m.getDetails().getName())){
                    holder.title.setText(m.getDetails().getName());
                    holder.title.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE keeps the title's space so the row layout does not shift.
                    holder.title.setVisibility(View.INVISIBLE);
                }

                // Only the first image is shown, at the "sml/" path built by
                // DataUtil.getProductImageUrl.
                if(m.getDetails() !=null && m.getDetails().getImages()!=null && m.getDetails().getImages().size()>0 && m.getDetails().getImages().get(0)!=null   ){
                    String imageUrl = DataUtil.getProductImageUrl(m.getDetails().getImages().get(0).getOriginalMd5(),"sml/");
                    mImageLoader.displayImage(imageUrl, holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                }else{
                    holder.image.setVisibility(View.INVISIBLE);
                }

                // DataUtil picks the purchase price; Price splits it into dollar and cent text for
                // the two views.
                int price = DataUtil.getPriceForPurchase(m.getDetails());
                holder.price.setText(com.teldabex.us.common.Price.getDollars(price));
                holder.cents.setText(com.teldabex.us.common.Price.getCents(price));

                // A quantity of 0 or less leaves the tag null, so the listener's instanceof check
                // ignores taps even if a listener from an earlier bind is still attached.
                if(m.getQuantity() > 0){
                    holder.quantity.setText(String.valueOf(m.getQuantity()));
                    holder.quantity_layout.setTag(m);
                    holder.quantity_layout.setOnClickListener(onClickListener);

                }else{
                    holder.quantity.setText("");
                    holder.quantity_layout.setTag(null);
                }
                // The max-quantity message wins over the sold-out status, and the quantity stays
                // clickable so it can be lowered. Each branch sets the status, tag and clickable
                // state because holders are reused across items.
                if(!isAvailableToPurchaseCompareWithMaxQuantity(m)){
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(String.format(mContext.getResources().getString(R.string.cart_max_quantity),m.getDetails().getMaxCartQuantity()));
                    holder.quantity_layout.setClickable(true);
                    if(holder.info_tag.getVisibility() == View.VISIBLE){
                        holder.info_tag.setVisibility(View.GONE);
                    }
                }
                //>>status sold oud and not active
                else if("out_of_stock".equals(m.getDetails().getAvailability()) || !m.getDetails().isActive()){
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(mContext.getResources().getString(R.string.cart_soldout));
                    holder.quantity_layout.setClickable(false);
                    if(holder.info_tag.getVisibility() == View.VISIBLE){
                        holder.info_tag.setVisibility(View.GONE);
                    }
                }
                //>>if is active
                else{
                    holder.status.setVisibility(View.GONE);
                    holder.quantity_layout.setClickable(true);
                    // Pre-order wins over final sale when both apply.
                    if("pre_order".equals(m.getDetails().getAvailability())){
                        holder.info_tag.setText(mContext.getResources().getString(R.string.detail_preorder));
                        holder.info_tag.setTextColor(mContext.getResources().getColor(R.color.tag_preorder));
                        holder.info_tag.setBackgroundResource(R.drawable.shape_round_preorder);
                        holder.info_tag.setVisibility(View.VISIBLE);
                    }//>>limited sale(final sale)
                    else {
                        if (m.getDetails().isFinalSale()) {
                            holder.info_tag.setText(mContext.getResources().getString(R.string.detail_final_sale));
                            holder.info_tag.setTextColor(mContext.getResources().getColor(R.color.tag_final_sale));
                            holder.info_tag.setBackgroundResource(R.drawable.shape_round_final_sale);
                            holder.info_tag.setVisibility(View.VISIBLE);
                        }else{
                            holder.info_tag.setVisibility(View.GONE);
                        }
                    }
                }


                // The delete control carries the item so the listener can hand it to
                // deleteCallback.
                holder.delete.setTag(m);
                holder.delete.setOnClickListener(onClickListener);
                break;
            case FOOTER_TYPE:
                // The footer total is DataUtil.getSumOfCartList over mCart, split by Price into
                // dollars and cents.
                if(hasFooter) {
                    ViewHolder.CartShippingViewHolder footerHolder = (ViewHolder.CartShippingViewHolder) viewHolder;
                    final int sum = DataUtil.getSumOfCartList(mCart);
                    final String dollars = Price.getDollars(sum);
                    final String cents = Price.getCents(sum);
                    footerHolder.price.setText(dollars);
                    footerHolder.cents.setText(cents);
                }
                break;
        }
    }

    /**
     * This must match CartActivity.isAvailableToPurchaseCompareWithMaxQuantity: a max of 0 or less
     * means no limit.
     */
    private boolean isAvailableToPurchaseCompareWithMaxQuantity(final CartItem item){
        boolean isAvailable = false;
        if(item.getDetails().getMaxCartQuantity()<=0){
            isAvailable = true;
        }else if(item.getDetails().getMaxCartQuantity()>=item.getQuantity()){
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * A null list gives 0 rows, with no header or footer.
     */
    @Override
    public int getItemCount() {
        // 최종갯수 = 장바구니 개수 + 2(헤더,테일포함)
        return mCart !=null ? mCart.size()+2 :0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clearing the bitmap keeps a reused item row from showing the previous item's image until
        // the loader sets the new one.
        if(holder != null && holder instanceof  ViewHolder.CartViewHolder){
            ((ViewHolder.CartViewHolder) holder).image.setImageBitmap(null);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Returns null when there is no config or no option matches. If the free-shipping threshold is
     * at least the cart sum, the first standard option with a charge above 0 gives "<money>
     * <title>". Otherwise the first priority option with no charge gives "FREE <title>". Example:
     * a threshold of 5000 and a sum of 3000 take the standard branch.
     */
    private String getDefaultShippingOptionMessage(){
        String msg = null;
            if(mConfig!=null){
                if(mConfig.getFreeShipping() >= DataUtil.getSumOfCartList(mCart)){
                    for(ShippingOption option :mConfig.getShippingOptions()){
                        if("standard".equals(option.getType())&& option.getShippingCharge()>0){
                            msg = Price.getMoney(option.getShippingCharge())+ " "+option.getTitle();
                            break;
                        }

                    }
                }else{
                    for(ShippingOption option :mConfig.getShippingOptions()){
                        if("priority".equals(option.getType())&& option.getShippingCharge()==0){
                            msg = "FREE "+option.getTitle();
                            break;
                        }

                    }
                }

            }

        return msg;
    }

    /**
     * One listener for all rows, dispatching by view id; the item comes from the view's tag, and a
     * view whose tag is not a CartItem does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.quantity_layout:
                    if(v.getTag() instanceof  CartItem){
                        mCartCallback.quaintityCallback((CartItem)v.getTag());
                    }
                    break;
                case R.id.delete_tv:
                        if(v.getTag() instanceof  CartItem){
                            mCartCallback.deleteCallback((CartItem)v.getTag());
                        }
                    break;
            }
        }
    };


}

/*
 * Shows one order's detail as a RecyclerView list: a header row with the confirmation number and
 * date, one row per ordered item, and a footer with money totals, reward points, shipping,
 * tracking and payment. Row kinds come only from position, so getItemCount, getItemViewType and
 * onBindViewHolder agree on the layout. Position 0 is the header, the last position is the footer,
 * and each position between maps to orderItems at position minus one. Saved addresses are read
 * from the session once, at construction, and looked up by id when the footer is bound. A tap on
 * the tracking line goes through the inner listener, which opens a carrier tracking page in a
 * browser.
 */
package com.teldabex.us.mypage.order;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.Address;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private static final int HEADER_TYPE = 0;
    private static final int DATA_TYPE = 1;
    private static final int FOOTER_TYPE = 2;

    private Context mContext;
    private ImageLoader mImageLoader;

    /**
     * The order on screen; its item list, totals, shipping and payment data feed every row kind.
     */
    private OrderDetail mOrder;
    private List<OrderDetail.OrderItem> orderItems;
    private SimpleDateFormat dateFormat;

    /**
     * The session's saved addresses, read once in the constructor; findAddress searches them to
     * turn the order's shipping address id into text.
     */
    private List<Address> addressList;

    /**
     * The order must be non-null, since its item list is read here. A null item list makes
     * getItemCount return 0, so nothing is drawn.
     */
    public OrderHistoryAdapter(Context context, OrderDetail order) {
        mContext = context;
        mImageLoader = NetworkClient.getImageLoader();

        mOrder = order;
        orderItems = mOrder.getOrderItems();
        this.dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        this.addressList = SessionManager.get().getAddresses();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            // Header text is filled in here, when the holder is created, and onBindViewHolder has
            // no header case. The header therefore shows the order as it was when its holder was
            // made.
            case HEADER_TYPE: {
                View titleHeaderView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listrow_type_text_header, parent, false);

                ViewHolder.TitleHeaderViewHolder titleHeaderViewHolder = new ViewHolder.TitleHeaderViewHolder(titleHeaderView);
                vh = titleHeaderViewHolder;
                titleHeaderViewHolder.header_title.setText(String.format(mContext.getResources().getString(R.string.order_history_number), mOrder.getConfirmationID()));
                titleHeaderViewHolder.header_title.setBackgroundColor(mContext.getResources().getColor(R.color.white_smoke));
                // An empty formatted date hides the subtitle line instead of showing the label
                // with no date.
                String dateString = DataUtil.dateToString(mOrder.getDate(), "MM/dd/yyyy");
                if (TextUtils.isEmpty(dateString)) {
                    titleHeaderViewHolder.subtitle_tv.setVisibility(View.GONE);
                } else {
                    titleHeaderViewHolder.subtitle_tv.setText(String.format(mContext.getResources().getString(R.string.order_history_date), dateString));
                    titleHeaderViewHolder.subtitle_tv.setBackgroundColor(mContext.getResources().getColor(R.color.white_smoke));
                    titleHeaderViewHolder.subtitle_tv.setVisibility(View.VISIBLE);
                }

                break;
            }
            case DATA_TYPE: {
                View orderHistoryView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listrow_order_history, parent, false);
                vh = new ViewHolder.OrderHistoryViewHolder(orderHistoryView);
                break;
            }
            case FOOTER_TYPE: {
                View orderHistoryFooterView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer_order_history_shipping, parent, false);
                vh = new ViewHolder.OrderFooterViewHolder(orderHistoryFooterView);

                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only data and footer rows are bound here; the header and any other type do nothing.
        switch (getItemViewType(position)) {
            case DATA_TYPE:
                // Position 0 is the header, so data rows are shifted by one: position 1 reads item
                // 0, and with three items position 3 reads item 2.
                final OrderDetail.OrderItem item = orderItems.get(position - 1);
                ViewHolder.OrderHistoryViewHolder holder = (ViewHolder.OrderHistoryViewHolder) viewHolder;

                // Empty names and non-positive quantities get empty text rather than being left
                // alone, so a recycled holder never keeps the previous item's text.
                if (!TextUtils.isEmpty(item.getProductName())) {
                    holder.title_tv.setText(item.getProductName());
                } else {
                    holder.title_tv.setText("");
                }

                // The shown price is the line total, unit price times quantity. For example, 12.50
                // × 2 passes 25.00 to Price.getMoney. The price text is cleared when the unit price
                // is zero or less.
                if (item.getSkuPrice() > 0) {
                    holder.price_tv.setText(String.format(mContext.getResources().getString(R.string.order_history_price), Price.getMoney(item.getSkuPrice()*item.getQty())));
                } else {
                    holder.price_tv.setText("");
                }

                if (item.getQty() > 0) {
                    holder.quantity_tv.setText(String.format(mContext.getResources().getString(R.string.order_history_quantity), item.getQty()));
                } else {
                    holder.quantity_tv.setText("");
                }

                // The status line shows only for final-sale items and is hidden otherwise, so its
                // visibility is reset on every bind.
                if (item.isFinalSale()) {
                    holder.status_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.status_tv.setVisibility(View.GONE);
                }

                break;

            case FOOTER_TYPE:
                ViewHolder.OrderFooterViewHolder footerHolder = (ViewHolder.OrderFooterViewHolder) viewHolder;
                // Subtotal, shipping, tax and total are always set, each formatted through
                // Price.getMoney. The reward point lines show only when their counts are above
                // zero.
                footerHolder.subtotal.setText(String.format(mContext.getResources().getString(R.string.order_history_subtotal), Price.getMoney(mOrder.getSubtotal())));
                if (mOrder.getRewardpointSpent() > 0) {
                    footerHolder.memepoint_used.setVisibility(View.VISIBLE);
                    footerHolder.memepoint_used.setText(String.format(mContext.getResources().getString(R.string.order_history_memepoint_used), mOrder.getRewardpointSpent()));
                } else {
                    footerHolder.memepoint_used.setVisibility(View.GONE);
                }

                if (mOrder.getRewardpointEarned() > 0) {
                    footerHolder.memepoint_earned.setVisibility(View.VISIBLE);
                    footerHolder.memepoint_earned.setText(String.format(mContext.getResources().getString(R.string.order_history_memepoint_earned), mOrder.getRewardpointEarned()));
                } else {
                    footerHolder.memepoint_earned.setVisibility(View.GONE);
                }

                footerHolder.shipping_handling.setText(String.format(mContext.getResources().getString(R.string.order_history_shipping_handling), Price.getMoney(mOrder.getShippingAmount())));
                footerHolder.tax.setText(String.format(mContext.getResources().getString(R.string.order_history_tax), Price.getMoney(mOrder.getTaxAmount())));
                footerHolder.order_total.setText(String.format(mContext.getResources().getString(R.string.order_history_order_total), Price.getMoney(mOrder.getGrandTotal())));

                footerHolder.coupon_used.setVisibility(View.GONE);
                footerHolder.discount.setVisibility(View.GONE);

                // The shipping address text is only touched for a positive id. An id of zero or
                // less leaves the text as the layout has it, and an id with no match among the
                // saved addresses gives empty text.
                if (mOrder.getShippingAddressID() > 0) {
                    CharSequence shippingAddress = findAddress(mOrder.getShippingAddressID());
                    if (shippingAddress != null) {
                        footerHolder.shipping_address.setText(String.format(mContext.getResources().getString(R.string.order_history_shipping_address), shippingAddress));
                    } else {
                        footerHolder.shipping_address.setText("");
                    }
                }

                // Carrier and tracking lines hide when their value is empty. The tracking click
                // listener is attached only when a number exists, and it captures both the carrier
                // and the number at bind time.
                if (TextUtils.isEmpty(mOrder.getCarrier())) {
                    footerHolder.order_history_carrier.setVisibility(View.GONE);
                } else {
                    footerHolder.order_history_carrier.setVisibility(View.VISIBLE);
                    footerHolder.order_history_carrier.setText(String.format(mContext.getResources().getString(R.string.order_history_carrier), mOrder.getCarrier()));
                }

                if (TextUtils.isEmpty(mOrder.getTrackingNumber())) {
                    footerHolder.order_history_tracking.setVisibility(View.GONE);
                } else {
                    footerHolder.order_history_tracking.setVisibility(View.VISIBLE);
                    footerHolder.order_history_tracking.setText(String.format(mContext.getResources().getString(R.string.order_history_tracking), mOrder.getTrackingNumber()));
                    footerHolder.order_history_tracking.setOnClickListener(new OnItemClickListener(mOrder.getCarrier(), mOrder.getTrackingNumber()));
                }

                footerHolder.payment_method.setText(String.format(mContext.getResources().getString(R.string.order_history_payment_method), mOrder.getPaymentMethod()));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the items plus one header and one footer. Three items give five rows, an
        // empty list gives two (header and footer only), and a null list gives none.
        if (orderItems != null) {
            return orderItems.size() + 2;
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs before the footer check. With a non-null list the count is at
        // least two, so position 0 and the last position always differ.
        return isPositionHeader(position)
                ? HEADER_TYPE
                : isPositionFooter(position)
                ? FOOTER_TYPE
                : DATA_TYPE;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    public boolean isPositionFooter(int position) {
        // Depends on getItemCount, so the footer position moves whenever the item count changes.
        return position == getItemCount() - 1;
    }

    /**
     * Opens a browser page for the tracking number. Only the carriers "usps" and "fedex" are
     * handled, compared after lower-casing. Any other carrier makes the click do nothing.
     */
    private class OnItemClickListener implements View.OnClickListener {
        /**
         * Both values are captured when the listener is made, so a later change to the order does
         * not affect a listener that already exists.
         */
        String carrier;
        String trackingNumber;

        public OnItemClickListener(String carrier, String trackingNumber) {
            this.carrier = carrier;
            this.trackingNumber = trackingNumber;
        }

        @Override
        public void onClick(View view) {
            // If either value is empty, the click does nothing.
            if (TextUtils.isEmpty(carrier) || TextUtils.isEmpty(trackingNumber)) {
                return;
            }

            // Each carrier's URL template has one %s, filled with the tracking number. If no
            // activity can handle the view intent, the exception is caught and printed, so the tap
            // does nothing visible.
            if (carrier.toLowerCase().equals("usps")) {
                String ext_track_url = "https://tools.usps.com/go/TrackConfirmAction?tLabels=%s";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(ext_track_url, trackingNumber)));
                try {
                    view.getContext().startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (carrier.toLowerCase().equals("fedex")) {
                String ext_track_url = "https://www.fedex.com/Tracking?action=track&tracknumbers=%s";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(ext_track_url, trackingNumber)));
                try {
                    view.getContext().startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Searches the saved addresses in order and takes the first one whose id matches. Returns null
     * when the list is null or nothing matches; otherwise returns the text that
     * DataUtil.getFullAddress builds from the match.
     */
    private CharSequence findAddress(int shippingAddressId) {
        Address findAddress = null;
        if (addressList != null) {
            for (Address address : addressList) {
                if (address.getId() == shippingAddressId) {
                    findAddress = address;
                    break;
                }
            }
        } else {
            return null;
        }

        return findAddress != null ? DataUtil.getFullAddress(findAddress) : null;
    }

}

/*
 * Lists the user's orders in a RecyclerView, one summary row each with confirmation number, date,
 * total, status, carrier and tracking. As in the detail adapter, position 0 and the last position
 * are header and footer rows, and each position between maps to the list at position minus one.
 * Here the header and footer share one layout and holder type and bind nothing. Tapping a row puts
 * the order's id under the "orderId" key, which OrderHistoryFragment reads, and navigates through
 * NavigationUtil.goOrder.
 */
package com.teldabex.us.mypage.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.view.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_TYPE = 0;
    private static final int DATA_TYPE = 1;
    private static final int FOOTER_TYPE = 2;

    private Context mContext;

    private List<Order> mOrderItmes;
    private SimpleDateFormat dateFormat;
    private boolean noData = false;

    /**
     * The list passed in is kept and later grown by addItems, so it must be non-null and
     * modifiable for addItems to work.
     */
    public OrderHistoryListAdapter(Context context, List<Order> orderItems) {
        this.mContext = context;
        this.mOrderItmes = orderItems;
        this.dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }

    /**
     * Null or empty input is ignored. Only the backing list changes; no notify call is made here,
     * so the caller must tell the RecyclerView about the new rows.
     */
    public void addItems(List<Order> orders) {
        if (orders == null || orders.size() <= 0) {
            return;
        }
        mOrderItmes.addAll(orders);
    }

    /**
     * Counts orders only, without the two extra rows that getItemCount adds; returns 0 when the
     * list is null.
     */
    public int getDataItemSize() {
        return mOrderItmes != null ? mOrderItmes.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            // Header and footer use the same layout and holder type, and onBindViewHolder has no
            // case for them.
            case HEADER_TYPE: {
                View orderHistoryHeaderView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_type_height_none, parent, false);

                vh = new ViewHolder.NoneHeightViewHolder(orderHistoryHeaderView);
                break;
            }
            case DATA_TYPE: {
                View orderHistoryView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listrow_order_history_list, parent, false);
                vh = new ViewHolder.OrderHistoryListViewHolder(orderHistoryView);
                break;
            }
            case FOOTER_TYPE: {
                View orderHistoryFooterView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_type_height_none, parent, false);

                vh = new ViewHolder.NoneHeightViewHolder(orderHistoryFooterView);
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case DATA_TYPE:
                // Shifted by one for the header row, so position 1 is order 0.
                Order item = mOrderItmes.get(position - 1);
                ViewHolder.OrderHistoryListViewHolder holder = (ViewHolder.OrderHistoryListViewHolder) viewHolder;

                // A new listener on each bind captures this row's order, so a recycled holder
                // opens the order it now shows.
                holder.listrow_item.setOnClickListener(new OnItemClickListener(item));

                // A confirmation id of zero or less shows a different label, order_history_number,
                // with an empty value.
                if (item.getConfirmationID() > 0) {
                    holder.order_history_number.setText(DataUtil.boldTitle(mContext, mContext.getResources().getString(R.string.order_history_list_number), String.valueOf(item.getConfirmationID())));
                } else {
                    holder.order_history_number.setText(DataUtil.boldTitle(mContext, mContext.getResources().getString(R.string.order_history_number), ""));
                }

                // An empty date still sets the date label, with an empty value, rather than hiding
                // the line.
                String dateString = DataUtil.dateToString(item.getDate(), "MM/dd/yyyy");
                if (!TextUtils.isEmpty(dateString)) {
                    holder.order_history_date.setText(DataUtil.boldTitle(mContext, mContext.getResources().getString(R.string.order_history_list_date), dateString));
                } else {
                    holder.order_history_date.setText(DataUtil.boldTitle(mContext, mContext.getResources().getString(R.string.order_history_list_date), ""));
                }

                holder.order_history_total.setText(DataUtil.boldTitle(mContext, mContext.getResources().getString(R.string.order_history_total), Price.trimZeroCent(item.getGrandTotal())));

                // Status, carrier and tracking lines hide when empty and show again when set, so a
                // recycled row's visibility is reset on each bind.
                if (TextUtils.isEmpty(item.getStatus())) {
                    holder.order_history_status.setVisibility(View.GONE);
                } else {
                    holder.order_history_status.setVisibility(View.VISIBLE);
                    holder.order_history_status.setText(DataUtil.boldTitle(mContext, mContext.getResources().getString(R.string.order_history_status), item.getStatus()));
                }

                if (TextUtils.isEmpty(item.getCarrier())) {
                    holder.order_history_carrier.setVisibility(View.GONE);
                } else {
                    holder.order_history_carrier.setVisibility(View.VISIBLE);
                    holder.order_history_carrier.setText(DataUtil.boldTitle(mContext, mContext.getResources().getString(R.string.order_history_list_carrier), item.getCarrier()));
                }

                if (TextUtils.isEmpty(item.getTrackingNumber())) {
                    holder.order_history_tracking.setVisibility(View.GONE);
                } else {
                    holder.order_history_tracking.setVisibility(View.VISIBLE);
                    holder.order_history_tracking.setText(DataUtil.boldTitle(mContext, mContext.getResources().getString(R.string.order_history_list_tracking), item.getTrackingNumber()));
                }
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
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
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        if (mOrderItmes != null) {
            // Orders plus the header and footer: two orders give four rows, an empty list gives
            // two, and a null list gives none.
            return mOrderItmes.size() + 2;
        }
        return 0;
    }

    private class OnItemClickListener implements View.OnClickListener{

        Order item = null;

        public OnItemClickListener(Order item){
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // Navigation passes the order's getId value, not its confirmation id.
            bundle.putInt("orderId", item.getId());
            NavigationUtil.goOrder(view.getContext(), bundle);
        }
    }

}

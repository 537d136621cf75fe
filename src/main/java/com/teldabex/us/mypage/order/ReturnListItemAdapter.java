/*
 * RecyclerView adapter with one row per OrderDetail.ReturnItem, reusing OrderHistoryViewHolder
 * with the listrow_return_item layout. Row texts come from the order_history string resources,
 * looked up through the Context given to the constructor.
 */
package com.teldabex.us.mypage.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.Price;
import com.teldabex.us.view.ViewHolder;

import java.util.List;

/**
 * The items of one return: name, quantity, line price (unit price times quantity, as in the
 * order's item rows) and, when given, the return reason in status_tv.
 */
public class ReturnListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<OrderDetail.ReturnItem> mItems;

    public ReturnListItemAdapter(Context context, List<OrderDetail.ReturnItem> items) {
        mContext = context;
        // The list is kept as passed, not copied.
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_return_item, parent, false);
        return new ViewHolder.OrderHistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderDetail.ReturnItem item = mItems.get(position);
        ViewHolder.OrderHistoryViewHolder holder = (ViewHolder.OrderHistoryViewHolder) viewHolder;

        holder.title_tv.setText(item.getProductName());
        holder.quantity_tv.setText(String.format(mContext.getResources().getString(R.string.order_history_quantity), item.getQty()));
        // The line total is computed before formatting: for example, skuPrice 5 with qty 3 gives
        // 15, which Price.getMoney formats before it fills order_history_price.
        holder.price_tv.setText(String.format(mContext.getResources().getString(R.string.order_history_price), Price.getMoney(item.getSkuPrice() * item.getQty())));

        // Visibility is set in both branches because a recycled holder may still show the previous
        // item's reason.
        if (TextUtils.isEmpty(item.getReaturnReason())) {
            holder.status_tv.setVisibility(View.GONE);
        } else {
            holder.status_tv.setText(item.getReaturnReason());
            holder.status_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mItems != null ? mItems.size() : 0;
    }
}

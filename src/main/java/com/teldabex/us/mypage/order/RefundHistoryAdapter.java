/*
 * Adapter for a list of returns, with a title header row, one row per return and a footer row with
 * no data. Each return row holds its own nested RecyclerView of returned items. The adapter for
 * that nested list is built once per return id and cached in mAdapterMap, so rebinding reuses it.
 * getItemViewType maps positions to types 0, 1 and 2, and onCreateViewHolder inflates one layout
 * per type. onBindViewHolder fills only type 1 rows, reading the return at the position minus one.
 */
package com.teldabex.us.mypage.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.view.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RefundHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<OrderDetail.Return> mReturns;

    //Adapters of returned items, keyed by return id
    private Map<Integer, RecyclerView.Adapter> mAdapterMap;

    private ScrollableLinearLayoutManager mLayoutManager;

    private SimpleDateFormat dateFormat;

    public RefundHistoryAdapter(Context context, List<OrderDetail.Return> returns) {
        mContext = context;
        mReturns = returns;
        // The map is keyed by return id, so two returns with the same id would share one nested
        // adapter.
        mAdapterMap = new TreeMap<>();

        mLayoutManager = new ScrollableLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                ViewHolder.TitleHeaderViewHolder headerViewHolder;
                View list_header = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_type_text_header, parent, false);
                headerViewHolder = new ViewHolder.TitleHeaderViewHolder(list_header);
                // The header text never changes, so it is set when the holder is created and the
                // header needs no binding.
                headerViewHolder.header_title.setText(parent.getContext().getResources().getString(R.string.order_history_refund));
                headerViewHolder.header_title.setBackgroundColor(mContext.getResources().getColor(R.color.white_smoke));
                holder = headerViewHolder;
                break;
            case 2:
                ViewHolder.NoneHeightViewHolder footerViewHolder;
                View list_footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
                // The footer holder carries no data and is never bound.
                footerViewHolder = new ViewHolder.NoneHeightViewHolder(list_footer);
                holder = footerViewHolder;

                break;
            case 1:
                ViewHolder.RefundHistoryViewHolder itemViewHolder;
                View list_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_refund_history, parent, false);
                itemViewHolder = new ViewHolder.RefundHistoryViewHolder(list_item);
                // Each item holder gets its own layout manager, because a RecyclerView
                // LayoutManager can be attached to only one RecyclerView at a time.
                itemViewHolder.refunded_item_list.setLayoutManager(new ScrollableLinearLayoutManager(parent.getContext()));
                holder = itemViewHolder;
                break;

        }

        // Stays null for any type other than 0, 1 or 2, and getItemViewType returns only those
        // three.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows fall through the switch without binding.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 1:
                ViewHolder.RefundHistoryViewHolder itemViewHolder = (ViewHolder.RefundHistoryViewHolder) holder;

                // position 0 is the header
                OrderDetail.Return returndData = mReturns.get(position -1);

                // An empty result from DataUtil.dateToString hides the date line instead of
                // filling the format string with a blank date.
                String dateString = DataUtil.dateToString(returndData.getDate(),"MM/dd/yyyy");
                if ( TextUtils.isEmpty(dateString) ) {
                    itemViewHolder.refund_date.setVisibility(View.GONE);
                } else {
                    itemViewHolder.refund_date.setVisibility(View.VISIBLE);
                    itemViewHolder.refund_date.setText(String.format(mContext.getResources().getString(R.string.order_history_refund_date_string),dateString));
                }
                // The nested adapter is created on the first bind of this return id and reused on
                // later binds, so scrolling back does not rebuild it.
                if (!mAdapterMap.containsKey(returndData.getId())) {
                    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new ReturnListItemAdapter(mContext, returndData.getReturnedItems());
                    adapter.setHasStableIds(false);
                    mAdapterMap.put(returndData.getId(), adapter);
                }
                itemViewHolder.refunded_item_list.setAdapter(mAdapterMap.get(returndData.getId()));
                // The cash amount is formatted by Price.getMoney. Point values go into the string
                // resources' placeholders as they are.
                itemViewHolder.cash_refunded.setText(String.format(mContext.getResources().getString(R.string.order_history_refund_cash_refunded),Price.getMoney(returndData.getGrandTotal())));
                itemViewHolder.memepoint_used_refunded.setText(String.format(mContext.getResources().getString(R.string.order_history_memepoint_used_refunded), returndData.getRewardpointSpent()));
                itemViewHolder.memepoint_earned_refunded.setText(String.format(mContext.getResources().getString(R.string.order_history_memepoint_earned_returned), returndData.getRewardpointEarned()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows hold the header and footer. For example, 3 returns give 5 rows: position
        // 0 is the header, positions 1 to 3 are returns and position 4 is the footer. An empty
        // list still shows the header and footer, and a null list shows no rows.
        return mReturns != null ? mReturns.size() + 2 : 0;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    public boolean isPositionFooter(int position) {
        // Depends on getItemCount, so the last row is always the footer whatever the list size.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first. With one return the count is 3, and positions 0, 1 and 2
        // map to types 0, 1 and 2.
        return isPositionHeader(position) ? 0 :
                isPositionFooter(position) ? 2 : 1;
    }

}

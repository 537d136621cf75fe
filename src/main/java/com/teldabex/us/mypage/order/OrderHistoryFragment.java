/*
 * Screen that shows one order's detail. The order id comes from the fragment arguments, a detail
 * request is sent through MyPageManager, and the result arrives at orderHistoryLoaded through the
 * "noti/user/order/detail" notification. onCreateView runs first in the fragment lifecycle, so the
 * list and refund views exist before onActivityCreated reads the id and sends the request. Each
 * result builds an OrderHistoryAdapter for the list and, separately, a hand-built block of refund
 * rows: one row per return, with that return's items nested inside it.
 */
package com.teldabex.us.mypage.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.manager.MyPageManager;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

public class OrderHistoryFragment extends ContentFragment {

    private int orderId;
    private LinearLayoutManager mLayoutManager;
    private OrderHistoryAdapter mOrderHistoryAdapter;

    private RecyclerView mRecyclerView;
    private LinearLayout mRefundLayout;
    private TextView mRefundTitle;

    /**
     * The latest loaded detail; setRefundView reads it, and it is replaced on each result.
     */
    private OrderDetail orderDetail;


    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen view on every resume, not only when the fragment is first created.
        TrackerUtil.sendView("order_history");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_history, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.order_history_recyclerview);
        mRefundLayout = (LinearLayout) v.findViewById(R.id.refund_layout);
        mRefundTitle = (TextView) v.findViewById(R.id.refund_title);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initRefreshView();
        loadData();
    }

    private void init() {
        // Reads the id that OrderHistoryListAdapter's click handler stores under the same key.
        // getArguments must be non-null, and Bundle.getInt gives 0 when the key is absent.
        orderId = getArguments().getInt("orderId");
    }

    private void initRefreshView() {

    }

    private void loadData() {
        // Nothing comes back from this call; the detail arrives through the notification that
        // orderHistoryLoaded listens for.
        MyPageManager.get().requestOrderHistoryDetail(orderId);
    }

    @Listener("noti/user/order/detail")
    public void orderHistoryLoaded(INotification notification) {
        // A failed request posts a null body. In that case nothing on screen changes.
        if (notification.getBody() instanceof OrderDetail) {
            orderDetail = (OrderDetail) notification.getBody();
            // Every result gets a new adapter holding its OrderDetail.
            mOrderHistoryAdapter = new OrderHistoryAdapter(getContext(), orderDetail);
            mRecyclerView.setAdapter(mOrderHistoryAdapter);
            setRefundView();
        }

    }

    private void setRefundView() {
        // Old rows are removed first, so a second result does not add its returns after the first
        // result's.
        if(mRefundLayout != null && mRefundLayout.getChildCount() > 0){
            mRefundLayout.removeAllViews();
        }

        // The title and block are shown only when there is at least one return; a null or empty
        // list hides both.
        if(orderDetail != null && orderDetail.getReturns() != null && orderDetail.getReturns().size() > 0){
            for(OrderDetail.Return returnData : orderDetail.getReturns()){
                setRefundLayout(returnData);
            }
            mRefundTitle.setVisibility(View.VISIBLE);
            mRefundLayout.setVisibility(View.VISIBLE);
        }else{
            mRefundTitle.setVisibility(View.GONE);
            mRefundLayout.setVisibility(View.GONE);
        }
    }

    private void setRefundLayout(OrderDetail.Return refundData){
        if(refundData != null){
            // Inflated without a parent and added to mRefundLayout at the end, one view per
            // non-null return; null entries are skipped.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.listrow_refund_history, null);

            TextView refund_date = (TextView) v.findViewById(R.id.refund_date);
            LinearLayout refunded_item_layout = (LinearLayout) v.findViewById(R.id.refunded_item_layout);
            TextView cash_refunded = (TextView) v.findViewById(R.id.cash_refunded);
            TextView memepoint_used_refunded = (TextView) v.findViewById(R.id.memepoint_used_refunded);
            TextView memepoint_earned_refunded = (TextView) v.findViewById(R.id.memepoint_earned_refunded);

            String dateString = DataUtil.dateToString(refundData.getDate(), "MM/dd/yyyy");
            if (TextUtils.isEmpty(dateString)) {
                refund_date.setVisibility(View.GONE);
            } else {
                refund_date.setVisibility(View.VISIBLE);
                refund_date.setText(String.format(getContext().getResources().getString(R.string.order_history_refund_date_string), dateString));
            }

            // Returned items go into this return's own inner layout, not into mRefundLayout.
            if(refundData.getReturnedItems() != null){
                for(OrderDetail.ReturnItem item : refundData.getReturnedItems()){
                    setRefundItemLayout(item, refunded_item_layout);
                }
            }

            // Cash refunded uses the return's grand total. The reward point lines are always set
            // here, even at zero, whereas the order footer hides them when they are zero.
            cash_refunded.setText(String.format(getResources().getString(R.string.order_history_refund_cash_refunded), Price.getMoney(refundData.getGrandTotal())));
            memepoint_used_refunded.setText(String.format(getResources().getString(R.string.order_history_memepoint_used_refunded), refundData.getRewardpointSpent()));
            memepoint_earned_refunded.setText(String.format(getResources().getString(R.string.order_history_memepoint_earned_returned), refundData.getRewardpointEarned()));

            mRefundLayout.addView(v);
        }
    }

    private void setRefundItemLayout(OrderDetail.ReturnItem refundItem, LinearLayout layout){
        if(refundItem != null){
            // Reuses the ordered-item row layout. Unlike the adapter, empty names and non-positive
            // prices or quantities leave the layout's default text. The price is the line total:
            // 4.00 × 3 gives 12.00.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.listrow_order_history, null);

            TextView price_tv = (TextView) v.findViewById(R.id.price_tv);
            TextView title_tv = (TextView) v.findViewById(R.id.title_tv);
            TextView quantity_tv = (TextView) v.findViewById(R.id.quantity_tv);

            if (!TextUtils.isEmpty(refundItem.getProductName())) {
                title_tv.setText(refundItem.getProductName());
            }

            if (refundItem.getSkuPrice() > 0) {
                price_tv.setText(String.format(getResources().getString(R.string.order_history_price), Price.getMoney(refundItem.getSkuPrice()*refundItem.getQty())));
            }

            if (refundItem.getQty() > 0) {
                quantity_tv.setText(String.format(getResources().getString(R.string.order_history_quantity), refundItem.getQty()));
            }

            layout.addView(v);
        }
    }
}

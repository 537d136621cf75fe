/*
 * Shows one row per card, and a long press offers deletion. Each bind stores the card as the row's
 * tag, so a single shared long-click listener can find it. showPopup then opens a one-item dialog,
 * and choosing delete calls PaymentCallback.deleteCard with the card id. The adapter only reports
 * the id, and whoever owns the callback carries out the delete.
 */
package com.teldabex.us.mypage.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.mypage.Card;
import com.teldabex.us.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One listener instance serves every row and reads the card from the view tag set in
     * onBindViewHolder.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.card_layout:
                    Card card = (Card) v.getTag();
                    showPopup(v.getContext(), card);
                    break;
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };
    private Context mContext;
    private List<Card> mCardList;
    private PaymentCallback paymentCallback;

    public PaymentListAdapter(Context context, List<Card> cardList, PaymentCallback callback) {
        mContext = context;
        mCardList = cardList;
        this.paymentCallback = callback;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder.CardViewHolder viewHolder;

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_card_info, parent, false);
        viewHolder = new ViewHolder.CardViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder.CardViewHolder vh = (ViewHolder.CardViewHolder) holder;
        Card card = mCardList.get(position);
        // Colors and the dimming layer are reset on every bind, because holders are reused and may
        // still carry state from another row.
        vh.card_type.setTextColor(mContext.getResources().getColor(R.color.box_black));
        vh.card_info_password.setTextColor(mContext.getResources().getColor(R.color.box_black));
        vh.card_last_four.setTextColor(mContext.getResources().getColor(R.color.box_black));
        vh.alpha_layout.setVisibility(View.GONE);
        // Padded with zeros to four digits, so 42 shows as 0042.
        vh.card_last_four.setText(String.format("%04d", card.getLastFour()));


        // Without a type name, both the card image and the type label are hidden.
        if (!TextUtils.isEmpty(card.getType())) {
            vh.card_image.setImageResource(DataUtil.getCardTypeByName(card.getType()));
            vh.card_image.setVisibility(View.VISIBLE);
            vh.card_type.setText(card.getType());
            vh.card_type.setVisibility(View.VISIBLE);
        } else {
            vh.card_image.setVisibility(View.GONE);
            vh.card_type.setVisibility(View.GONE);
        }

        vh.card_layout.setTag(card);
        vh.card_layout.setLongClickable(true);
        vh.card_layout.setOnLongClickListener(longClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mCardList != null ? mCardList.size() : 0;
    }

    private void showPopup(Context context, final Card card) {
        try {

            final String delete = context.getResources().getString(R.string.address_delete);

            final List<String> list = new ArrayList<>();
            // Delete is the only entry, so the dialog shows a single choice.
            list.add(delete);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String text = list.get(which);

                    // The choice is matched by its label text, not by its index.
                    if (text.equals(delete)) {
                        paymentCallback.deleteCard(card.getId());
                    }
                }
            });

            AlertDialog alert = builder.create();
            ListView listView = alert.getListView();
            // The divider is set on the dialog's list before the dialog is shown.
            listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.light_grey)));

            alert.show();
        } catch (Exception e) {
            // Any failure while building the dialog is printed, and no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the adapter's owner to carry out the deletion of a card by its id.
     */
    public static interface PaymentCallback {
        public void deleteCard(int cardId);
    }
}

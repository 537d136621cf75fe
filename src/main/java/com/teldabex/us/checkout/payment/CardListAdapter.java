/*
 * Shows payment cards in a RecyclerView as a blank header row, one row per Card, and an "Add Card"
 * footer row, so adapter positions are offset by one from list indices. Tapping a card row marks
 * that Card selected in the shared list through DataUtil and redraws every row. Tapping the footer
 * opens the card entry screen. The selected payment method string decides whether card rows are
 * dimmed and inert (PayPal) or clickable (credit card). The owning screen swaps list and method
 * with replaceData and must then call notifyDataSetChanged itself.
 */
package com.teldabex.us.checkout.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.mypage.Card;
import com.teldabex.us.view.ViewHolder;

import java.util.Iterator;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Held by reference, so selection changes made here through DataUtil land in the caller's
     * list. It may be null, which getItemCount treats as no cards.
     */
    private List<Card> mCardList;

    /**
     * One of the SelectPaymentActivity payment type strings; only the PayPal and credit card
     * values change row behaviour in onBindViewHolder.
     */
    private String mSelectedMethod;

    public CardListAdapter(Context context, List<Card> cardList, String selectedMethod) {
        this.mContext = context;
        this.mCardList = cardList;
        this.mSelectedMethod = selectedMethod;
    }

    /**
     * Swaps the backing data without notifying RecyclerView, so callers follow it with
     * notifyDataSetChanged, as SelectPaymentActivity.setCardListView does.
     */
    public void replaceData(List<Card> cardList, String selectedMethod) {
        this.mCardList = cardList;
        this.mSelectedMethod = selectedMethod;
    }

    /**
     * Shared by every card row and the footer; a card row carries its Card in the view tag set
     * during binding, which is how the tapped card is found here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.card_layout:
                    DataUtil.setSelectedCard(mCardList, (Card) view.getTag());
                    // Selecting one card changes the highlight of the others too, so all rows are
                    // rebound rather than just the tapped one.
                    notifyDataSetChanged();
                    break;
                case R.id.add_layout:
                    NavigationUtil.goCardSave(view.getContext());
                    break;
            }
        }
    };

    private void setFilterdList() {
        Iterator<Card> iterator = mCardList.iterator();
        if (iterator.hasNext()) {
            Card card = iterator.next();
            if (!card.isQuickCheckout() || !TextUtils.isEmpty(card.getDeletedAt())) {
                iterator.remove();
            }
        }
    }

    // View types: 0 = empty header, 1 = card row, 2 = "Add Card" footer
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder.CardViewHolder cardViewHolder = null;
        ViewHolder.NoneHeightViewHolder noneHeightViewHolder = null;
        ViewHolder.AddressAddViewHolder addressAddViewHolder = null;

        // Footer setup happens once here rather than in onBindViewHolder, since its title and
        // listener do not depend on position; an unknown view type returns null.
        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
                noneHeightViewHolder = new ViewHolder.NoneHeightViewHolder(headerView);
                return noneHeightViewHolder;
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_card_info, parent, false);
                cardViewHolder = new ViewHolder.CardViewHolder(view);
                return cardViewHolder;
            case 2:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_add, parent, false);
                addressAddViewHolder = new ViewHolder.AddressAddViewHolder(footerView);
                addressAddViewHolder.title_add.setText("Add Card");
                addressAddViewHolder.add_address_layout.setOnClickListener(clickListener);
                return addressAddViewHolder;
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder.CardViewHolder cardHolder = null;
        switch (getItemViewType(position)) {
            case 0:
                break;
            case 1:
                cardHolder = (ViewHolder.CardViewHolder) holder;
                // Position 0 is the header, so card row p shows list index p - 1; with three
                // cards, positions 1 to 3 map to indices 0 to 2.
                Card card = mCardList.get(position - 1);
                // Selected cards get the pink rounded background, box_black text and no dimming
                // overlay; others get a white background, box_black_60 text and a visible overlay.
                if (card.isSelected()) {
                    cardHolder.content_layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_round_pink_white_solid));
                    cardHolder.card_type.setTextColor(mContext.getResources().getColor(R.color.box_black));
                    cardHolder.card_info_password.setTextColor(mContext.getResources().getColor(R.color.box_black));
                    cardHolder.card_last_four.setTextColor(mContext.getResources().getColor(R.color.box_black));
                    cardHolder.alpha_layout.setVisibility(View.GONE);
                } else {
                    cardHolder.content_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    cardHolder.card_type.setTextColor(mContext.getResources().getColor(R.color.box_black_60));
                    cardHolder.card_info_password.setTextColor(mContext.getResources().getColor(R.color.box_black_60));
                    cardHolder.card_last_four.setTextColor(mContext.getResources().getColor(R.color.box_black_60));
                    cardHolder.alpha_layout.setVisibility(View.VISIBLE);
                }
                // Zero-pads the stored number to four digits, so a last four of 42 shows as 0042.
                cardHolder.card_last_four.setText(String.format("%04d", card.getLastFour()));
                // Without a card type there is no name to look up a drawable for, so both the icon
                // and the label are hidden.
                if (!TextUtils.isEmpty(card.getType())) {
                    cardHolder.card_image.setImageResource(DataUtil.getCardTypeByName(card.getType()));
                    cardHolder.card_image.setVisibility(View.VISIBLE);
                    cardHolder.card_type.setText(card.getType());
                    cardHolder.card_type.setVisibility(View.VISIBLE);
                } else {
                    cardHolder.card_image.setVisibility(View.GONE);
                    cardHolder.card_type.setVisibility(View.GONE);
                }
                // The payment method overrides the selection styling above: under PayPal every
                // card is dimmed and loses its click listener, under credit card the overlay is
                // hidden and the row is tagged and made clickable; any other method leaves the row
                // as styled above.
                if (SelectPaymentActivity.PAYMENT_TYPE_PAYPAL.equals(mSelectedMethod)) {
                    cardHolder.alpha_layout.setVisibility(View.VISIBLE);
                    cardHolder.card_layout.setOnClickListener(null);
                } else if (SelectPaymentActivity.PAYMENT_TYPE_CREDIT_CARD.equals(mSelectedMethod)) {
                    cardHolder.alpha_layout.setVisibility(View.GONE);
                    cardHolder.card_layout.setTag(card);
                    cardHolder.card_layout.setOnClickListener(clickListener);
                }
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Header and footer are always present, so an empty or null list still yields 2 rows and
        // three cards yield 5.
        return mCardList == null ? 2 : mCardList.size() + 2;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    public boolean isPositionFooter(int position) {
        // Depends on getItemCount, so the footer is always the last position: with three cards it
        // is position 4.
        return (position == getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With no cards the count is 2, making position 0 the header and position 1 the footer, so
        // no card row is ever requested.
        return isPositionHeader(position) ? 0 : isPositionFooter(position) ? 2 : 1;
    }
}

/*
 * Lets the user choose between PayPal and a saved payment card, starting from the method string
 * and card list passed in the "paymentMethod" and "card" intent extras. The card list is shown
 * through CardListAdapter and shared with it, so selecting a card there changes the same Card
 * objects this screen later returns. Tapping an option row switches mSelectedMethod and rebinds
 * the list. Choosing card with no saved cards opens the card entry screen instead, and a card
 * added there arrives through onActivityResult and becomes the selection. Save sends the method
 * and list back with RESULT_OK, while the left toolbar button and back leave without them.
 */
package com.teldabex.us.checkout.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.checkout.CheckoutPaymentOptionItemView;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.mypage.Card;

import java.util.ArrayList;
import java.util.List;

public class SelectPaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult for a newly added card.
     */
    public static final int REQUEST_CODE_ADD_CARD = 1001;

    /**
     * Payment method values carried in and out through the paymentMethod extra; this screen itself
     * only ever sets the credit card and PayPal values.
     */
    public static final String PAYMENT_TYPE_NONE = "none";
    public static final String PAYMENT_TYPE_CREDIT_CARD = "stripe";
    public static final String PAYMENT_TYPE_PAYPAL = "braintree_paypal";
    public static final String PAYMENT_TYPE_ANDROID_PAY = "android_pay";
    public static final String PAYMENT_TYPE_FREE = "free";

    private CheckoutPaymentOptionItemView mPaypalLayout;
    private CheckoutPaymentOptionItemView mCardLayout;
    private RecyclerView mRecyclerView;
    private ScrollableLinearLayoutManager mLayoutManager;
    private RelativeLayout mAddressLayout;
    private String mSelectedMethod;
    private List<Card> mCardList;
    /**
     * Collects only the cards added during this visit; the same Card objects are also appended to
     * mCardList.
     */
    private List<Card> mLocalCardList;
    private CardListAdapter mCardListAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        TrackerUtil.sendView("select_payment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add-card result is handled; cancelled or other results leave the list
        // and selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_CARD) {
                // mLocalCardList starts null and is created on the first added card; mCardList is
                // normally already set by init.
                if (mCardList == null) {
                    mCardList = new ArrayList<>();
                }
                if (mLocalCardList == null) {
                    mLocalCardList = new ArrayList<>();
                }
                Card card = new Card();
                card.setType(data.getStringExtra("type"));
                // Missing integer extras default to 0, which the adapter would show as a last four
                // of 0000.
                card.setExpMonth(data.getIntExtra("exp_month", 0));
                card.setExpYear(data.getIntExtra("exp_year", 0));
                card.setLastFour(data.getIntExtra("last4", 0));
                card.setQuickCheckout(true);
                card.setTokenId(data.getStringExtra("tokenId"));
                mCardList.add(card);
                mLocalCardList.add(card);
                // Marks the new card selected before the rebind; setCardSelected then sees a
                // non-empty list, so it refreshes the adapter instead of reopening card entry.
                DataUtil.setSelectedCard(mCardList, card);
                mSelectedMethod = PAYMENT_TYPE_CREDIT_CARD;
                setCardSelected();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment);
        // Order matters: init fills mCardList before anything reads it, initView creates
        // mRecyclerView before setBasicView may rebind the list, and setCardListView runs last so
        // the adapter exists even when no method was preselected.
        init();
        initToolbar();
        initView();
        setBasicView();
        setCardListView();
    }

    private void init() {
        if (getIntent() != null) {
            mSelectedMethod = getIntent().getStringExtra("paymentMethod");
            mCardList = getIntent().getParcelableArrayListExtra("card");
        }
        if (mCardList == null) {
            mCardList = new ArrayList<>();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customBar = getLayoutInflater().inflate(R.layout.actionbar_text_right, null);
        actionBar.setCustomView(customBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        ((TextView) findViewById(R.id.container_title_text)).setText(getResources().getString(R.string.title_payment_info));
        // The bottom line view is shown only below API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
        } else
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        // The left toolbar button and the Save text both route to onClick, which tells them apart
        // by view id.
        findViewById(R.id.container_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.right_text)).setText(getResources().getString(R.string.save));
        findViewById(R.id.right_text).setOnClickListener(this);
    }

    private void initView() {
        mPaypalLayout = (CheckoutPaymentOptionItemView) findViewById(R.id.paypal_layout);
        mCardLayout = (CheckoutPaymentOptionItemView) findViewById(R.id.card_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.card_recyclerview);
        mLayoutManager = new ScrollableLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mPaypalLayout.setOnClickListener(this);
        mCardLayout.setOnClickListener(this);
    }

    private void setBasicView() {
        setPaypalLayout();
        setCardLayout();
        // A preset credit card method with an empty card list goes straight to the card entry
        // screen during onCreate. Any other value, such as null or none, leaves both options
        // unselected.
        if (PAYMENT_TYPE_CREDIT_CARD.equals(mSelectedMethod))
            setCardSelected();
        else if (PAYMENT_TYPE_PAYPAL.equals(mSelectedMethod))
            setPaypalSelected();

    }

    private void setCardListView() {
        // The first call only creates the adapter. Later calls also make sure some card is
        // selected, defaulting to the first, before pushing the new list and method and notifying,
        // since replaceData does not notify.
        if (mCardListAdapter == null) {
            mCardListAdapter = new CardListAdapter(this, mCardList, mSelectedMethod);
        } else {
            if (mCardList != null && mCardList.size() > 0) {
                if (DataUtil.getSelectedCard(mCardList) == null)
                    DataUtil.setSelectedCard(mCardList, mCardList.get(0));
            }
            mCardListAdapter.replaceData(mCardList, mSelectedMethod);
            mCardListAdapter.notifyDataSetChanged();
        }
        // Reattached on every call, which also covers the first call where the adapter has just
        // been created.
        mRecyclerView.setAdapter(mCardListAdapter);
    }

    private void setPaypalLayout() {
        mPaypalLayout.setTitle("PayPal");
        mPaypalLayout.setRightIcon(R.drawable.paypal);
    }

    private void setCardLayout() {
        mCardLayout.setTitle("Card Debit/Credit");
    }

    private void setPaypalSelected() {
        mPaypalLayout.setSelected(true);
        mCardLayout.setSelected(false);
        mSelectedMethod = PAYMENT_TYPE_PAYPAL;
        // Rebinding makes the adapter dim every card row and drop their click listeners.
        setCardListView();
    }

    private void setCardSelected() {
        // Set before the empty-list check, so it already holds the credit card value when card
        // entry is opened and the early return skips the highlight changes below.
        mSelectedMethod = PAYMENT_TYPE_CREDIT_CARD;
        if (mCardList != null) {
            // No saved card yet: open the card entry screen instead
            if (mCardList.size() == 0) {
                NavigationUtil.goCardSave(this);
                return;
            } else
                setCardListView();
        }
        mPaypalLayout.setSelected(false);
        mCardLayout.setSelected(true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container_left:
                finish();
                break;
            case R.id.right_text:
                Intent intent = new Intent();
                intent.putExtra("paymentMethod", mSelectedMethod);
                // The cast holds because init always leaves an ArrayList in mCardList; the Card
                // objects carry any selection made in the adapter.
                intent.putParcelableArrayListExtra("card", (ArrayList<? extends Parcelable>) mCardList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.paypal_layout:
                setPaypalSelected();
                break;
            case R.id.card_layout:
                setCardSelected();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * Asks for confirmation and closes the screen only on the positive button; the negative button
     * just lets the dialog close.
     */
    private void checkAddCard() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    finish();
                }
            }
        };
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.cart_delete_confirm))
                .setPositiveButton(getResources().getString(R.string.cart_delete_yes), listener)
                .setNegativeButton(getResources().getString(R.string.cart_delete_no), listener)
                .show();
    }

}

/*
 * Runs the checkout screen. It shows the cart items, the shipping address, the shipping option,
 * the payment method, the coupon and the points to redeem. It computes subtotal, tax, shipping and
 * grand total in cents and submits the order through CheckoutManager. Data arrives asynchronously:
 * loadUser and CartManager.loadCart trigger the "noti/user/loaded" and "noti/cart/loaded"
 * listeners, loadCoupon and loadDisableCoupon report to couponCallbackCompleted, and
 * processCheckout ends in the "noti/payment/complete" listener. Each arrival refreshes only the
 * views its data allows, so user, cart and coupon results may land in any order and totals are
 * recomputed from the shared fields each time. Sub-screens for payment selection, address entry,
 * phone entry and the Braintree drop-in report back through onActivityResult.
 */
package com.teldabex.us.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.facebook.appevents.AppEventsLogger;
import com.teldabex.us.R;
import com.teldabex.us.cart.CartDiscountAndPoints;
import com.teldabex.us.cart.CartItem;
import com.teldabex.us.checkout.model.ShippingOption;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.Config;
import com.teldabex.us.common.Price;
import com.teldabex.us.common.ProgressViewActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.CartManager;
import com.teldabex.us.manager.CheckoutManager;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.Address;
import com.teldabex.us.mypage.Card;
import com.teldabex.us.mypage.User;
import com.teldabex.us.mypage.order.OrderDetail;
import com.teldabex.us.nexus.interfaces.INotification;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick switches on the view id for the toolbar back area, the
 * place-order button, and the shipping, shipping-option and payment rows, and ignores any other id
 * it receives.
 */
public class CheckoutActivity extends ProgressViewActivity implements View.OnClickListener {
    private final String TAG = CheckoutActivity.class.getSimpleName();
    /**
     * Request codes handed to the navigation helpers and the drop-in launcher; onActivityResult
     * compares incoming results against them to decide which state to update.
     */
    public static final int REQUEST_CODE_ADDRESS = 0;
    public static final int REQUEST_CODE_BRAIN_TREE = 13;
    public static final int REQUEST_CODE_ADDRESS_INPUT = 4;
    public static final int REQUEST_PAYMENT_SELECTION = 5;

    private RecyclerView mRecyclerView;
    private Button mPlaceOrderBtn;
    private CheckoutInformationView mShippingView;
    private CheckoutInformationView mPaymentView;
    private CheckoutInformationView mShippingOptionView;
    private OrderInformationView mSubtotalCostView;
    private OrderInformationView mShippingCostView;
    private OrderInformationView mTaxCostView;
    private OrderInformationView mGrandTotalCostView;
    private OrderInformationView mCouponCostView;
    private OrderInformationView mMemePointCostView;
    private OrderInformationView mRewardCostView;
    private OrderInformationView mPhoneNumber;
    private PaymentOptionView mCouponView;
    private PaymentOptionView mMemempointView;

    private CheckoutItemAdapter mCheckoutItemAdapter;

    private User mUser = null;
    /**
     * Config snapshot from ConfigManager; while it is null, shipping options are not calculated,
     * point redemption is not offered and the points cost row stays hidden.
     */
    private Config mConfig = null;
    /**
     * Cart items from the cart-loaded notification, null until then; their sum in cents feeds the
     * subtotal, the tax, the shipping price ranges and the totals.
     */
    private List<CartItem> mCartList;
    /**
     * Options whose price range fits the discounted subtotal, rebuilt by calculateShippingOption;
     * the current choice is whichever element carries the selected flag, not a separate field.
     */
    private List<ShippingOption> mAvailableShippingOptions;
    /**
     * The user's addresses with soft-deleted entries removed; set in userInfoLoaded and used for
     * tax, checkout and the next-day phone step.
     */
    private List<Address> mAddressList;
    /**
     * Usable cards; restored from saved state or replaced by the payment selection screen, and
     * derived from the user only when still null.
     */
    private List<Card> mCardList;
    /**
     * Payment mode that drives onClick and setPaymentView: "none", "stripe", "braintree_paypal",
     * "free" or whatever the selection screen returns. setGrandTotalView forces "free" when the
     * total is 0 and turns "free" back into "none" when the total becomes positive.
     */
    private String mPaymentMethod = "none";
    /**
     * Points chosen for redemption, worth centsPerPoint cents each. The popup keeps it a multiple
     * of the checkout points interval, calculateMemepoint may lower it, and it is saved across
     * recreation.
     */
    private int mMemepointUse;
    /**
     * Latest discount-and-points response; it supplies the discount, the free-shipping flag and
     * the points earned, and it must be present before shipping options are calculated.
     */
    private CartDiscountAndPoints mCouponResult;
    /**
     * Most recently shown dialog; the shipping-option item handler dismisses it, so while that
     * list is open this field must still refer to it.
     */
    private Dialog dialog;
    /**
     * Phone number returned by the phone screen for next-day shipping; setPhoneView(false) clears
     * it.
     */
    private String mPhoneNumberString;
    private final int shippingTag = 37;
    /**
     * Set only when the user submits a code from the coupon popup, so couponCallbackCompleted
     * shows the not-found toast for typed codes and not for background recalculations; it is
     * cleared after each discount result.
     */
    private boolean isCustomerRequestingForCoupon = false;
    /**
     * Set once an order succeeds, so an empty cart arriving afterwards shows no empty-cart toast.
     */
    private boolean isFinished = false;
    /**
     * Blocks a second Stripe or PayPal submission while one is pending; it is cleared by
     * checkoutComplete and by a non-OK drop-in result.
     */
    private boolean isCheckoutOnProcess = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Routes sub-screen results. Payment selection replaces the method and the card list, the
     * phone screen applies the chosen next-day option, address entry reloads the user, and a
     * successful drop-in submits the PayPal order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BoxLog.e("onActivityResult : requestCode : " + requestCode);

        BoxLog.e("onActivityResult : resultCode : " + resultCode);

        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_PAYMENT_SELECTION) {
                // A RESULT_OK from the payment selection screen must carry the "paymentMethod" and
                // "card" extras, because both are read without checks.
                mPaymentMethod = data.getStringExtra("paymentMethod");
                List<Card> cardList = data.getParcelableArrayListExtra("card");

                // The existing list is refilled in place, so any other code still holding
                // mCardList sees the new cards.
                if(mCardList != null) {
                    mCardList.clear();
                    mCardList.addAll(cardList);
                } else {
                    mCardList = new ArrayList<Card>();
                    mCardList.addAll(cardList);
                }

                setPaymentView();
            } else if(requestCode != REQUEST_CODE_BRAIN_TREE) {
                if(requestCode == PhoneNumberInputFragment.REQUEST_CODE_NUMBER_INPUT) {
                    BoxLog.i("noneActivityResult : " + data.getStringExtra("phoneNumber"));
                    mPhoneNumberString = data.getStringExtra("phoneNumber");

                    // An empty number leaves the phone row and the shipping selection as they
                    // were.
                    if(!TextUtils.isEmpty(mPhoneNumberString)) {
                        setPhoneView(true);
                        int selectedOptionId = data.getIntExtra("selectedOptionId", 0);
                        // The phone screen echoes back the option id it was opened with; 0 means
                        // none. A positive id selects that option and refreshes shipping, totals
                        // and payment.
                        if(selectedOptionId > 0) {
                            setSelectShippingOption(selectedOptionId);
                            setShippingOptionLayout();
                            setShippingView();
                            setGrandTotalView();
                            setPaymentView();
                            // loadCoupon reads the selected option's id, so it has to run after
                            // setSelectShippingOption to send the new option.
                            loadCoupon(null);
                        }
                    }
                } else if(requestCode == REQUEST_CODE_ADDRESS_INPUT) {
                    // The new address reaches the screen through the user-loaded listener, which
                    // rebuilds the address list and the shipping row.
                    loadUser();
                }
            } else {
                // PayPal paid in the drop-in: its nonce is the order's token
                DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                showProgressBar();
                // The PayPal order passes false as the second flag and 0 as the card id, unlike
                // the Stripe path. The address and shipping option are read again at this point,
                // so both must still be selected when the drop-in returns.
                CheckoutManager.get().processCheckout("braintree_paypal", false, result.getPaymentMethodNonce().getNonce(), 0, DataUtil.getSelectedAddress(mAddressList).getId(), mMemepointUse, mCartList, getSelectedShippingOption(mAvailableShippingOptions).getId());
            }
        } else if(requestCode == REQUEST_CODE_BRAIN_TREE) {
            isCheckoutOnProcess = false;
            Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.response_error_msg_refresh), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves only the user's choices; the user, cart, coupon and config are requested again in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires mCardList to be an ArrayList or null when the state is saved.
        outState.putParcelableArrayList("cardList", (ArrayList<Card>) mCardList);
        outState.putString("paymentMethod", mPaymentMethod);
        outState.putInt("memepointUse", mMemepointUse);
        outState.putString("phoneNumberString", mPhoneNumberString);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        // Saved choices are restored before the views are bound, so the later setters show them.
        // The tracking events fire only on a fresh start, not on recreation.
        if(savedInstanceState != null) {
            this.mCardList = savedInstanceState.getParcelableArrayList("cardList");
            this.mPaymentMethod = savedInstanceState.getString("paymentMethod");
            this.mMemepointUse = savedInstanceState.getInt("memepointUse");
            this.mPhoneNumberString = savedInstanceState.getString("phoneNumberString");
        } else {
            TrackerUtil.sendEnhancedCommerceEvent("checkout", null);
            TrackerUtil.sendView("checkout");
        }

        // init runs before the view setup and loads because mConfig is read by
        // setMemePointCostView below and by every later shipping and points calculation.
        init();

        initToolbar();
        initView();

        // The user and cart requests are asynchronous; their listeners fill in the address,
        // payment, items, tax and totals when each arrives.
        loadUser();
        CartManager.get().loadCart();
        // First discount request, sent with no code and with shipping id -1 because no option
        // exists yet; its result is what lets shipping options be calculated.
        loadCoupon(null);

        setMemePointView();
        setMemePointCostView();
        // A restored phone number keeps the phone row visible; without one the row is hidden and
        // the field cleared.
        setPhoneView(TextUtils.isEmpty(mPhoneNumberString) ? false : true);
    }

    /**
     * Caches the config and shows its shipping disclaimer when non-empty. When the config is null,
     * the disclaimer view keeps the visibility it has in the layout.
     */
    private void init() {
        mConfig = ConfigManager.get().getConfigData();

        if(mConfig != null) {
            BoxLog.e("freeShipping : " + mConfig.getFreeShipping());

            if(TextUtils.isEmpty(mConfig.getShippingDisclaimer())) {
                findViewById(R.id.shipping_disclaimer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.shipping_disclaimer).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.shipping_disclaimer)).setText(mConfig.getShippingDisclaimer());
            }
        }
    }

    /**
     * Binds the views and wires click handling. The shipping cost row and the phone row also route
     * to onClick, whose switch has no case for their ids.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.horizontal_recylcerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);

        mShippingView = (CheckoutInformationView) findViewById(R.id.shipping_layout);
        mShippingView.setOnClickListener(this);
        mShippingView.setLeftIcon(R.drawable.ic_place_black_24dp);
        mShippingView.setContentTitleEllipsize(TextUtils.TruncateAt.END);

        mPaymentView = (CheckoutInformationView) findViewById(R.id.payment_layout);
        mPaymentView.setOnClickListener(this);
        mPaymentView.setLeftIcon(R.drawable.ic_credit_card_black_24dp);

        mShippingOptionView = (CheckoutInformationView) findViewById(R.id.shipping_option_layout);
        mShippingOptionView.setOnClickListener(this);
        mShippingOptionView.setLeftIcon(R.drawable.ic_local_shipping_black_24dp);

        mPlaceOrderBtn = (Button) findViewById(R.id.place_order);
        mPlaceOrderBtn.setOnClickListener(this);

        mSubtotalCostView = (OrderInformationView) findViewById(R.id.subtotal);
        mShippingCostView = (OrderInformationView) findViewById(R.id.shipping);
        mShippingCostView.setOnClickListener(this);
        mTaxCostView = (OrderInformationView) findViewById(R.id.tax);
        mGrandTotalCostView = (OrderInformationView) findViewById(R.id.total);
        mCouponCostView = (OrderInformationView) findViewById(R.id.coupon);
        mMemePointCostView = (OrderInformationView) findViewById(R.id.memepoint);
        mRewardCostView = (OrderInformationView) findViewById(R.id.reward);

        mCouponView = (PaymentOptionView) findViewById(R.id.coupon_layout);
        mCouponView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles. With no discount description showing, or no coupon in the
                // last result, it opens the code popup; otherwise it deletes the applied coupon by
                // its id. The coupon result is read only when a description is showing.
                if(TextUtils.isEmpty(mCouponView.getDiscountDescription()) || mCouponResult.getCoupon() == null) {
                    showCouponPopup();
                } else {
                    BoxLog.e(mCouponView.getDiscountDescription());
                    loadDisableCoupon(mCouponResult.getCoupon().getId());
                }
            }
        });

        mMemempointView = (PaymentOptionView) findViewById(R.id.memepoint_layout);
        mMemempointView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMemepointPopup();
            }
        });

        mPhoneNumber = (OrderInformationView) findViewById(R.id.phone_number);
        mPhoneNumber.setTitle("Phone Number");
        mPhoneNumber.setOnClickListener(this);
    }

    /**
     * Replaces the action bar with a custom layout. Its left container is the back control handled
     * in onClick, which finishes directly without the confirmation dialog that onBackPressed
     * shows.
     */
    private void initToolbar() {
        //ActionBar setting
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0,0);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);

        LayoutInflater inflater = getLayoutInflater();
        View customBar = inflater.inflate(R.layout.actionbar_container, null);
        actionBar.setCustomView(customBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        TextView title = (TextView) findViewById(R.id.container_title_text);
        title.setText(getResources().getString(R.string.title_checkout));
        findViewById(R.id.actionbar_cart_btn).setVisibility(View.GONE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.container_left).setOnClickListener(this);
    }

    /**
     * Renders the payment row from mPaymentMethod and may change the mode itself, turning "stripe"
     * into "none" when no card can be used. Until the user has loaded, only the title is set.
     */
    private void setPaymentView() {
        mPaymentView.setTitle(getResources().getString(R.string.payment_payment));

        if(mUser == null) return;

        if("none".equals(mPaymentMethod)) {
            mPaymentView.refreshAndSetTitle("Select a payment method");
        } else if("braintree_paypal".equals(mPaymentMethod)) {
            mPaymentView.setPaypal();
        } else if("stripe".equals(mPaymentMethod)) {
            // Stripe needs a selected card. An empty or missing list, or no selected card, falls
            // back to "none", which makes Place Order ask for a method.
            if (mCardList != null && mCardList.size() > 0) {

                Card selectedCard = DataUtil.getSelectedCard(mCardList);
                if(selectedCard != null) {
                    mPaymentView.setCard(selectedCard);
                } else {
                    mPaymentMethod = "none";
                    mPaymentView.refreshAndSetTitle("Select a payment method");
                }
            } else {
                mPaymentMethod = "none";
                mPaymentView.refreshAndSetTitle("Select a payment method");
            }
        } else if("free".equals(mPaymentMethod)) {
            mPaymentView.refreshAndSetTitle("FREE PURCHASE");
        }
    }

    /**
     * A non-empty code is shown with the remove action and a null or empty one with the apply
     * action; this matches the toggle in the coupon button listener.
     */
    private void setCouponView(String couponCode) {
        mCouponView.setTitle(getResources().getString(R.string.payment_coupon_code));
        mCouponView.setDiscount(couponCode);

        if(!TextUtils.isEmpty(couponCode)) {
            mCouponView.setButton(getResources().getString(R.string.payment_remove_coupon));
        } else {
            mCouponView.setButton(getResources().getString(R.string.payment_apply_coupon));
        }
    }

    /**
     * The button reads "change" once any points are applied and "apply" at 0.
     */
    private void setMemePointView() {
        mMemempointView.setTitle(getResources().getString(R.string.payment_memepoint));
        if(mMemepointUse > 0) {
            mMemempointView.setDiscount(String.format(getResources().getString(R.string.payment_memepoint_applied), mMemepointUse));
            mMemempointView.setButton(getResources().getString(R.string.payment_change_memepoint));
        } else {
            mMemempointView.setDiscount(null);
            mMemempointView.setButton(getResources().getString(R.string.payment_apply));
        }
    }

    /**
     * Shows the default shipping address. When none is flagged, the first address is marked
     * default on the in-memory object and shown. If several are flagged, each is written in turn
     * and the last one stays on screen.
     */
    private void setAddressView() {
        mShippingView.setTitle(getResources().getString(R.string.payment_shipping));
        if(mUser == null) return;

        if (mAddressList != null && mAddressList.size() > 0) {
            boolean hasDefaultAddress = false;
            for (Address address : mAddressList) {
                if (address.isDefaultShipping()) {
                    hasDefaultAddress = true;
                    appendAddress(address);
                }
            }
            if(!hasDefaultAddress) {
                mAddressList.get(0).setDefaultShipping(true);
                appendAddress(mAddressList.get(0));
            }
        } else {
            mShippingView.setContentTitle("Click to add new Address");
            mShippingView.setMore(null);
        }
    }

    /**
     * Shows the discount row only for a result that has a coupon and a non-zero discount. A result
     * without a coupon leaves the row's current visibility unless its discount is 0.
     */
    private void setDiscountView() {
        if(mCouponResult != null) {
            if(mCouponResult.getCoupon() != null) {
                mCouponCostView.setTitle(getResources().getString(R.string.payment_discount));
                mCouponCostView.setContent("-" + Price.getMoney(mCouponResult.getDiscount()));
                mCouponCostView.setExtra(mCouponResult.getCoupon().getCode());
                mCouponCostView.setVisibility(View.VISIBLE);
            }
            if(mCouponResult.getDiscount() == 0) mCouponCostView.setVisibility(View.GONE);
            setRewardView();
        } else {
            mCouponCostView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the points the order would earn from the latest result; nothing in this method hides
     * the row again.
     */
    private void setRewardView() {
        if(mCouponResult != null) {
            mRewardCostView.setVisibility(View.VISIBLE);
            mRewardCostView.setTitle(getResources().getString(R.string.payment_rewardpoint));
            mRewardCostView.setTitleBold();
            mRewardCostView.setContent(mCouponResult.getPointsEarned() + " MemePoints");
        }
    }

    /**
     * Puts one or two items in a vertical list and three or more in a horizontal strip. A new
     * adapter is built on every cart load, and the subtotal and shipping label are refreshed
     * afterwards.
     */
    private void setItemView() {
        if(mCartList == null) return;

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        if(mCartList != null && mCartList.size() > 0) {
            if(mCartList.size() == 1) {
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            } else if(mCartList.size() == 2) {
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            } else {
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            }
        } else {
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mCheckoutItemAdapter = new CheckoutItemAdapter(this, mCartList);
        mRecyclerView.setAdapter(mCheckoutItemAdapter);

        setSubTotalView();
        setShippingOptionLayout();
    }

    /**
     * The subtotal is the item sum minus the coupon discount, before shipping, tax and points; for
     * example, 5000 cents of items with a 500 discount shows 4500.
     */
    private void setSubTotalView() {
        mSubtotalCostView.setTitle(getResources().getString(R.string.checkout_subtotal));
        mSubtotalCostView.setContent(Price.getMoney(DataUtil.getSumOfCartList(mCartList) - getDiscount()));
        mSubtotalCostView.setTitleBold();
        mSubtotalCostView.setContentBold();
        mSubtotalCostView.setTextToBlack();
    }

    /**
     * The fee is 0 when no option is selected, when no options exist, or when a free-shipping
     * coupon applies.
     */
    private void setShippingView() {
        mShippingCostView.setTitle(getResources().getString(R.string.checkout_shipping));

        int shippingFee = getShippingFeeFromOption();
        if(shippingFee >= 0) {
            mShippingCostView.setContent(Price.getMoney(shippingFee));
        } else {
            mShippingCostView.setContent("N/A");
        }
    }

    /**
     * Hiding the row also drops the stored number, so picking a non-next-day option discards a
     * phone entered earlier.
     */
    private void setPhoneView(boolean active) {
        if(active) {
            mPhoneNumber.setVisibility(View.VISIBLE);
            mPhoneNumber.setContent(mPhoneNumberString);
        } else {
            mPhoneNumber.setVisibility(View.GONE);
            mPhoneNumberString = null;
        }
    }

    /**
     * Builds the shipping row label as price then title: "FREE" for a zero-charge option or when a
     * free-shipping coupon applies, otherwise the formatted charge, e.g. "FREE Standard" or the
     * price followed by "Priority".
     */
    private void setShippingOptionLayout() {
        mShippingOptionView.setTitle(null);
        boolean isFreeShippingCoupon = false;
            if(mCouponResult != null) {
                isFreeShippingCoupon = mCouponResult.isFreeShipping();
            }

        ShippingOption shippingOption = getSelectedShippingOption(mAvailableShippingOptions);
        if(shippingOption != null) {
            StringBuilder stringBuilder = new StringBuilder();
            if(shippingOption.getShippingCharge() == 0) {
                stringBuilder.append("FREE");
                stringBuilder.append(" ");

            } else {
                if(isFreeShippingCoupon) {
                    stringBuilder.append("FREE");
                } else {
                    stringBuilder.append(Price.getMoney(shippingOption.getShippingCharge()));
                }
                stringBuilder.append(" ");
            }
            stringBuilder.append(shippingOption.getTitle());
            mShippingOptionView.setContentTitle(stringBuilder);
        } else {
            mShippingOptionView.setContentTitle("Select a shipping option");
        }
    }

    private void appendAddress(Address address) {
        mShippingView.setContentTitle(address.getFullName());
        mShippingView.setMore(DataUtil.getFullAddress(address));

    }

    /**
     * Besides rendering, this method switches the payment mode. A total of 0 forces "free", which
     * needs no card or PayPal step. A positive total turns "free" back into "none", so the user
     * must pick a method again. Callers run setPaymentView afterwards to show the change.
     */
    private void setGrandTotalView() {

        int grandTotal = getGrandTotal();
        mGrandTotalCostView.setTitle(getResources().getString(R.string.payment_grand_total));
        mGrandTotalCostView.setTitleBold();
        mGrandTotalCostView.setContentBold();
        mGrandTotalCostView.setTextToBlack();

        if(grandTotal > 0) {
            mGrandTotalCostView.setContent(Price.getMoney(grandTotal));
            mPlaceOrderBtn.setText(String.format(getResources().getString(R.string.payment_place_order), Price.getMoney(grandTotal)));

            if("free".equals(mPaymentMethod)) {
                mPaymentMethod = "none";
            }
        } else {
            mGrandTotalCostView.setContent("FREE");
            mPlaceOrderBtn.setText("FREE PURCHASE");

            mPaymentMethod = "free";
        }
    }

    /**
     * The points row appears only once at least one interval's worth is applied; for example, 200
     * points at 1 cent each shows minus 200 cents, formatted.
     */
    private void setMemePointCostView() {
        if(mConfig != null && mMemepointUse >= mConfig.getCheckoutPointsInterval()) {
            mMemePointCostView.setVisibility(View.VISIBLE);
            mMemePointCostView.setTitle(getResources().getString(R.string.payment_memepoint));
            mMemePointCostView.setContent("-" + Price.getMoney((mMemepointUse * mConfig.getCentsPerPoint())));
        } else {
            mMemePointCostView.setVisibility(View.GONE);
        }
    }

    /**
     * Offers redemption only when the balance is worth more than 100 cents; at 1 cent per point,
     * 150 points shows the option and exactly 100 points hides it. Before the user and config are
     * both loaded, the visibility is left unchanged.
     */
    private void initMemepointView() {
        if(mUser != null && mConfig != null) {
            if (mUser.getRewardpointBalance()*mConfig.getCentsPerPoint() > 100) {
                mMemempointView.setVisibility(View.VISIBLE);
            } else {
                mMemempointView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The tax row needs both items and at least one address; getTax still returns 0 when no
     * address is selected.
     */
    private void setTaxView() {
        if(mCartList != null && mCartList.size() > 0 && mAddressList != null && mAddressList.size() > 0) {
            mTaxCostView.setVisibility(View.VISIBLE);
            mTaxCostView.setTitle(getResources().getString(R.string.checkout_tax));
            mTaxCostView.setContent(Price.getMoney(getTax()));
        } else {
            mTaxCostView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests discount and points for the current coupon, shipping option and point amount. With
     * no code given, it resends the coupon already applied, so changing shipping or points keeps
     * the coupon. The option id is passed on to couponCallbackCompleted so that option can be
     * selected again after the list is rebuilt.
     */
    private void loadCoupon(String couponCode) {

        ShippingOption shippingOption = getSelectedShippingOption(mAvailableShippingOptions);
        int shippingId;

        if(shippingOption != null) {
            shippingId = shippingOption.getId();
        } else {
            // -1 is sent when nothing is selected, and the callback then picks a default option.
            shippingId = -1;
        }

        if(TextUtils.isEmpty(couponCode)) {
            if(mCouponResult != null && mCouponResult.getCoupon() != null) {
                couponCode = mCouponResult.getCoupon().getCode();
            }
        }

        // couponCallbackCompleted hides the progress bar again unless the activity is already
        // finishing.
        showProgressBar();
        CartManager.get().loadDiscountAndPoints(couponCode, shippingId, mMemepointUse, new CartManager.DiscountCallback() {
            @Override
            public void onResult(Object result) {
                couponCallbackCompleted(result, shippingId);
            }
        });
    }

    /**
     * Deletes the applied coupon. The callback receives -1, so shipping falls back to the default
     * rule, and a 204 response triggers a fresh discount request without the code.
     */
    private void loadDisableCoupon(int id) {
        showProgressBar();
        CartManager.get().deleteCoupon(id, new CartManager.DiscountCallback() {
            @Override
            public void onResult(Object result) {
                couponCallbackCompleted(result, -1);
            }
        });
    }

    /**
     * The user comes back through the "noti/user/loaded" listener rather than a callback.
     */
    private void loadUser() {
        SessionManager.get().requestUser();
    }

    private void setLocalData() {

    }

    private void checkCartInformation() {
    }

    /**
     * Leaves exactly one option selected by clearing every other flag. Matching uses equals, so an
     * argument not equal to any element of the current list leaves all options unselected.
     */
    private void setSelectShippingOption(ShippingOption shippingOption) {
        if(mAvailableShippingOptions != null) {
            for (ShippingOption tempOption : mAvailableShippingOptions) {
                if(tempOption.equals(shippingOption)) {
                    tempOption.setSelected(true);
                }else {
                    tempOption.setSelected(false);
                }
            }
        }
    }

    //Set selection of shipping option using shipping option id
    private void setSelectShippingOption(int selectedShippingOptionId) {
        // An id that matches no option leaves every option unselected.
        if(mAvailableShippingOptions != null) {
            for (ShippingOption tempOption : mAvailableShippingOptions) {
                if(tempOption.getId() == selectedShippingOptionId) {
                    tempOption.setSelected(true);
                }else {
                    tempOption.setSelected(false);
                }
            }
        }
    }

    /**
     * Picks a default option from the free-shipping threshold. At or below it, the first paid
     * standard option is chosen. Above it, the first free priority option is chosen, or with a
     * free-shipping coupon the first standard option, whichever comes first in sort order. If
     * nothing matches, the flags are left as they are.
     */
    private void setDefaultShippingOptionUsingFreeShipping() {
        if(mConfig != null) {
            boolean freeShipping = false;
            if(mCouponResult != null) {
                freeShipping = mCouponResult.isFreeShipping();
            }
            // The threshold is compared with the item sum after discount, the same measure
            // getAvailableList checks against option price ranges; with a 5000 threshold and a
            // 4000 subtotal, the standard branch runs.
            if(mConfig.getFreeShipping() >= DataUtil.getSumOfCartList(mCartList) - getDiscount()) {
                for (ShippingOption option : mAvailableShippingOptions) {
                    if ("standard".equals(option.getType()) && option.getShippingCharge() > 0) {
                        setSelectShippingOption(option);
                        break;
                    }
                }
            } else {
                for (ShippingOption option : mAvailableShippingOptions) {
                    if ("priority".equals(option.getType()) && option.getShippingCharge() == 0 && !freeShipping) {
                        setSelectShippingOption(option);
                        break;
                    } else if (freeShipping && "standard".equals(option.getType())) {
                        setSelectShippingOption(option);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Receives the cart requested by CartManager.loadCart. With items, it rebuilds the item list
     * and the shipping options. Tax, totals, payment and the points option are refreshed only once
     * addresses have arrived, because tax depends on the selected address. Any exception,
     * including a body of the wrong type, is caught and printed.
     */
    @com.teldabex.us.nexus.annotation.Listener("noti/cart/loaded")
    public void cartLoaded(INotification notification) {

        try {
            mCartList = (List<CartItem>)notification.getBody();

            if (mCartList != null) {
                // An empty cart only shows a toast; the screen stays open and keeps whatever it
                // showed before.
                if (mCartList.size() == 0 && !isFinished) {
                    Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.payment_no_item_in_cart), Toast.LENGTH_SHORT).show();
                } else {
                    setItemView();
                    // -1 means there is no option to keep, so a default is chosen; nothing happens
                    // until the first discount result has arrived.
                    calculateShippingOption(-1);
                    if(mAddressList != null) {
                        setTaxView();
                        setGrandTotalView();
                        setPaymentView();
                        initMemepointView();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the loaded user, derives the cards and addresses, and resets the payment mode:
     * "stripe" with the first card selected when any usable card exists, otherwise "none". A card
     * list that already exists, restored or chosen earlier, is not rebuilt from the user.
     */
    @com.teldabex.us.nexus.annotation.Listener("noti/user/loaded")
    public void userInfoLoaded(INotification notification) {

        if(!isFinishing()) {
            try {
                mUser = (User) notification.getBody();
                if (mUser != null) {
                    if(mCardList == null) {
                        mCardList = DataUtil.processFilteringCard(mUser.getCreditCards());
                    }

                    if(mCardList != null && mCardList.size() > 0) {
                        mPaymentMethod = "stripe";
                        DataUtil.setSelectedCard(mCardList, mCardList.get(0));
                    } else {
                        mPaymentMethod = "none";
                    }
                    mAddressList = mUser.getAddresses();

                    // Soft-deleted addresses, those with a deletedAt value, are removed from the
                    // user's list in place, so they cannot be used for tax or shipping.
                    for (Iterator<Address> addressIterator = mAddressList.iterator(); addressIterator.hasNext(); ) {
                        Address address = addressIterator.next();
                        if (!TextUtils.isEmpty(address.getDeletedAt())) {
                            addressIterator.remove();
                        }
                    }

                    // Totals also need the cart; if it has not arrived yet, cartLoaded does this
                    // part when it does.
                    if(mCartList != null) {
                        setTaxView();
                        setGrandTotalView();
                        initMemepointView();
                    }
                    setAddressView();
                    setPaymentView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the order outcome. An OrderDetail means success: the purchase is reported and the
     * screen navigates away with the confirmation ID. A Volley NetworkResponse carries an error
     * whose JSON "Error" field is shown. A null body shows a generic error. In every case the
     * submit guard and the progress bar are released first.
     */
    @com.teldabex.us.nexus.annotation.Listener("noti/payment/complete")
    public void checkoutComplete(INotification notification) {
        isCheckoutOnProcess = false;
        hideProgressBar();

        Object data = notification.getBody();

        if(data == null) {
            Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.response_error_msg_refresh), Toast.LENGTH_LONG).show();
        } else {
            if(data instanceof OrderDetail) {

                isFinished = true;
                OrderDetail result = (OrderDetail) data;
                Bundle bundle = new Bundle();

                if(result != null) {
                    TrackerUtil.sendNativeEnhancedCommerceResult(result);
                    bundle.putLong("confirmationID", result != null ? result.getConfirmationID() : 0);

                    AppEventsLogger logger = AppEventsLogger.newLogger(CheckoutActivity.this);
                    if (logger != null) {
                        // The grand total is in cents, so it is divided by 100 for the dollar
                        // amount; 2599 becomes 25.99 USD.
                        logger.logPurchase(BigDecimal.valueOf(((double)result.getGrandTotal()/100)), Currency.getInstance("USD"));
                    }
                }

                NavigationUtil.finishCheckout(CheckoutActivity.this, bundle);
            } else if(data instanceof NetworkResponse) {
                NetworkResponse response = (NetworkResponse) data;
                String errorMessage = null;
                if(response == null) {
                    Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.response_error_msg_refresh), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The error body is decoded as UTF-8 JSON; a body that is not JSON shows
                        // the generic refresh message instead.
                        String str = new String(response.data,"UTF-8");
                        errorMessage = new JSONObject(str).optString("Error");

                        BoxLog.e("data : " + str);
                        if(!TextUtils.isEmpty(errorMessage)) {
                            // A 409 with this message means the server has no linked card for the
                            // user. The user is reloaded to refresh the card list, and a readable
                            // message replaces the raw one.
                            if(errorMessage.equals("No linked credit card") && response.statusCode == 409) {
                                loadUser();
                                errorMessage = "Credit card information is not matching with Stripe, Please refresh the page and try again";
                            }
                        }

                        // optString returns an empty string when the JSON has no "Error" field,
                        // and that empty text is what the toast shows.
                        Toast.makeText(CheckoutActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.response_error_msg_refresh), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.container_left:
                finish();
                break;
            // Place Order first checks what each mode needs: a card for Stripe, and an address and
            // a shipping option for Stripe, PayPal and free orders. A missing piece shows a toast
            // and returns without submitting.
            case R.id.place_order:
                BoxLog.e("paymentType : " + mPaymentMethod);
                if("stripe".equals(mPaymentMethod)) {
                    Card selectedCard = DataUtil.getSelectedCard(mCardList);
                    Address selectedAddress = DataUtil.getSelectedAddress(mAddressList);

                    if(selectedCard == null) {
                        Toast.makeText(CheckoutActivity.this, "Select payment method!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if(selectedAddress == null) {
                        Toast.makeText(CheckoutActivity.this, "None of address was selected for the payment. Plz select or add new address!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ShippingOption shippingOption = getSelectedShippingOption(mAvailableShippingOptions);
                    if(shippingOption == null) {
                        Toast.makeText(CheckoutActivity.this, "Please select the shipping option", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // While a Stripe request is pending, further taps do nothing; checkoutComplete
                    // releases the guard.
                    if(!isCheckoutOnProcess) {
                        isCheckoutOnProcess = true;
                        showProgressBar();
                        // The card's token and id identify the saved card. The address, points,
                        // cart and shipping id are sent the same way as for the other payment
                        // modes.
                        CheckoutManager.get().processCheckout("stripe", true, selectedCard.getTokenId(), selectedCard.getId(), selectedAddress.getId(), mMemepointUse, mCartList, (shippingOption != null) ? shippingOption.getId() : -1);
                    }

                } else if("braintree_paypal".equals(mPaymentMethod)) {
                    BoxLog.e("PAYMENT_TYPE_PAYPAL");
                    Address selectedAddress = DataUtil.getSelectedAddress(mAddressList);
                    ShippingOption shippingOption = getSelectedShippingOption(mAvailableShippingOptions);

                    if(selectedAddress == null) {
                        Toast.makeText(CheckoutActivity.this, "None of address was selected for the payment. Plz select or add new address!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(shippingOption == null) {
                        Toast.makeText(CheckoutActivity.this, "Please select the shipping option", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // PayPal first fetches a client token. brainTreeTokenCallback then opens the
                    // drop-in, and the order is submitted only from onActivityResult.
                    if(!isCheckoutOnProcess) {
                        isCheckoutOnProcess = true;
                        CheckoutManager.get().getBrainTreeToken(brainTreeTokenCallback);
                    }
                } else if("android_pay".equals(mPaymentMethod)) {
                } else if("none".equals(mPaymentMethod)) {
                    Toast.makeText(CheckoutActivity.this, "Please select Payment Method", Toast.LENGTH_SHORT).show();
                } else if("free".equals(mPaymentMethod)) {
                    Address selectedAddress = DataUtil.getSelectedAddress(mAddressList);
                    ShippingOption shippingOption = getSelectedShippingOption(mAvailableShippingOptions);

                    if(selectedAddress == null) {
                        Toast.makeText(CheckoutActivity.this, "None of address was selected for the payment. Plz select or add new address!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(shippingOption == null) {
                        Toast.makeText(CheckoutActivity.this, "Please select the shipping option", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    showProgressBar();
                    // A free order sends an empty token and card id 0, as no payment instrument is
                    // involved.
                    CheckoutManager.get().processCheckout("free", true, "", 0, selectedAddress.getId(), mMemepointUse, mCartList, (shippingOption != null) ? shippingOption.getId() : -1);
                }
                break;
            case R.id.shipping_layout:
                // Users with saved addresses go to the address list; users with none go straight
                // to address entry. Before the user has loaded, the tap does nothing.
                if(mUser != null && mUser.getAddresses() != null) {
                    if(mUser.getAddresses().size() > 0) {
                        NavigationUtil.goAddressList(this, new Bundle(), REQUEST_CODE_ADDRESS);
                    } else {
                        NavigationUtil.goInputAddress(this, null, REQUEST_CODE_ADDRESS_INPUT);
                    }
                }

                break;
            case R.id.shipping_option_layout:
                showShippingOption();
                break;
            case R.id.payment_layout:
                // The payment row does not respond in free mode.
                if(!"free".equals(mPaymentMethod)) {
                    NavigationUtil.goSelectPayment(this, mPaymentMethod, mCardList, REQUEST_PAYMENT_SELECTION);
                }
                break;
            default:

                break;
        }
    }



    /**
     * Opens the Braintree drop-in with the fetched client token; its result returns to
     * onActivityResult under REQUEST_CODE_BRAIN_TREE.
     */
    private CheckoutManager.TokenCallback brainTreeTokenCallback = new CheckoutManager.TokenCallback() {
        @Override
        public void onResult(String token) {
            startActivityForResult(new DropInRequest().clientToken(token).getIntent(CheckoutActivity.this), REQUEST_CODE_BRAIN_TREE);
        }
    };

    /**
     * Back asks for confirmation instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        checkFinish();
    }

    /**
     * Only the positive button finishes the activity; the negative button just lets the dialog
     * close.
     */
    private void checkFinish() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == dialog.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    finish();
                }
            }
        };

        AlertDialog.Builder dlg = new AlertDialog.Builder(CheckoutActivity.this);
        dlg.setMessage(getResources().getString(R.string.cart_delete_confirm))
                .setPositiveButton(getResources().getString(R.string.cart_delete_yes), listener)
                .setNegativeButton(getResources().getString(R.string.cart_delete_no), listener).show();
    }

    /**
     * Applies a discount result or handles the response to a coupon delete. After a discount
     * result it rebuilds the shipping options, keeping recentlyChangedShippingOptionId when it is
     * still available, then clamps the points. If the clamp changed them, the discount is
     * requested again instead of refreshing totals, so the totals shown always come from a result
     * computed with the current points.
     */
    protected void couponCallbackCompleted(Object result, int recentlyChangedShippingOptionId) {

        // Results that arrive after the activity has started finishing are dropped without
        // touching any view.
        if(!isFinishing()) {
            if (result == null) {
                hideProgressBar();
                Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.response_error_msg_refresh), Toast.LENGTH_LONG).show();
                return;
            }

            hideProgressBar();
            if (result instanceof CartDiscountAndPoints) {
                mCouponResult = (CartDiscountAndPoints) result;
                setDiscountView();
                if (mCouponResult.getCoupon() != null) {
                    setCouponView(mCouponResult.getCoupon().getCode());
                } else {
                    setCouponView(null);
                    if (isCustomerRequestingForCoupon) {
                        Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.payment_cannot_find_coupon), Toast.LENGTH_SHORT).show();
                    }
                }

                isCustomerRequestingForCoupon = false;

                // The options can change here because the new discount moves the subtotal, which
                // decides the price ranges that fit.
                calculateShippingOption(recentlyChangedShippingOptionId);

                //When coupon is applied. memepoint required to recalculate.
                //If the memepoint is changed, need to reload coupon.

                if (calculateMemepoint()) {
                    BoxLog.e("memepoint chanaged");
                    setMemePointCostView();
                    setMemePointView();
                    loadCoupon(null);
                } else {
                    setRewardView();
                    setSubTotalView();
                    setTaxView();
                    setGrandTotalView();
                    setPaymentView();
                }
            } else if(result instanceof NetworkResponse) {
                NetworkResponse response = (NetworkResponse) result;

                //Coupon deletion request response is 204
                if(response.statusCode == 204) {
                    // Clearing the code makes loadCoupon send no code, so the next result comes
                    // back without the coupon. A response with any status other than 204 leaves
                    // the views unchanged.
                    if(mCouponResult != null && mCouponResult.getCoupon() != null) {
                        mCouponResult.getCoupon().setCode(null);
                    }

                    loadCoupon(null);
                }
            }
        }
    }

    /**
     * Lists the available options in a dialog. Picking next-day shipping needs a selected address
     * and opens the phone screen, whose result selects the option. Any other pick is applied
     * immediately and the discount is recomputed for it.
     */
    private void showShippingOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.view_shipping_option_list, null);
        ListView lv = (ListView) contentView.findViewById(android.R.id.list);

        ((TextView)contentView.findViewById(R.id.title)).setText(getResources().getString(R.string.payment_shipping_option));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoxLog.e("position : " + position);
                // dialog refers to this list dialog because it is assigned from builder.show()
                // below, before any item can be tapped.
                dialog.dismiss();

                // position indexes mAvailableShippingOptions directly, so the adapter must present
                // that list in the same order.
                ShippingOption clickedShippingOption = mAvailableShippingOptions.get(position);
                if(isNextDayShipping(clickedShippingOption)) {
                    Address selectedAddres = DataUtil.getSelectedAddress(mAddressList);

                    if(selectedAddres == null) {
                        Toast.makeText(CheckoutActivity.this, "Shipping Address should be chosen before selecting next day shipping", Toast.LENGTH_LONG).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("addressId", selectedAddres.getId());
                        bundle.putInt("selectedOptionId", clickedShippingOption.getId());
                        NavigationUtil.goInputPhone(CheckoutActivity.this, bundle, PhoneNumberInputFragment.REQUEST_CODE_NUMBER_INPUT);

                    }
                } else {
                    // A non-next-day option needs no phone, so the stored number is dropped before
                    // the option is selected.
                    setPhoneView(false);
                    setSelectShippingOption(clickedShippingOption);
                    setShippingOptionLayout();
                    setShippingView();
                    setGrandTotalView();
                    setPaymentView();
                    loadCoupon(null);
                }
            }

        });

        boolean isFreeShippingCoupon = false;

        if(mCouponResult != null) {
            isFreeShippingCoupon = mCouponResult.isFreeShipping();
        }


        ShippingOptionAdapter adapter = new ShippingOptionAdapter(this, mAvailableShippingOptions, isFreeShippingCoupon);
        lv.setAdapter(adapter);
        builder.setView(contentView);
        dialog = builder.show();
    }

    /**
     * The entered code is trimmed. An empty entry makes loadCoupon resend the coupon already
     * applied, if there is one.
     */
    private void showCouponPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.payment_coupon));
        builder.setMessage(getResources().getString(R.string.payment_insert_coupon_code));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton(getResources().getString(R.string.payment_apply), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String couponCode = input.getText().toString().trim();

                // The flag is set before the request so the callback can report a code the server
                // did not recognise.
                isCustomerRequestingForCoupon = true;
                loadCoupon(couponCode);
            }
        });

        dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Phone entry dialog. Input is capped at 14 characters, which fits a formatted number such as
     * (555) 123-4567, and PhoneNumberFormattingTextWatcher inserts the punctuation for the device
     * locale as digits are typed.
     */
    private void showTelephoneNumberInputPopup(final ShippingOption selectedOption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.payment_input_phone_number));
        builder.setMessage(getResources().getString(R.string.payment_phone_number_format));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(14);

        input.setFilters(fArray);
        input.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        builder.setView(input);

        builder.setPositiveButton(getResources().getString(R.string.payment_apply), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Lets the user choose points to redeem, showing the most that can be used and a live preview
     * of the grand total. The maximum is the whole-interval part of the balance when the balance
     * is worth no more than the rounded-up total; otherwise it is the rounded-up total expressed
     * in points.
     */
    private void showMemepointPopup() {

        if(mConfig == null) {
            Toast.makeText(CheckoutActivity.this, "Some informations are missing please restart checkout once again", Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.payment_apply_memepoint));

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.view_memepoint_input, null);

        //Set max memepoint

        TextView maxPointView = (TextView) view.findViewById(R.id.max_point);

        final TextView grandTotalView = (TextView) view.findViewById(R.id.grand_total_message);
        final int centsPerPoint = mConfig.getCentsPerPoint();
        final int pointsInterval = mConfig.getCheckoutPointsInterval();
        // The balance is read from SessionManager, not from mUser.
        int memepoint = SessionManager.get().getMemePoint();
        int maxAvailable;
        final int grandTotal = getGrandTotalBeforeMemepoint();

        int temporaryGrandTotalFromMemepoint = grandTotal;
        // Rounds the pre-point total up to the next whole block of centsPerPoint * pointsInterval cents, so the
        // last partial block can still be paid with points. Example: at 1 cent per point and an
        // interval of 100, a total of 1250 becomes 1300.
        if(grandTotal % (centsPerPoint * pointsInterval) > 0) {
            temporaryGrandTotalFromMemepoint = (grandTotal /(centsPerPoint * pointsInterval) + 1) * (centsPerPoint * pointsInterval);
        }

        // Example at 1 cent per point and an interval of 100, with a 1250 total rounded up to
        // 1300: a balance of 750 gives a maximum of 700, and a balance of 5000 gives 1300.
        if(temporaryGrandTotalFromMemepoint >= (memepoint * centsPerPoint)) {
            maxAvailable = memepoint - memepoint % pointsInterval;
        } else {
            maxAvailable = temporaryGrandTotalFromMemepoint /(centsPerPoint);
        }

        maxPointView.setText(String.format(getResources().getString(R.string.payment_memepoint_max), maxAvailable));

        final EditText memepointInput = (EditText)view.findViewById(R.id.memepoint_input);

        // Prefills the amount already applied, so reopening the popup shows it.
        if(mMemepointUse != 0) {
            memepointInput.setText(String.valueOf(mMemepointUse));
        }

        memepointInput.append("");
        final int maxMemepoint = maxAvailable;
        memepointInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                BoxLog.i("beforeTextChanged : " + s.toString());
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                BoxLog.i("onTextChanged : " + s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
                BoxLog.i("afterTextChanged : " + s.toString());
                String initial = s.toString();

                if(!TextUtils.isEmpty(initial)) {
                    int currentValue = Integer.valueOf(initial);

                    // An entry above the maximum is rewritten to the maximum. That rewrite
                    // re-enters this watcher with the clamped text, and the second pass updates
                    // the preview.
                    if(currentValue > maxMemepoint) {
                        currentValue = maxMemepoint;
                        s.replace(0, initial.length(), String.valueOf(currentValue));
                    } else {
                        if(currentValue < 0) {
                            currentValue = 0;
                        }

                        // The preview rounds down to whole intervals, as the apply button does; at
                        // an interval of 100, an entry of 250 previews 200 points, which at 1 cent
                        // each is 200 cents off, with the total floored at 0.
                        int point = currentValue / pointsInterval * pointsInterval;
                        int gtMemepoint = grandTotal - point * centsPerPoint;

                        if(gtMemepoint < 0) {
                            gtMemepoint = 0;
                        }

                        grandTotalView.setText(String.format(getResources().getString(R.string.checkout_grand_total), Price.getMoney(gtMemepoint)));
                    }
                } else {
                    grandTotalView.setText(String.format(getResources().getString(R.string.checkout_grand_total), Price.getMoney(grandTotal)));
                }
            }
        });

        // The initial preview uses the points already applied.
        int gtMemepoint = grandTotal - mMemepointUse * centsPerPoint;
        if(gtMemepoint < 0) {
            gtMemepoint = 0;
        }
        grandTotalView.setText(String.format(getResources().getString(R.string.checkout_grand_total), Price.getMoney(gtMemepoint)));

        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.payment_apply), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    String stringToParse = memepointInput.getText().toString();

                    if(TextUtils.isEmpty(stringToParse)) {
                        mMemepointUse = 0;
                    } else {
                        // The stored amount is rounded down to a whole interval, so 250 becomes
                        // 200 at an interval of 100; the watcher has already limited the text to
                        // the maximum.
                        mMemepointUse = Integer.valueOf(memepointInput.getText().toString()) / pointsInterval * pointsInterval;
                    }

                    setMemePointView();
                    setMemePointCostView();
                    setGrandTotalView();
                    setPaymentView();
                    // The discount is requested again with the new points, and its callback may
                    // lower them once more through calculateMemepoint.
                    loadCoupon(null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.cart_number_only), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private void processFilteringCard() {

        Iterator<Card> cardIterator = mCardList.iterator() ;
        if(cardIterator.hasNext()) {
            Card card = cardIterator.next();

            if(!card.isQuickCheckout() || !TextUtils.isEmpty(card.getDeletedAt())) {
                cardIterator.remove();
            }
        }
    }

    /**
     * Clamps the applied points after the total changes and reports whether it changed them.
     * Points stay as they are while their cent value fits within the rounded-up pre-point total.
     * Above that, they become the interval-rounded balance or the rounded-up total in points, by
     * the same rule the popup uses. Example at 1 cent per point and an interval of 100, with the
     * total now 800, 1000 points applied and a balance of 5000: 1000 exceeds 800, the balance is
     * worth more than 800, so the points become 800.
     */
    private boolean calculateMemepoint() {
        boolean isApplied = false;

        if(mConfig == null) {
            // Without config the points are never clamped and false is returned, so callers go on
            // to refresh the totals.
            Toast.makeText(CheckoutActivity.this, "Can't retrieve memepoint infromation", Toast.LENGTH_SHORT).show();
        } else {
            if(mMemepointUse > 0) {

                int centsPerPoint = mConfig.getCentsPerPoint();
                int pointsInterval = mConfig.getCheckoutPointsInterval();
                int memepoint = SessionManager.get().getMemePoint();
                int grandTotal = getGrandTotalBeforeMemepoint();

                int temporaryGrandTotalFromMemepoint = grandTotal;
                if(grandTotal % (centsPerPoint * pointsInterval) > 0) {
                    temporaryGrandTotalFromMemepoint = (grandTotal /(centsPerPoint * pointsInterval) + 1) * (centsPerPoint * pointsInterval);
                }

                int memepointCents = mMemepointUse*centsPerPoint;

                if(memepointCents > temporaryGrandTotalFromMemepoint) {
                    if(temporaryGrandTotalFromMemepoint >= (memepoint * centsPerPoint)) {
                        mMemepointUse = memepoint - memepoint % pointsInterval;
                    } else {
                        mMemepointUse = temporaryGrandTotalFromMemepoint /centsPerPoint;
                    }
                    isApplied = true;
                }
            }
        }
        return isApplied;
    }

    /**
     * Only the "next_day" type requires the phone-number step.
     */
    private boolean isNextDayShipping(ShippingOption shippingOption) {
        if(shippingOption != null) {
            return "next_day".equals(shippingOption.getType()) ? true : false;
        }

        return false;
    }

    //Calculate shipping option
    private void calculateShippingOption(int selectedShippingId) {
        // Runs only when config, cart and coupon result are all present, so whichever of them
        // arrives last triggers the real calculation. The list is rebuilt each time, so a choice
        // carries over by id only: a positive id still in the new list is selected again, and
        // anything else falls back to the default rule.
        if(mConfig != null && mCartList != null && mCouponResult != null) {
            mAvailableShippingOptions = getAvailableList();

            if(selectedShippingId > 0) {
                ShippingOption selectedOption = getMatchingShppingOption(selectedShippingId);

                if(selectedOption != null) {
                    setSelectShippingOption(selectedOption);
                } else {
                    setDefaultShippingOptionUsingFreeShipping();
                }
            } else {
                setDefaultShippingOptionUsingFreeShipping();
            }
            setShippingOptionLayout();
            setShippingView();
        }
    }

    /**
     * Linear search by id; returns null when the current list has no such option.
     */
    private ShippingOption getMatchingShppingOption(int selectedShippingId) {

        ShippingOption option = null;

        for(ShippingOption shippingOption : mAvailableShippingOptions) {
            if(shippingOption.getId() == selectedShippingId) {
                option = shippingOption;
                break;
            }
        }

        return option;
    }

    /**
     * Returns the selected option's charge in cents, or 0 when there are no options, when nothing
     * is selected, or when a free-shipping coupon applies.
     */
    private int getShippingFeeFromOption() {

        int shippingValue = 0;
        boolean isFreeShippingCoupon = false;
        if(mCouponResult != null) {
            isFreeShippingCoupon = mCouponResult.isFreeShipping();
        }

        if(mAvailableShippingOptions != null && !isFreeShippingCoupon) {
            ShippingOption option = getSelectedShippingOption(mAvailableShippingOptions);
            if(option != null) {
                shippingValue = option.getShippingCharge();
            }
        }

        return shippingValue;
    }

    /**
     * The coupon discount in cents, or 0 before the first discount result.
     */
    private int getDiscount() {
        return mCouponResult != null ? mCouponResult.getDiscount() : 0;
    }

    //Calculate grand total
    private int getGrandTotal() {

        // The total is items plus shipping plus tax, minus discount and the points' value, floored
        // at 0; for example, 5000 + 500 + 410 - 1000 - 300 (300 points at 1 cent) gives 4610.
        int cartPrice = DataUtil.getSumOfCartList(mCartList);
        int shipping = getShippingFeeFromOption();
        int discount = getDiscount();
        int tax = getTax();

        int grandTotal = (cartPrice + shipping) + tax - discount - (mConfig == null ? 0 : mMemepointUse * mConfig.getCentsPerPoint());

        if(grandTotal < 0) grandTotal = 0;
        return grandTotal;
    }

    //Calculate grand total
    private int getGrandTotalBeforeMemepoint() {
        // The same total without the points deduction; the points popup and calculateMemepoint
        // size the redeemable points against it.
        int cartPrice = DataUtil.getSumOfCartList(mCartList);
        int shipping = getShippingFeeFromOption();
        int discount = getDiscount();
        int tax = getTax();
        int grandTotal = (cartPrice + shipping) + tax - discount;
        return grandTotal > 0 ? grandTotal : 0;
    }


    private void setShippingOptionsDisable() {
        if(mAvailableShippingOptions != null) {
            for(ShippingOption shippingOption : mAvailableShippingOptions) {
                shippingOption.setSelected(false);
            }
        }
    }

    /**
     * Returns the first flagged option, or null for a null list or when nothing is selected;
     * callers treat null as no shipping option chosen.
     */
    private ShippingOption getSelectedShippingOption(List<ShippingOption> shipingOptionList) {

        ShippingOption selectedOption = null;

        if(shipingOptionList != null) {
            for(ShippingOption option : shipingOptionList) {
                if(option.isSelected()) {
                    selectedOption = option;
                    break;
                }
            }
        }

        return selectedOption;
    }


    //GET TAX
    private int getTax() {
        // Tax is computed on the discounted item sum for the first five digits of the selected
        // address's zip; shipping and points do not affect it. The trimmed zip must have at least
        // five characters and be numeric for substring and Integer.valueOf to succeed.
        int tax = 0;
        Address selectedAddress = DataUtil.getSelectedAddress(mAddressList);
        if(selectedAddress != null) {
            String zip = selectedAddress.getZip5().trim().substring(0, 5);
            tax =  DataUtil.getTax(DataUtil.getSumOfCartList(mCartList) - getDiscount(), Integer.valueOf(zip));
        }
        return tax;
    }

    /**
     * Builds the options whose price range contains the discounted subtotal, inclusive at both
     * ends, sorted by ascending sort order. For example, a 4000-cent subtotal fits a range of 0 to
     * 4999 but not one starting at 5000. Returns null when the config has no options.
     */
    private List<ShippingOption> getAvailableList() {

        List<ShippingOption> availableList = null;
        if (mConfig != null && mConfig.getShippingOptions() != null) {
            int subTotal = DataUtil.getSumOfCartList(mCartList) - getDiscount();
            boolean isFreeShippingCoupon = false;
            if(mCouponResult != null) {
                isFreeShippingCoupon = mCouponResult.isFreeShipping();
            }

            availableList = new ArrayList<ShippingOption>();

            for (ShippingOption shippingOption : mConfig.getShippingOptions()) {
                if (shippingOption.getMaxPrice() >= subTotal && shippingOption.getMinPrice() <= subTotal) {
                    if(isFreeShippingCoupon && shippingOption.isCanBeFree()) {
                        availableList.add(shippingOption);
                    } else {
                        availableList.add(shippingOption);
                    }
                }
            }

            // The default rule takes the first match, so this order decides which option becomes
            // the default.
            Collections.sort(availableList, new Comparator<ShippingOption>() {
                @Override
                public int compare(ShippingOption firstShipping, ShippingOption secondShipping) {
                    return firstShipping.getSortOrder() < secondShipping.getSortOrder() ? -1 :
                            firstShipping.getSortOrder() > secondShipping.getSortOrder() ? 1:0 ;
                }
            });
        }

        return availableList;
    }

}

/*
 * Robolectric tests log in as Jane, add a product, open checkout and then drive its rows: payment
 * by saved card, new card or PayPal drop-in, reward points, tax by address, shipping options with
 * a coupon, and refusals. The helpers build each test: checkout reaches a loaded checkout screen,
 * row and waitForRow read a row's text, answer fills the latest dialog, and placePaid finishes an
 * order. Results are checked on the stub server's copy of Jane's record through user(JANE). Static
 * paid flags on StoreServer and DropInActivity decide whether a payment goes through; the
 * DropInActivity one is reset after each test.
 */
package com.teldabex.us;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldabex.us.cart.CartActivity;
import com.teldabex.us.checkout.CheckoutActivity;
import com.teldabex.us.checkout.payment.CardInputActivity;
import com.teldabex.us.checkout.payment.SelectPaymentActivity;
import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.manager.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StoreServer;

import static com.teldabex.us.LoginTest.toast;
import static com.teldabex.us.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Checkout, from a logged-in user's cart: address, shipping, coupon, points, payment, order complete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest {
    static final String JANE = "jane@example.com";

    @After
    public void unpaid() {
        // DropInActivity.paid is static, so it is cleared after each test to keep a paid drop-in
        // from carrying into the next.
        DropInActivity.paid = false;
    }

    /** From the start, logged in as Jane: the product added to the cart, then checkout, once its totals are in. */
    static CheckoutActivity checkout(AppDriver app, String product) throws Exception {
        // Logging in first makes the cart's checkout button open checkout rather than the login
        // screen that CartTest sees.
        app.login(JANE, "Password1!");
        CartActivity cart = CartTest.add(app, product);
        app.waitForText(product);
        app.tap(cart.findViewById(R.id.process_checkout));
        CheckoutActivity checkout = app.waitFor(CheckoutActivity.class);
        // The place order button reads Place order until the totals arrive; any other label ends
        // the wait.
        assertTrue(app.until(() -> !"Place order".equals(((TextView) checkout.findViewById(R.id.place_order)).getText().toString())));
        return checkout;
    }

    /** The text a checkout row shows: its amount, or for a section its content. */
    static String row(Activity screen, int id) {
        View row = screen.findViewById(id);
        // Amount rows have a right_text view; section rows fall back to content_title.
        TextView text = row.findViewById(R.id.right_text) != null ? row.findViewById(R.id.right_text) : row.findViewById(R.id.content_title);
        return text.getText().toString();
    }

    static void waitForRow(AppDriver app, CheckoutActivity c, int id, String text) throws Exception {
        // The failure message shows what the row held when the wait gave up.
        assertTrue(text + ", shown: " + row(c, id), app.until(() -> text.equals(row(c, id))));
    }

    /** Places the order as it stands, paid, and checks the complete page; answers the order the server made. */
    static JsonObject placePaid(AppDriver app, CheckoutActivity c) throws Exception {
        // With StoreServer.paid set the stub server accepts the charge, unlike the declined first
        // try in the saved-card test.
        StoreServer.paid = true;
        app.tap(c.findViewById(R.id.place_order));
        app.waitFor(MainActivity.class);
        JsonArray orders = user(JANE).getAsJsonArray("Orders");
        // The newest order is the last in Jane's Orders array on the server; its ConfirmationID
        // must appear in the message and her server cart must be empty.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        app.waitForText("Your order number is " + order.get("ConfirmationID").getAsLong() + ".");
        assertEquals(0, user(JANE).getAsJsonArray("Cart").size());
        return order;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The text of the dialog in front's view with this id. */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Types into the dialog in front (its first text field) and presses its positive button. */
    static void answer(AppDriver app, String text) {
        // The latest dialog must be an AlertDialog, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work run before the caller checks the screen.
        app.idle();
    }

    /**
     * Depth-first, parent before children: the view itself if it matches, else the first match
     * among its descendants, or null when none matches.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void savedCardIsDeclinedUnpaidThenPaidTheOrderIsPlacedAndCompletePageShows() throws Exception {
        AppDriver app = ProductTest.start();
        CheckoutActivity c = checkout(app, "Rice Water Brightening Essence");
        // $35.38 is the starting total for this product with Jane's saved address, and her saved
        // card is a Visa.
        waitForRow(app, c, R.id.total, "$35.38");
        assertEquals("Visa", row(c, R.id.payment_layout));
        app.screenshot(c, "checkout");
        // Without StoreServer.paid the charge is declined and Jane's order count stays at two.
        app.tap(c.findViewById(R.id.place_order));
        toast(app, "Your card was declined.");
        assertEquals(2, user(JANE).getAsJsonArray("Orders").size());

        JsonObject order = placePaid(app, c);
        // GrandTotal is in cents: 3538 matches the $35.38 shown.
        assertEquals(3538, order.get("GrandTotal").getAsInt());
        assertEquals("stripe", order.get("PaymentMethod").getAsString());
        assertEquals(1, order.getAsJsonArray("OrderItems").size());
        app.screenshot(app.current, "order-complete");
        // The order history under Me and About Me must list the new confirmation id.
        app.tap(app.waitForText("Me"));
        app.tap(app.waitForText("About Me"));
        app.tap(app.current.findViewById(R.id.order_history));
        app.waitFor(ContainerActivity.class);
        app.waitForText(order.get("ConfirmationID").getAsString());
    }

    @Test
    public void newCardIsTokenisedComesBackSelectedAndIsSavedWithTheOrder() throws Exception {
        AppDriver app = ProductTest.start();
        CheckoutActivity c = checkout(app, "Green Tea Foam Cleanser");
        app.tap(c.findViewById(R.id.payment_layout));
        SelectPaymentActivity select = app.waitFor(SelectPaymentActivity.class);
        app.tap(app.waitForText("Add Card"));
        CardInputActivity input = app.waitFor(CardInputActivity.class);
        // A number starting 5555 and ending 0042 with expiry 11/29 is entered and saved.
        type(input, R.id.number, "5555555555550042");
        type(input, R.id.expire_month, "11");
        type(input, R.id.expire_year, "29");
        type(input, R.id.cvc, "123");
        app.tap(input.findViewById(R.id.save_btn));
        assertTrue(app.until(input::isFinishing));
        app.returnTo(input, select);
        app.waitForText("0042");
        app.tap(select.findViewById(R.id.right_text));
        app.returnCopy(select, c);
        // The new card comes back selected, named MasterCard and shown by its last four digits.
        assertEquals("MasterCard", row(c, R.id.payment_layout));
        app.waitForText("**** 0042");

        placePaid(app, c);
        JsonArray cards = user(JANE).getAsJsonArray("CreditCards");
        assertEquals(2, cards.size());
        // The saved card joins Jane's earlier one; its token carries brand, last four and expiry,
        // and the two-digit year 29 is stored as 2029.
        assertEquals("tok_mastercard_0042_11_2029", cards.get(1).getAsJsonObject().get("TokenId").getAsString());
        assertEquals(2029, cards.get(1).getAsJsonObject().get("ExpYear").getAsInt());
    }

    @Test
    public void payPalDropInUnpaidIsCancelledThenPaidPlacesTheOrderWithItsNonce() throws Exception {
        AppDriver app = ProductTest.start();
        CheckoutActivity c = checkout(app, "Green Tea Foam Cleanser");
        app.tap(c.findViewById(R.id.payment_layout));
        SelectPaymentActivity select = app.waitFor(SelectPaymentActivity.class);
        app.tap(select.findViewById(R.id.paypal_layout));
        app.tap(select.findViewById(R.id.right_text));
        app.returnCopy(select, c);
        assertEquals("PayPal", row(c, R.id.payment_layout));

        app.tap(c.findViewById(R.id.place_order));
        // With PayPal chosen, placing the order starts the drop-in; this first one runs with
        // DropInActivity.paid false, and its result back on checkout shows a failure toast.
        assertTrue(app.until(() -> app.last(DropInActivity.class) != null));
        app.returnTo(app.last(DropInActivity.class), c);
        toast(app, "Something went wrong. Please try again.");

        DropInActivity.paid = true;
        StoreServer.paid = true;
        // The unpaid drop-in is remembered so the wait below ends only when a new drop-in has
        // started.
        DropInActivity unpaid = app.last(DropInActivity.class);
        app.tap(c.findViewById(R.id.place_order));
        assertTrue(app.until(() -> app.last(DropInActivity.class) != unpaid));
        app.returnTo(app.last(DropInActivity.class), c);
        app.waitFor(MainActivity.class);
        app.waitForText("Your order number is");
        JsonArray orders = user(JANE).getAsJsonArray("Orders");
        // The new order is the third, after the two Jane already had, with braintree_paypal as its
        // payment method.
        assertEquals("braintree_paypal", orders.get(2).getAsJsonObject().get("PaymentMethod").getAsString());
    }

    @Test
    public void pointsCoveringTheTotalMakeAFreeOrder() throws Exception {
        AppDriver app = ProductTest.start();
        // A balance of 5000 lets the cap come from the total rather than the balance.
        user(JANE).addProperty("RewardpointBalance", 5000);
        CheckoutActivity c = checkout(app, "Green Tea Foam Cleanser");
        waitForRow(app, c, R.id.total, "$21.27");
        app.tap(c.findViewById(R.id.memepoint_layout).findViewById(R.id.button));
        // With $21.27 to pay the dialog offers 2200 points; at 200 points per $2.00 they cover
        // $22.00, so the total shows FREE.
        assertEquals("You can use up to 2200 MemePoints.", dialogText(R.id.max_point));
        answer(app, "2200");
        waitForRow(app, c, R.id.total, "FREE");
        app.waitForText("FREE PURCHASE");

        JsonObject order = placePaid(app, c);
        assertEquals(0, order.get("GrandTotal").getAsInt());
        assertEquals("free", order.get("PaymentMethod").getAsString());
        // The free order has GrandTotal 0, and the balance drops by 2200, from 5000 to 2800.
        assertEquals(2800, user(JANE).get("RewardpointBalance").getAsInt());
    }

    @Test
    public void pointsAreCappedByTheBalanceAndAppliedInWholeIntervals() throws Exception {
        AppDriver app = ProductTest.start();
        CheckoutActivity c = checkout(app, "Rice Water Brightening Essence");
        waitForRow(app, c, R.id.total, "$35.38");
        app.tap(c.findViewById(R.id.memepoint_layout).findViewById(R.id.button));
        // Jane's own balance caps this dialog at 1500 points, below the $35.38 total's worth.
        assertEquals("You can use up to 1500 MemePoints.", dialogText(R.id.max_point));
        TextView points = ShadowDialog.getLatestDialog().findViewById(R.id.memepoint_input);
        points.setText("2000");
        // Typing more than the cap is clamped to 1500 in the field.
        assertEquals("1500", points.getText().toString());
        points.setText("250");
        // 250 points apply as 200, that is $2.00, so the preview and then the total read $33.38.
        assertEquals("Grand total: $33.38", dialogText(R.id.grand_total_message));
        answer(app, "250");
        app.waitForText("200 MemePoints applied");
        waitForRow(app, c, R.id.memepoint, "-$2.00");
        waitForRow(app, c, R.id.total, "$33.38");
    }

    @Test
    public void taxFollowsTheShippingAddressZip() throws Exception {
        AppDriver app = ProductTest.start();
        // A copy of Jane's second address with id 13 and a Los Angeles city, state and zip is
        // added as a third address to pick.
        JsonObject la = user(JANE).getAsJsonArray("Addresses").get(1).getAsJsonObject().deepCopy();
        la.addProperty("Id", 13);
        la.addProperty("City", "LOS ANGELES");
        la.addProperty("State", "CA");
        la.addProperty("Zip5", "90012");
        user(JANE).getAsJsonArray("Addresses").add(la);
        CheckoutActivity c = checkout(app, "Rice Water Brightening Essence");
        // $2.38 of the starting $35.38 is tax, so the rest is $33.00 for every address.
        waitForRow(app, c, R.id.tax, "$2.38");
        // Each case is the city to pick, the tax and the total: Los Angeles adds $2.03 to $33.00
        // and Austin adds nothing.
        String[][] cases = {{"LOS ANGELES", "$2.03", "$35.03"}, {"AUSTIN", "$0.00", "$33.00"}};
        for (String[] zip : cases) {
            app.tap(c.findViewById(R.id.shipping_layout));
            app.waitFor(ContainerActivity.class);
            app.tap(app.waitForText(zip[0]));
            waitForRow(app, c, R.id.tax, zip[1]);
            waitForRow(app, c, R.id.total, zip[2]);
            app.back();
        }
    }

    @Test
    public void shippingFollowsCartTotalAndCouponAndNextDayAsksForAPhoneNumber() throws Exception {
        AppDriver app = ProductTest.start();
        // A 50 percent coupon HALF is added to the seed and product 1010 to Jane's server cart, so
        // checkout starts with Free Priority Shipping.
        JsonObject half = new JsonObject();
        half.addProperty("ID", 9);
        half.addProperty("Code", "HALF");
        half.addProperty("Percent", 50);
        AppDriver.server.seed().getAsJsonArray("Coupons").add(half);
        JsonObject line = new JsonObject();
        line.addProperty("ProductId", 1010);
        line.addProperty("Quantity", 1);
        user(JANE).getAsJsonArray("Cart").add(line);
        CheckoutActivity c = checkout(app, "Green Tea Foam Cleanser");
        waitForRow(app, c, R.id.shipping_option_layout, "FREE Free Priority Shipping");
        View coupon = c.findViewById(R.id.coupon_layout).findViewById(R.id.button);
        app.tap(coupon);
        answer(app, "HALF");
        waitForRow(app, c, R.id.shipping_option_layout, "$5.00 Standard Shipping");
        // Half off takes $31.50, so the goods come to $63.00 before it; the lower total brings the
        // $5.00 Standard Shipping option instead.
        waitForRow(app, c, R.id.coupon, "-$31.50");
        // Tapping the coupon button again removes the coupon, and free shipping returns.
        app.tap(coupon);
        waitForRow(app, c, R.id.shipping_option_layout, "FREE Free Priority Shipping");
        waitForRow(app, c, R.id.shipping, "$0.00");

        app.tap(c.findViewById(R.id.shipping_option_layout));
        ListView options = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(3, options.getAdapter().getCount());
        // Index 2, the third option, is Next Day Delivery, which first opens a phone number
        // screen.
        options.performItemClick(null, 2, 2);
        ContainerActivity phone = app.waitFor(ContainerActivity.class);
        type(phone, R.id.phone_number_first, "415");
        type(phone, R.id.phone_number_second, "555");
        type(phone, R.id.phone_number_third, "0199");
        app.tap(phone.findViewById(R.id.save_btn));
        assertTrue(app.until(phone::isFinishing));
        app.returnTo(phone, c);
        waitForRow(app, c, R.id.shipping_option_layout, "$25.00 Next Day Delivery");
        waitForRow(app, c, R.id.shipping, "$25.00");
        waitForRow(app, c, R.id.phone_number, "415-555-0199");
        // The number is stored on Jane's first address on the server and shown on the checkout.
        assertEquals("415-555-0199", user(JANE).getAsJsonArray("Addresses").get(0).getAsJsonObject().get("PhoneNumber").getAsString());
    }

    @Test
    public void offlineAPhoneNumberSaveDoesNotCrashAndAFailedCouponTakesItsSpinnerDown() throws Exception {
        AppDriver app = ProductTest.start();
        CheckoutActivity c = checkout(app, "Green Tea Foam Cleanser");
        waitForRow(app, c, R.id.shipping_option_layout, "$5.00 Standard Shipping");
        app.tap(c.findViewById(R.id.shipping_option_layout));
        ListView options = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // The last option is the one that asks for a phone number, as in the previous test.
        options.performItemClick(null, options.getAdapter().getCount() - 1, 0);
        ContainerActivity phone = app.waitFor(ContainerActivity.class);
        type(phone, R.id.phone_number_first, "415");
        type(phone, R.id.phone_number_second, "555");
        type(phone, R.id.phone_number_third, "0199");
        // The stub server is stopped before saving, so the save and the later coupon request fail;
        // the test only needs the app not to crash and the coupon's progress dialog to close.
        AppDriver.server.stop();
        app.tap(phone.findViewById(R.id.save_btn));
        app.back();
        app.tap(c.findViewById(R.id.coupon_layout).findViewById(R.id.button));
        answer(app, "HALF");
        toast(app, "Something went wrong. Please try again.");
        assertTrue("spinner still up", app.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void placeOrderWithoutAnAddressOrAShippingOptionIsRefused() throws Exception {
        AppDriver app = new AppDriver();
        JsonArray options = AppDriver.server.seed().getAsJsonObject("Config").getAsJsonArray("ShippingOptions");
        // The second remove takes what was the fourth entry, since the first shifted the rest
        // down; checkout later asks to select a shipping option.
        options.remove(0);
        options.remove(2);
        // Jane's addresses are taken out and kept, and an empty list is put in their place.
        JsonArray addresses = user(JANE).remove("Addresses").getAsJsonArray();
        user(JANE).add("Addresses", new JsonArray());
        // Here the seed is edited before the intro is skipped and the app launched, instead of
        // starting through ProductTest.start.
        app.skipIntro();
        app.launch();
        app.waitFor(MainActivity.class);
        CheckoutActivity c = checkout(app, "Rice Water Brightening Essence");
        waitForRow(app, c, R.id.shipping_layout, "Click to add new Address");
        app.tap(c.findViewById(R.id.place_order));
        // With no address, placing the order is refused with this toast.
        toast(app, "None of address was selected for the payment. Plz select or add new address!");

        user(JANE).add("Addresses", addresses);
        // After the addresses go back, requestUser is called and the open checkout must show Jane
        // Doe.
        SessionManager.get().requestUser();
        waitForRow(app, c, R.id.shipping_layout, "Jane Doe");
        waitForRow(app, c, R.id.shipping_option_layout, "Select a shipping option");
        app.tap(c.findViewById(R.id.place_order));
        // With an address but no shipping option chosen the order is refused again, and Jane still
        // has only her two orders.
        toast(app, "Please select the shipping option");
        assertEquals(2, user(JANE).getAsJsonArray("Orders").size());
    }
}

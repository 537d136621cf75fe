/*
 * Robolectric tests that run the app through AppDriver against the stub store server, which each
 * new AppDriver restarts from its seed. Each test reaches the address book or the card list from
 * the profile page. It then acts through taps, long presses and dialog choices, and checks both
 * the screen and the user JSON returned by LoginTest.user. The helpers open a screen, fill and
 * save the address form, pick dialog items and read the last stored address.
 */
package com.teldabex.us;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.mypage.address.AddressInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.teldabex.us.LoginTest.toast;
import static com.teldabex.us.LoginTest.type;
import static com.teldabex.us.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book and address input, and the saved cards, from my page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest {

    /**
     * Goes through ProfileTest.myPage, taps the given row and waits until a ContainerActivity is
     * in front.
     */
    static ContainerActivity open(AppDriver app, int row) throws Exception {
        MainActivity main = ProfileTest.myPage(app);
        app.tap(main.findViewById(row));
        return app.waitFor(ContainerActivity.class);
    }

    static JsonArray addresses() {
        // The Addresses array of the seeded user's JSON.
        return user("jane@example.com").getAsJsonArray("Addresses");
    }

    static void pick(int item) {
        // Clicks item n in the newest alert dialog's list; the tests use 0 to delete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The address form opened from the book's "Add address", filled with a California address. */
    static AddressInputActivity input(AppDriver app, String street, String unit, String city, String zip) throws Exception {
        app.tap(app.waitForText("Add address"));
        AddressInputActivity input = app.waitFor(AddressInputActivity.class);
        View form = input.getWindow().getDecorView();
        type(form, R.id.full_name, "Jane Doe");
        type(form, R.id.address, street);
        type(form, R.id.specific_name, unit);
        type(form, R.id.city, city);
        type(form, R.id.zipcode, zip);
        Spinner state = (Spinner) input.findViewById(R.id.state_spinner);
        // The state is looked up by its text in the spinner's adapter, so list order does not
        // matter.
        state.setSelection(((ArrayAdapter<String>) state.getAdapter()).getPosition("CA"));
        // Returns straight after Save; callers wait for a dialog or for the form to finish.
        app.tap(input.findViewById(R.id.save_btn));
        return input;
    }

    static View row(AppDriver app, String address) {
        // The row is the text view's parent, so the row's buttons can be found from it.
        return (View) app.text(address).getParent();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void press(AppDriver app, View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t. idleFor moves the clock 100 ms past the long-press
        // timeout, so the pending long-press callback fires before the finger lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        app.idle();
    }

    static JsonObject last() {
        // The last element of the array, which the assertions treat as the newly saved address.
        return addresses().get(addresses().size() - 1).getAsJsonObject();
    }

    @Test
    public void addressBookSetsTheDefaultDeletesAndAddsAValidatedAddress() throws Exception {
        AppDriver app = new AppDriver();
        ContainerActivity book = open(app, R.id.address_book);
        app.waitForText("1 MARKET ST, APT 5");
        app.tap(app.waitForText("Doe Design, 500 MAIN ST"));
        // Tapping the second address makes it the default: the first row's shipping button hides,
        // and element 1 is flagged in the stored data.
        assertTrue(app.until(() -> !row(app, "1 MARKET ST").findViewById(R.id.shipping_button).isShown()));
        assertTrue(addresses().get(1).getAsJsonObject().get("IsDefaultShipping").getAsBoolean());
        press(app, row(app, "1 MARKET ST"));
        // The long press opened an AlertDialog, and no other kind of dialog came after it.
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
        pick(0);
        toast(app, "The address has been deleted.");
        assertTrue(app.until(() -> app.text("1 MARKET ST") == null));
        assertEquals(1, addresses().size());

        // The earlier dialog is kept, because getLatestAlertDialog still returns it until a new
        // one opens; the wait below compares by identity.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        AddressInputActivity input = input(app, "100 Ocean Avenue", "", "Santa Monica", "90401");
        assertTrue(app.until(() -> ShadowAlertDialog.getLatestAlertDialog() != menu));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the recommended form of the address, then confirms. The stored address carries
        // Zip4 2205 and becomes the default shipping address.
        dialog.findViewById(R.id.recommend_layout).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.until(input::isFinishing));
        // Hands the finished form's result to the book and brings the book back to the front.
        app.returnTo(input, book);
        app.waitForText("100 OCEAN AVE, SANTA MONICA");
        assertEquals("2205", last().get("Zip4").getAsString());
        assertTrue(last().get("IsDefaultShipping").getAsBoolean());
    }

    @Test
    public void validationSavesAnExactMatchAtOnceAndOffersToSaveAnUnknownAddressAsTyped() throws Exception {
        AppDriver app = new AppDriver();
        ContainerActivity book = open(app, R.id.address_book);
        AddressInputActivity input = input(app, "1 Market St", "Apt 7", "San Francisco", "94105");
        // An exact match saves with no dialog; the form simply finishes.
        assertTrue(app.until(input::isFinishing));
        assertEquals("APT 7", last().get("Address2").getAsString());
        assertTrue(last().get("IsVerified").getAsBoolean());

        app.returnTo(input, book);
        // Kept to detect the validation dialog by identity, as in the first test.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AddressInputActivity unknown = input(app, "9 Nowhere Road", "", "Fresno", "93650");
        assertTrue(app.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        // The positive button keeps the address as typed; it is stored uppercased and unverified.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.until(unknown::isFinishing));
        assertEquals("9 NOWHERE ROAD", last().get("Address1").getAsString());
        assertFalse(last().get("IsVerified").getAsBoolean());
    }

    @Test
    public void savedCardsAreListedAndOneIsDeleted() throws Exception {
        AppDriver app = new AppDriver();
        open(app, R.id.payment_info);
        app.waitForText("Visa");
        View card = app.waitForText("4242");
        while (!card.isLongClickable()) card = (View) card.getParent();
        card.performLongClick();
        pick(0);
        assertTrue(app.until(() -> app.text("4242") == null));
        // After the delete, the stored record has no cards left.
        assertEquals(0, user("jane@example.com").getAsJsonArray("CreditCards").size());
        assertNull(app.text("Visa"));
    }
}

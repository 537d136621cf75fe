/*
 * Tests the order history list and one order's detail screen after logging in through
 * ProfileTest.myPage. The default time zone is forced so that displayed dates are fixed, and it is
 * restored after each test from the value captured when the test instance is created. One seeded
 * address is removed so that the order sent to it shows no shipping address. A tap on the tracking
 * number is checked by the intent it would start.
 */
package com.teldabex.us;

import android.content.Intent;

import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The user's orders and one order's items, totals, refunds and tracking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {
    /**
     * Captured when JUnit creates the test instance, before the test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Runs even when the test fails, so later tests see the original zone.
        TimeZone.setDefault(zone);
    }

    @Test
    public void ordersListThenOneOrdersItemsTotalsRefundAndUspsTracking() throws Exception {
        AppDriver app = new AppDriver();
        // Dates are formatted in the default zone, so it is set before any screen is opened.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // the address order 7000901 went to was deleted since
        AppDriver.server.seed().getAsJsonArray("Users").get(0).getAsJsonObject().getAsJsonArray("Addresses").remove(1);
        MainActivity main = ProfileTest.myPage(app);
        app.tap(main.findViewById(R.id.order_history));
        ContainerActivity list = app.waitFor(ContainerActivity.class);
        app.waitForText("7000901");
        app.waitForText("11/20/2023");
        app.waitForText("Carrier: ups");
        app.waitForText("Tracking: 1Z999AA10000000001");
        app.stack(ContainerActivity.class);
        app.tap(app.waitForText("7000900"));
        ContainerActivity order = app.waitFor(ContainerActivity.class);
        app.waitForText("Order number: 7000900");
        app.waitForText("06/12/2024");
        app.waitForText("Rice Water Brightening Essence");
        app.waitForText("Cica Soothing Sheet Mask (5 pack)");
        app.waitForText("Qty: 2");
        app.waitForText("Cash refunded: $16.27");
        app.waitForText("Order total: $62.93");
        app.waitForText("Tax: $4.93");
        app.waitForText("Shipping address: 1 MARKET ST, APT 5, SAN FRANCISCO");
        app.waitForText("Tracking: 9400100000000000000001").performClick();
        // getNextStartedActivity returns the intent the tap tried to start without running it; its
        // data is the tracking page built from the number.
        Intent track = shadowOf(order).getNextStartedActivity();
        assertEquals("https://tools.usps.com/go/TrackConfirmAction?tLabels=9400100000000000000001", track.getDataString());
        app.screenshot(order, "order");
        app.back();
        // After back, the list activity is made current again by hand so the next lookups search
        // it.
        app.current = list;
        app.tap(app.waitForText("7000901"));
        app.waitForText("Order number: 7000901");
        app.waitForText("Velvet Lip Tint");
        // app.text returns null here: the order whose address was removed shows no shipping line.
        assertNull(app.text("Shipping address"));
    }
}

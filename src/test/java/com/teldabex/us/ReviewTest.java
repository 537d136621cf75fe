/*
 * Opens a product page through ProductTest's helpers on a screen 1600dp tall and exercises its
 * reviews. The writing test goes through the login that a guest is sent to first. It then checks
 * that a save with no title is refused, that a save is refused while the user is removed from the
 * server seed, and that a save goes through once the user is put back. The list's count must then
 * include the new review. The filter test opens the filter drawer, steps its animation by hand,
 * and ticks country filters, reading the review count header after each change.
 */
package com.teldabex.us;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.product.ProductDetailActivity;
import com.teldabex.us.review.ReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product's reviews with the country filter, and writing one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class ReviewTest {

    @Test
    public void writtenReviewNeedsLoginAndATitleThenIsListed() throws Exception {
        AppDriver app = ProductTest.start();
        ProductDetailActivity p = ProductTest.open(app, "Rice Water Brightening Essence");
        // A guest who taps Write a review gets the login container instead of the writer.
        app.tap(app.waitForText("Write a review"));
        ContainerActivity login = app.waitFor(ContainerActivity.class);
        app.login("jane@example.com", "Password1!");
        // Back from login returns to the product page, where the second tap opens the writer.
        app.back();
        app.tap(app.waitForText("Write a review"));
        ContainerActivity write = app.waitFor(ContainerActivity.class);
        // A second container instance shows that the writer opened rather than the login screen
        // staying on top.
        assertTrue(write != login);
        ((EditText) write.findViewById(R.id.text_input)).setText("Light, and my tone is more even.");
        // Only the body is filled in, so the save must show the fill-out notice and leave the
        // writer open.
        write.findViewById(R.id.review_write_save).performClick();
        app.idle();
        assertEquals(p.getString(R.string.notice_fill_out_review), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        ((EditText) write.findViewById(R.id.input_title)).setText("Even tone");
        // the session ends on the server: the save is refused, and a later one goes through
        JsonArray users = AppDriver.server.seed().getAsJsonArray("Users");
        // Takes the first seeded user out of the server so that it refuses the session; the
        // element is kept so it can be added back.
        JsonElement jane = users.remove(0);
        write.findViewById(R.id.review_write_save).performClick();
        assertTrue(app.until(() -> p.getString(R.string.review_upload_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(write.isFinishing());
        // Adding the user back puts it at the end of the Users array, so later reads of that array
        // see a changed order.
        users.add(jane);
        write.findViewById(R.id.review_write_save).performClick();
        assertTrue(app.until(write::isFinishing));
        assertEquals(p.getString(R.string.review_success_write), ShadowToast.getTextOfLatestToast());
        // The refused save must not have appeared to the user as a login failure.
        assertFalse(ShadowToast.showedToast(p.getString(R.string.login_failed)));

        // The writer has finished, so the driver is pointed back at the product page before its
        // text is searched.
        app.current = p;
        // The product page still shows the count from its earlier load, while the list it opens
        // shows 6 reviews, the new one included.
        app.tap(app.waitForText("See all 5 reviews"));
        app.waitFor(ReviewActivity.class);
        app.waitForText("(6 reviews)");
        app.waitForText("Even tone");
        app.waitForText("Light, and my tone is more even.");
    }

    @Test
    public void countryFilterKeepsTheCheckedCountriesReviews() throws Exception {
        AppDriver app = ProductTest.start();
        ProductTest.open(app, "Rice Water Brightening Essence");
        app.tap(app.waitForText("See all 5 reviews"));
        ReviewActivity r = app.waitFor(ReviewActivity.class);
        app.waitForText("(5 reviews)");
        app.waitForText("Brightening works");
        app.waitForText("Not for me");
        r.findViewById(R.id.actionbar_filter_btn).performClick();
        View drawer = r.findViewById(R.id.drawer_layout);
        // Runs 30 frames of 20 ms, 600 ms in all, calling computeScroll each time so that the
        // drawer's scroller moves and its items become shown.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(r.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        // Korea alone leaves 3 of the 5 reviews.
        app.tap(app.waitForText("Korea Reviews"));
        app.waitForText("(3 reviews)");
        assertNull(app.text("Brightening works"));
        app.waitForText("Not for me");
        // Unticking Korea and ticking US leaves 2 reviews.
        app.tap(app.waitForText("Korea Reviews"));
        app.tap(app.waitForText("US Reviews"));
        app.waitForText("(2 reviews)");
        app.waitForText("A little sticky");
        assertNull(app.text("My skin glows"));
        // With both countries ticked the list is expected to show 0 reviews.
        app.tap(app.waitForText("Korea Reviews"));
        app.waitForText("(0 reviews)");
        assertNull(app.text("reviews from Korea"));
        assertNull(app.text("reviews from the US"));
    }
}

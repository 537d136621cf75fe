/*
 * Tests the product detail screen: its images, tabs, reviews, videos, sellers and related
 * products, plus the rendering of description and instructions given as JSON. It also covers a
 * sold-out product's outside-store link and a page whose price data is missing. start launches to
 * the main screen, and open taps a product name and waits for the image pager. click walks up to a
 * clickable view, clicks it, and returns the intent that the application recorded as started. Two
 * tests reach products from the home feed and the third from search.
 */
package com.teldabex.us;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page, from a product on the home screen or in the search results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest {

    static AppDriver start() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        app.launch();
        app.waitFor(MainActivity.class);
        return app;
    }

    /** Taps the product's name on the screen in front and waits for its page to be filled. */
    static ProductDetailActivity open(AppDriver app, String name) throws Exception {
        app.tap(app.waitForText(name));
        ProductDetailActivity p = app.waitFor(ProductDetailActivity.class);
        // The image pager's adapter being set is taken as the sign that the product data has
        // arrived.
        app.until(() -> ((ViewPager) p.findViewById(R.id.product_images)).getAdapter() != null);
        return p;
    }

    /** Taps the view (or its clickable parent) and returns the intent it started. */
    static Intent click(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // The loop above climbs from the given view to its nearest clickable ancestor, because
        // text views inside a row are often not clickable themselves.
        v.performClick();
        // Reads the next intent recorded by the application's shadow, so links started from the
        // detail activity are caught without launching them.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void productPageShowsImagesTabsReviewsVideosSellersAndRelatedProducts() throws Exception {
        AppDriver app = start();
        ProductDetailActivity p = open(app, "Rice Water Brightening Essence");
        // The seeded essence has two images.
        assertEquals(2, ((ViewPager) p.findViewById(R.id.product_images)).getAdapter().getCount());
        app.waitForText("Mirae Lab");
        app.waitForText("A milky essence with 70% fermented rice water.");
        app.waitForText("Pat gently into the skin.");
        p.findViewById(R.id.how_to_tab).performClick();
        assertTrue(p.findViewById(R.id.how_to_tab).isSelected());
        app.waitForText("5 reviews analyzed");
        app.waitForText("Brightening • 2");
        // Only three reviews are listed on the page, while the link below offers all five.
        assertEquals(3, ((ViewGroup) p.findViewById(R.id.review_list_contents)).getChildCount());
        app.waitForText("See all 5 reviews");
        app.waitForText("My 5-step morning routine");
        app.waitForText("$29");
        // The second child of the sellers list is a seller row whose click opens that seller's web
        // page.
        Intent web = click(((ViewGroup) p.findViewById(R.id.sellers_layout)).getChildAt(1));
        assertEquals("https://glowmarket.example/p/rice-water-essence", web.getDataString());
        app.waitForText("Honey Glow Serum");
        // A product that is not related to this one stays absent from the related list.
        assertNull(app.text("Snail Repair Cream"));
        Intent related = click(app.text("Ginseng Night Cream"));
        // The related product's id arrives in the "fragment_data" extra, as for any product
        // screen.
        assertEquals(1010, related.getBundleExtra("fragment_data").getInt("productId"));
    }

    @Test
    public void descriptionAndInstructionsWithNumberAndListValuesShowTheirTextRows() throws Exception {
        AppDriver app = start();
        for (JsonElement e : AppDriver.server.seed().getAsJsonArray("Products")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == 1003) {
                // Product 1003 gets a description mixing a number, a list and a string; only the
                // string value is asserted below.
                e.getAsJsonObject().addProperty("LongDescription", "{\"Volume\":150,\"Skin\":[\"dry\",\"oily\"],\"What it is\":\"A milky essence.\"}");
                // The instructions likewise mix a number with a string step.
                e.getAsJsonObject().addProperty("Instructions", "{\"Steps\":2,\"Step 2\":\"Pat it in.\"}");
            }
        }
        open(app, "Rice Water Brightening Essence");
        app.waitForText("A milky essence.");
        app.waitForText("Pat it in.");
    }

    @Test
    public void soldOutProductOffersAmazonAndAnAmazonErrorLeavesThePageWhole() throws Exception {
        AppDriver app = start();
        ProductDetailActivity p = SearchTest.find(app, "snail", "Snail Repair Cream");
        // Clicking the sold-out price starts a view intent whose data is the store URL resource
        // formatted with the product's item code.
        Intent amazon = click(app.waitForText("$31"));
        assertEquals(p.getString(R.string.amazon_product_url, "B0STUB1004"), amazon.getDataString());

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is redirected into a buffer so exceptions logged while the page loads can
        // be inspected.
        System.setErr(new PrintStream(log, true));
        try {
            // Every product loses its AmazonPrice before the page is opened again.
            for (JsonElement e : AppDriver.server.seed().getAsJsonArray("Products")) e.getAsJsonObject().remove("AmazonPrice");
            app.back();
            p = open(app, "Snail Repair Cream");
            long end = System.currentTimeMillis() + 3000;
            // app.until serves as a fixed three-second wait here: its condition turns true only
            // once the deadline has passed.
            app.until(() -> System.currentTimeMillis() > end);
        } finally {
            // Restored in finally, so a failing reopen does not leave standard error redirected
            // for later tests.
            System.setErr(err);
        }
        assertFalse(log.toString().contains("ClassCastException"));
        // With no price the sellers list stays empty, while the reviews further down are still
        // shown.
        assertEquals(0, ((ViewGroup) p.findViewById(R.id.sellers_layout)).getChildCount());
        app.waitForText("Holy grail");
    }
}

/*
 * Tests the wish list heart and lists against the local store server reached through AppDriver.
 * hearted reads which drawable resource the heart button shows. refresh edits the server seed
 * directly, as if another device had changed the list, then pulls to refresh and waits for the new
 * name. One test hearts a product, then deletes and refreshes both on the wish list screen and on
 * the Me tab; the other checks that the heart asks for a login first and toggles afterwards.
 */
package com.teldabex.us;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.teldabex.us.auth.LoginSignupActivity;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.product.ProductDetailActivity;
import com.teldabex.us.wishlist.WishListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The heart on the product page, the wish list screen and the favourites tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class WishListTest {

    private static boolean hearted(ProductDetailActivity p) {
        // Robolectric records the resource a drawable was loaded from; the heart counts as on only
        // when that is heart_active.
        return shadowOf(((ImageView) p.findViewById(R.id.wish_list_btn)).getDrawable()).getCreatedFromResId() == R.drawable.heart_active;
    }

    /** Another device adds the product to the user's list; a pull shows it, and the spinner stops. */
    private static void refresh(AppDriver app, SwipeRefreshLayout swipe, int productId, String name) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("ProductId", productId);
        // Adds to the first seeded user's list straight in the seed, so the app can only see it
        // after a fresh request.
        AppDriver.server.seed().getAsJsonArray("Users").get(0).getAsJsonObject().getAsJsonObject("Wishlist").getAsJsonArray("Items").add(item);
        app.pull(swipe);
        app.waitForText(name);
        assertTrue(app.until(() -> !swipe.isRefreshing()));
    }

    @Test
    public void heartAddsTheProductThenTheListsShowDeleteAndRefreshIt() throws Exception {
        AppDriver app = ProductTest.start();
        app.login("jane@example.com", "Password1!");
        ProductDetailActivity p = ProductTest.open(app, "Green Tea Foam Cleanser");
        assertFalse(hearted(p));
        p.findViewById(R.id.wish_list_btn).performClick();
        assertTrue(app.until(() -> hearted(p)));

        NavigationUtil.showWishList(p);
        WishListActivity w = app.waitFor(WishListActivity.class);
        app.waitForText("Green Tea Foam Cleanser");
        app.waitForText("Rice Water Brightening Essence");
        // The delete icon sits in the row two levels above the name text.
        app.tap(((View) app.waitForText("Dewy Cushion").getParent().getParent()).findViewById(R.id.delete_img));
        assertTrue(app.until(() -> app.text("Dewy Cushion") == null));
        refresh(app, w.findViewById(R.id.swipe_container), 1010, "Ginseng Night Cream");

        app.back();
        // The two backs leave the wish list screen and then the product page.
        app.back();
        MainActivity main = app.waitFor(MainActivity.class);
        app.tap(app.waitForText("Me"));
        app.waitForText("Green Tea Foam Cleanser");
        // The deletion made on the wish list screen must also hold on the Me tab.
        assertNull(app.text("Dewy Cushion"));
        refresh(app, main.findViewById(R.id.swipe_container), 1009, "Shea Body Lotion");
    }

    @Test
    public void heartOpensLoginWhenLoggedOutAndTogglesWhenLoggedIn() throws Exception {
        AppDriver app = ProductTest.start();
        ProductDetailActivity p = ProductTest.open(app, "Rice Water Brightening Essence");
        assertFalse(hearted(p));
        p.findViewById(R.id.wish_list_btn).performClick();
        app.waitFor(LoginSignupActivity.class);

        app.login("jane@example.com", "Password1!");
        // Points the driver at the product page so the back goes from there, not from the login
        // screen.
        app.current = p;
        app.back();
        ProductDetailActivity again = ProductTest.open(app, "Rice Water Brightening Essence");
        // A new page instance must already show the heart on, since this product is on the list
        // the first test finds before any heart or pull.
        assertTrue(again != p && hearted(again));
        again.findViewById(R.id.wish_list_btn).performClick();
        assertTrue(app.until(() -> !hearted(again)));
        again.findViewById(R.id.wish_list_btn).performClick();
        assertTrue(app.until(() -> hearted(again)));
    }
}

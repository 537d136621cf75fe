/*
 * Robolectric tests add products to the cart from their product pages and check its quantity
 * picker, line total, logged-out checkout and delete. add and waitForQuantity are also used by
 * CheckoutTest, which calls add after logging in. The picker offers five rows for one product and
 * three for another.
 */
package com.teldabex.us;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldabex.us.auth.LoginSignupActivity;
import com.teldabex.us.cart.CartActivity;
import com.teldabex.us.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cart, from the product page's add to cart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartTest {

    /** Adds the product shown on the screen in front to the cart, from its page, and waits for the cart. */
    static CartActivity add(AppDriver app, String name) throws Exception {
        // ProductTest.open reaches the product's page; its add button brings up the cart screen,
        // which is returned.
        ProductDetailActivity product = ProductTest.open(app, name);
        app.tap(product.findViewById(R.id.add_cart_btn));
        return app.waitFor(CartActivity.class);
    }

    /** The quantity shown in the cart's first row once it reads as given. */
    static void waitForQuantity(AppDriver app, CartActivity cart, String quantity) throws Exception {
        // The quantity field may not exist until the cart row is bound, so a missing view counts
        // as not yet shown.
        assertTrue("quantity " + quantity, app.until(() -> {
            TextView q = cart.findViewById(R.id.quantity_input);
            return q != null && quantity.equals(q.getText().toString());
        }));
    }

    @Test
    public void addToCartChangeQuantityCheckoutLoggedOutGoesToLoginAndDelete() throws Exception {
        AppDriver app = ProductTest.start();
        CartActivity cart = add(app, "Green Tea Foam Cleanser");
        app.waitForText("Green Tea Foam Cleanser");
        waitForQuantity(app, cart, "1");
        app.back();
        // Adding the same product again must show quantity 2 in the first row.
        cart = add(app, "Green Tea Foam Cleanser");
        waitForQuantity(app, cart, "2");
        app.screenshot(cart, "cart");

        app.tap(cart.findViewById(R.id.quantity_layout));
        ListView picker = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(5, picker.getAdapter().getCount());
        // Row index 3 is the fourth choice, quantity 4, and the line then shows $60, that is $15
        // each.
        picker.performItemClick(picker.getAdapter().getView(3, null, picker), 3, 3);
        waitForQuantity(app, cart, "4");
        app.waitForText("$60");

        // Logged out, checkout leads to the login screen.
        app.tap(cart.findViewById(R.id.process_checkout));
        app.waitFor(LoginSignupActivity.class);
        app.back();

        app.tap(cart.findViewById(R.id.delete_tv));
        // Deleting the only row empties the cart and hides the checkout button.
        app.waitForText("Your cart is empty.");
        assertEquals(View.GONE, cart.findViewById(R.id.process_checkout).getVisibility());
    }

    @Test
    public void aMaxOfThreeOffersThreeRowsAndTheLastSetsThree() throws Exception {
        AppDriver app = ProductTest.start();
        SearchTest.search(app, SearchTest.openSearch(app), "ginseng");
        CartActivity cart = add(app, "Ginseng Night Cream");
        waitForQuantity(app, cart, "1");
        app.tap(cart.findViewById(R.id.quantity_layout));
        ListView picker = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Ginseng Night Cream's picker has three rows, and the last, index 2, sets quantity 3.
        assertEquals(3, picker.getAdapter().getCount());
        picker.performItemClick(picker.getAdapter().getView(2, null, picker), 2, 2);
        waitForQuantity(app, cart, "3");
    }
}

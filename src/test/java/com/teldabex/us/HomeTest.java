/*
 * Robolectric tests that start the whole app through an AppDriver against a seeded server, without
 * stubbing any screen. The first test walks the home feed. It checks a product card's fields and
 * the tab colours, then taps each kind of row (product card, campaign banner, concern category,
 * video, skin-type and benefit browsing) and goes back after each. Finally it edits the seed and
 * pulls to refresh so the new title appears. The second test turns the top-banner notice on in the
 * seed, dismisses its dialog, and checks that a second launch creates no new dialog. The helpers
 * poll or scroll rather than assume that views already exist.
 */
package com.teldabex.us;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldabex.us.campaign.CampaignFragment;
import com.teldabex.us.category.BenefitFragment;
import com.teldabex.us.category.CategoryFragment;
import com.teldabex.us.home.Banner;
import com.teldabex.us.home.DepthBrowseFragment;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.product.ProductDetailActivity;
import com.teldabex.us.video.VideoModuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed and the top-banner notice, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /** The fragment shown in front of the main screen's current tab, by class, once it has appeared. */
    static <T> T shown(AppDriver app, MainActivity main, Class<T> type) throws Exception {
        // Polls through app.until until the fragment in the current tab's container is an instance
        // of the type; the failure message carries the class's simple name.
        assertTrue("not shown: " + type.getSimpleName(), app.until(() ->
                type.isInstance(main.getCurrentFragmentManager().findFragmentById(main.getCurrentLayoutResource()))));
        // Looks the fragment up again because the lambda's result is not kept; the assert above
        // has already proved it is of the type.
        return type.cast(main.getCurrentFragmentManager().findFragmentById(main.getCurrentLayoutResource()));
    }

    /** Scrolls the list until a row shows the text. */
    static TextView scrollTo(AppDriver app, RecyclerView list, String text) throws Exception {
        // Scrolls one adapter position at a time and stops as soon as app.text finds the text or
        // every position has been tried; app.idle after each scroll lets the newly bound rows lay
        // out before the next check.
        for (int i = 0; i < list.getAdapter().getItemCount() && app.text(text) == null; i++) {
            list.scrollToPosition(i);
            app.idle();
        }
        // The final lookup goes through waitForText, so a text that was never found fails there
        // rather than returning null.
        return app.waitForText(text);
    }

    @Test
    public void homeFeedShowsTheServersRowsRefreshesAndEachTapOpensItsScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        app.launch();
        MainActivity main = app.waitFor(MainActivity.class);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.main_recyclerview);
        // The card is the parent of the product name's TextView, so the brand and price below are
        // read from that same card and not from another row.
        View card = (View) app.waitForText("Green Tea Foam Cleanser").getParent();
        TextView title = main.findViewById(R.id.header_text);
        // Both the visibility and the text are polled, since the header title is filled in after
        // the feed appears.
        assertTrue(app.until(() -> title.isShown() && "Spring Glow Edit".equals(title.getText().toString())));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_bottom_navigator)).getChildAt(0);
        // The first two tabs' labels must differ in text colour, which is how the selected tab is
        // told apart from the others.
        assertNotEquals(((TextView) tabs.getChildAt(0).findViewById(R.id.main_tab_icon_tv)).getCurrentTextColor(),
                ((TextView) tabs.getChildAt(1).findViewById(R.id.main_tab_icon_tv)).getCurrentTextColor());
        assertEquals("Dewleaf", ((TextView) card.findViewById(R.id.brand_tv)).getText().toString());
        assertEquals("$15", ((TextView) card.findViewById(R.id.price_tv)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.price_tv)).isShown());
        app.tap(card);
        // The product id reaches the detail screen inside the "fragment_data" bundle extra; 1001
        // is the id of the card tapped above.
        assertEquals(1001, app.waitFor(ProductDetailActivity.class).getIntent().getBundleExtra("fragment_data").getInt("productId"));
        app.back();

        ViewGroup pager = (ViewGroup) main.findViewById(R.id.header_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each header page's tag is a Banner, and only the first page whose type is "campaign"
            // is tapped; with no such page nothing is tapped and shown() below fails.
            if ("campaign".equals(((Banner) pager.getChildAt(i).getTag()).getType())) {
                app.tap(pager.getChildAt(i));
                break;
            }
        }
        shown(app, main, CampaignFragment.class);
        app.waitForText("Our editors' picks for brighter, calmer skin.");
        app.back();

        // Assumes the mask row sits right after the "Shop by Concern" header: the header row's
        // adapter position plus one.
        int masks = feed.getChildAdapterPosition((View) scrollTo(app, feed, "Shop by Concern").getParent()) + 1;
        feed.scrollToPosition(masks);
        app.idle();
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row, hence the
        // scroll and idle just before it.
        app.tap(feed.findViewHolderForAdapterPosition(masks).itemView);
        assertEquals(Arrays.asList("Cica Soothing Sheet Mask (5 pack)"), BrowseTest.cells(app, shown(app, main, CategoryFragment.class), false));
        app.back();

        app.tap(scrollTo(app, feed, "Sheet masks, honestly"));
        assertEquals("TLDvid00003", app.waitFor(VideoModuleActivity.class).getIntent().getBundleExtra("fragment_data").getString("videoId"));
        app.back();

        app.tap(scrollTo(app, feed, main.getString(R.string.discover_by_skintype)));
        shown(app, main, DepthBrowseFragment.class);
        app.waitForText("Oily");
        app.back();
        app.tap(scrollTo(app, feed, main.getString(R.string.discover_by_benefit)));
        shown(app, main, BenefitFragment.class);
        app.waitForText("Hydrating");
        app.back();

        scrollTo(app, feed, "Makeup");
        app.waitForText("Dewy Cushion Foundation SPF 50");
        // seed() is the server's JSON, edited in place; the title change is expected to show only
        // after the pull below refetches the home data.
        JsonObject strip = AppDriver.server.seed().getAsJsonObject("Home").getAsJsonArray("Categories").get(0).getAsJsonObject();
        strip.addProperty("Title", "Top Picks");
        // Scrolls back to the top first, because a swipe-to-refresh container only starts a
        // refresh when its list cannot scroll further up.
        feed.scrollToPosition(0);
        app.idle();
        app.pull(main.findViewById(R.id.home_swipe_container));
        app.waitForText("Top Picks");
        app.screenshot(main, "home-refreshed");
    }

    @Test
    public void aNewTopBannerNoticeShowsOnceAndNotAtTheNextStart() throws Exception {
        AppDriver app = new AppDriver();
        // Turned on before launch so the notice is part of the first config the app reads.
        AppDriver.server.seed().getAsJsonObject("Config").getAsJsonObject("TopBanner").addProperty("IsActive", true);
        app.skipIntro();
        app.launch();
        app.waitFor(MainActivity.class);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("Free shipping on orders over $50", shadowOf(notice).getTitle().toString());
        assertEquals("Free priority shipping applies automatically at checkout.", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertFalse(notice.isShowing());

        app.launch();
        app.waitFor(MainActivity.class);
        app.idle();
        // The same dialog object still being the latest one proves the second launch showed no new
        // alert dialog.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }
}

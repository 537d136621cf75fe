/*
 * Tests deep links by launching with VIEW intents and checking which screen comes to the front and
 * with what arguments. scheme reads the custom scheme from SplashActivity's declared filter, so
 * the tests use whatever the manifest names. shown accepts either an activity in front or the top
 * fragment on the main screen, and open combines launching, polling and reading the arguments. The
 * first test covers product, category, campaign and video links in custom-scheme and web form. The
 * second checks that unknown kinds, paths without an id and another scheme leave the main screen
 * in front with no fragment added.
 */
package com.teldabex.us;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teldabex.us.campaign.CampaignFragment;
import com.teldabex.us.category.CategoryFragment;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.product.ProductDetailActivity;
import com.teldabex.us.splash.SplashActivity;
import com.teldabex.us.video.VideoModuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deep links to SplashActivity open their screen once the app has started. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkTest {

    /** The app's own scheme, as SplashActivity's VIEW filter declares it. */
    static String scheme() {
        // Robolectric's package manager shadow returns the filters the manifest declares for
        // SplashActivity.
        for (IntentFilter f : shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class))) {
            // Takes the first filter that accepts ACTION_VIEW and the first scheme in it.
            if (f.hasAction(Intent.ACTION_VIEW)) return f.getDataScheme(0);
        }
        throw new AssertionError("no VIEW filter");
    }

    /** The arguments of the screen in front when it is of the given type (an activity, or a fragment on the main screen). */
    static Bundle shown(AppDriver app, Class<?> screen) {
        // Activity screens carry their ids in the "fragment_data" bundle extra.
        if (screen.isInstance(app.current)) return app.current.getIntent().getBundleExtra("fragment_data");
        // Fragments are only looked for on the main screen; any other activity in front counts as
        // not shown.
        if (!(app.current instanceof MainActivity)) return null;
        List<Fragment> list = ((MainActivity) app.current).getCurrentFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the one in front; for an empty list
        // top is null, and isInstance(null) is false, so getArguments is never called on null.
        Fragment top = list.isEmpty() ? null : list.get(list.size() - 1);
        return screen.isInstance(top) ? top.getArguments() : null;
    }

    static Bundle open(AppDriver app, String link, Class<?> screen) throws Exception {
        app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // shown returns null until the screen appears; the message adds whatever is in front to
        // help diagnose a wrong route.
        if (!app.until(() -> shown(app, screen) != null)) throw new AssertionError(link + " did not open " + screen.getSimpleName() + ", in front: " + app.current);
        Bundle args = shown(app, screen);
        // A detail activity is finished so it does not stay in front when the next link is
        // launched; on the main screen the fragment is left in place.
        if (!(app.current instanceof MainActivity)) app.current.finish();
        return args;
    }

    @Test
    public void eachLinkKindOpensItsScreenAfterStartUp() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        String s = scheme();
        assertEquals(1001, open(app, s + "://products/1001", ProductDetailActivity.class).getInt("productId"));
        assertEquals(111, open(app, s + "://categories/111", CategoryFragment.class).getInt("categoryId"));
        assertEquals(28, open(app, s + "://campaigns/28", CampaignFragment.class).getInt("campaignId"));
        assertEquals("TLDvid00001", open(app, s + "://videos/TLDvid00001", VideoModuleActivity.class).getString("videoId"));
        assertEquals(1002, open(app, "https://shop.example/product/1002", ProductDetailActivity.class).getInt("productId"));
        // The query string does not change the result: the category id 474 still comes from the
        // path.
        assertEquals(474, open(app, "http://shop.example/category/474?ref=mail", CategoryFragment.class).getInt("categoryId"));
        assertEquals(28, open(app, "https://shop.example/campaign/28", CampaignFragment.class).getInt("campaignId"));
        assertEquals("TLDvid00002", open(app, "https://shop.example/video/TLDvid00002", VideoModuleActivity.class).getString("videoId"));
    }

    @Test
    public void linksOfUnknownKindOrWithoutIdOpenNothingAndTheAppStaysHome() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        String s = scheme();
        // Unknown kind in both link forms, a web path with no id, and an unsupported scheme.
        for (String link : new String[]{s + "://brands/7", "https://shop.example/brand/7", "https://shop.example/product", "ftp://shop.example/product/1001"}) {
            app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            MainActivity main = app.waitFor(MainActivity.class);
            // Several idle passes give any late navigation a chance to happen before asserting
            // that none did.
            for (int k = 0; k < 10; k++) app.idle();
            assertTrue(link, app.current == main && main.getCurrentFragmentManager().getFragments().isEmpty());
        }
        // The home feed still loads after all four links.
        app.waitForText("Best Sellers");
    }
}

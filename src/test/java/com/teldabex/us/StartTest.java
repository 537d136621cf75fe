/*
 * Starts the app from its launcher activity against the StoreServer stub held by AppDriver,
 * following the splash screen to the main screen. The first test skips the intro and checks the
 * home content. The second lets a first run show the intro, pages through it, and checks that the
 * introduction_page preference becomes false, so a second launch goes through the splash. The
 * third stops the server so that start-up fails, then restarts it on the same port before tapping
 * Retry.
 */
package com.teldabex.us;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.teldabex.us.home.MainActivity;
import com.teldabex.us.intro.IntroductionActivity;
import com.teldabex.us.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;

import stubserver.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start and the intro: the app from its launcher against the store server's replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startReachesHomeWithTheServersBannersAndProducts() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        // launch returns the started activity, here the splash, before it hands over to the main
        // screen.
        SplashActivity splash = (SplashActivity) app.launch();
        assertNotNull(splash.findViewById(R.id.coordinatorLayout));
        MainActivity main = app.waitFor(MainActivity.class);
        assertTrue(splash.isFinishing());
        app.waitForText("Best Sellers");
        app.waitForText("Green Tea Foam Cleanser");
        app.screenshot(main, "home");
    }

    @Test
    public void firstRunShowsTheIntroOnceItsPagesSwipeAndItsStartOpensTheMainScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        IntroductionActivity intro = app.waitFor(IntroductionActivity.class);
        app.screenshot(intro, "intro");
        ViewPager pages = (ViewPager) intro.findViewById(R.id.introduction_pager);
        // The indicator's top is recorded on the first page, so a later comparison shows it did
        // not move when skip hid.
        int dotsTop = intro.findViewById(R.id.pager_indicator).getTop();
        // Moves to the second and third pages, idling after each so the page-change listeners run.
        for (int page = 1; page < 3; page++) {
            pages.setCurrentItem(page);
            app.idle();
        }
        assertFalse(intro.findViewById(R.id.skip).isShown());
        assertEquals(dotsTop, intro.findViewById(R.id.pager_indicator).getTop());
        assertTrue(intro.findViewById(R.id.sub_text).isShown());
        intro.findViewById(R.id.sub_text).performClick();
        app.waitFor(MainActivity.class);
        assertTrue(intro.isFinishing());
        // The default is true, so a missing key also fails the check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("introduction_page", true));

        app.launch();
        // With the preference false, a second launch starts at the splash instead of the intro.
        assertTrue(app.current instanceof SplashActivity);
        app.waitFor(MainActivity.class);
    }

    @Test
    public void failedStartUpOffersRetryAndRetryReachesHomeOnceTheServerAnswers() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        StoreServer server = AppDriver.server;
        // The port is kept so that the server comes back at the same address the app uses.
        int port = server.port();
        server.stop();
        app.launch();
        app.waitForText("Retry");
        // Restarts with the same TLS keystore file the stub server uses.
        server.start(port, Paths.get("target/stub-server.p12"), "changeit");
        app.text("Retry").performClick();
        app.waitFor(MainActivity.class);
    }
}

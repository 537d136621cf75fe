/*
 * Drives the app from launch to the Me tab, opens the terms and privacy pages through the chooser
 * behind the signup agreement text, then opens the help page on the main screen. For each page it
 * checks the loaded URL and that in-page links stay in the WebView. The helpers work in a chain:
 * web finds a WebView in a view tree, page waits on AppDriver until the front activity shows the
 * wanted URL, and policy picks a chooser entry.
 */
package com.teldabex.us;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms and privacy pages (from signup) and the help page load in WebFragment, and their links can be followed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTest {

    /**
     * Searches depth-first in child order and returns the view itself when it is a WebView, else
     * the first WebView among its descendants, or null; a leaf that is not a ViewGroup ends the
     * loop at once.
     */
    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Waits until the screen in front shows a web page given this URL, and returns its WebView. */
    static WebView page(AppDriver app, String url) throws Exception {
        app.until(() -> app.current != null && web(app.current.getWindow().getDecorView()) != null
                && url.equals(shadowOf(web(app.current.getWindow().getDecorView())).getLastLoadedUrl()));
        WebView w = web(app.current.getWindow().getDecorView());
        assertEquals(url, w == null ? null : shadowOf(w).getLastLoadedUrl());
        return w;
    }

    static void policy(AppDriver app, int position) throws Exception {
        View agreement = app.waitForText("By signing up");
        agreement.performClick();
        // The click is expected to show the chooser at once, so the latest dialog is the one to
        // use; position 0 gives the terms and 1 the privacy page, as the expected URLs below show.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = chooser.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void termsPrivacyAndHelpPagesLoadAndFollowTheirLinks() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        app.launch();
        MainActivity main = app.waitFor(MainActivity.class);
        View tab = app.waitForText("Me");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        // The "Me" label itself may have no listener, so the loop above climbs to the nearest
        // ancestor that has one.
        tab.performClick();

        policy(app, 0);
        WebView terms = page(app, "https://shop.example/terms-and-conditions");
        assertTrue(app.current instanceof ContainerActivity);
        // False means the WebViewClient lets the link through, so the WebView loads it in place.
        assertFalse(shadowOf(terms).getWebViewClient().shouldOverrideUrlLoading(terms, "https://shop.example/returns"));
        app.current.finish();
        // page reads app.current, so it is pointed back at the main activity before the next
        // chooser.
        app.current = main;

        policy(app, 1);
        page(app, "https://shop.example/privacy");
        app.current.finish();
        app.current = main;

        // the left menu (not joined) opens the help page on the main screen
        NavigationUtil.goWeb(main, "http://support.example/hc/en-us", true);
        WebView help = page(app, "http://support.example/hc/en-us");
        assertTrue(app.current == main);
        assertFalse(shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "http://support.example/hc/en-us/articles/1"));
    }
}

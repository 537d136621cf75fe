/*
 * Seeds the stub server's Android app config with an Update entry before launch, then reads the
 * CommonDialogFragment that the main screen shows. dialog() finds the fragment and waitForDialog()
 * launches and waits for it. refuse() taps its negative button, and shownOnNextStart() relaunches
 * and refuses any dialog, so tests can count repeated starts. The limit test rewrites the
 * updateTry date, count and version preferences between launches to step past the daily and
 * per-version limits.
 */
package com.teldabex.us;

import android.content.Context;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldabex.us.common.CommonDialogFragment;
import com.teldabex.us.common.utility.PreferencesUtility;
import com.teldabex.us.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app_config Update newer than the app (1.0) shows the optional or the forced update dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {

    static AppDriver appWithUpdate(String version, boolean force) throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        JsonObject update = new JsonObject();
        update.addProperty("Version", version);
        update.addProperty("Message", "Version " + version + " is out");
        update.addProperty("IsForce", force);
        // Edits the shared seed, so this has to happen before launch for start-up to see the
        // update.
        AppDriver.server.seed().getAsJsonObject("AppConfig").getAsJsonObject("android").add("Update", update);
        return app;
    }

    static CommonDialogFragment dialog(AppDriver app) {
        // Returns null unless the main screen is current; otherwise it returns the first dialog
        // fragment found in the fragment manager.
        if (!(app.current instanceof MainActivity)) return null;
        for (Fragment f : ((MainActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialogFragment) return (CommonDialogFragment) f;
        }
        return null;
    }

    static CommonDialogFragment waitForDialog(AppDriver app) throws Exception {
        app.launch();
        app.waitFor(MainActivity.class);
        // Also waits for getDialog to be non-null, since the fragment can be added before its
        // dialog exists.
        assertTrue("no update dialog", app.until(() -> dialog(app) != null && dialog(app).getDialog() != null));
        return dialog(app);
    }

    static void refuse(AppDriver app, CommonDialogFragment d) throws Exception {
        d.getDialog().findViewById(R.id.negative_btn).performClick();
        // A refused dialog has to leave the fragment manager.
        assertTrue(app.until(() -> dialog(app) == null));
    }

    static boolean shownOnNextStart(AppDriver app) throws Exception {
        app.launch();
        app.waitFor(MainActivity.class);
        // Ten idle passes give start-up time to show a dialog before concluding that none came.
        for (int k = 0; k < 10; k++) app.idle();
        if (dialog(app) == null) return false;
        refuse(app, dialog(app));
        return true;
    }

    @Test
    public void optionalUpdateCanBeDismissedAndTheAppGoesOn() throws Exception {
        AppDriver app = appWithUpdate("1.1", false);
        CommonDialogFragment optional = waitForDialog(app);
        assertEquals("Version 1.1 is out", ((TextView) optional.getDialog().findViewById(R.id.message_tv)).getText().toString());
        assertTrue(optional.isCancelable());
        MainActivity main = (MainActivity) app.current;
        refuse(app, optional);
        // Refusing an optional update must neither send the task to the back nor finish the
        // screen.
        assertFalse(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndItsRefusalLeavesTheApp() throws Exception {
        AppDriver app = appWithUpdate("2.0", true);
        CommonDialogFragment forced = waitForDialog(app);
        assertFalse(forced.isCancelable());
        MainActivity main = (MainActivity) app.current;
        refuse(app, forced);
        // Refusing a forced update moves the task back and kills the app's own process.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void optionalUpdateShowsAtMostOnceADayAndThirtyTimesPerVersion() throws Exception {
        AppDriver app = appWithUpdate("1.1", false);
        refuse(app, waitForDialog(app));
        // A second start on the same day shows nothing.
        assertFalse(shownOnNextStart(app));

        Context ctx = RuntimeEnvironment.getApplication();
        // A stored date far in the past makes this start a new day, and the count goes from 1 to
        // 2.
        PreferencesUtility.putString(ctx, "updateTryDate", "2000_01_01");
        assertTrue(shownOnNextStart(app));
        assertEquals("2", PreferencesUtility.getString(ctx, "updateTryCount"));

        PreferencesUtility.putString(ctx, "updateTryDate", "2000_01_01");
        // A count of 30 for the same version blocks the dialog even on a new day.
        PreferencesUtility.putString(ctx, "updateTryCount", "30");
        assertFalse(shownOnNextStart(app));

        PreferencesUtility.putString(ctx, "updateTryDate", "2000_01_01");
        // A stored version other than the one offered resets the count, so it restarts at 1.
        PreferencesUtility.putString(ctx, "updateTryVersion", "1.0.5");
        assertTrue(shownOnNextStart(app));
        assertEquals("1", PreferencesUtility.getString(ctx, "updateTryCount"));
    }
}

/*
 * Logs in through LoginTest.start, opens settings from the profile tab, and in one pass checks the
 * version rows, the vibrate and push switches stored by SettingManager, and a hidden product-jump
 * dialog. The dialog is reached by tapping the current version repeatedly. Logout must finish the
 * settings screen, end the session, issue a new guest token, and leave the main screen showing its
 * login pager.
 */
package com.teldabex.us;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.manager.SettingManager;
import com.teldabex.us.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.teldabex.us.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, from the profile tab's action bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {

    @Test
    public void optionsVersionsHiddenProductBoxAndLogoutToAGuestOnTheMainScreen() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = LoginTest.start(app);
        app.login("jane@example.com", "Password1!");
        app.tap(app.waitForText("Me"));
        app.tap(main.findViewById(R.id.actionbar_setting_btn));
        ContainerActivity setting = app.waitFor(ContainerActivity.class);
        View screen = setting.getWindow().getDecorView();
        app.waitForText("jane@example.com");
        // The app's version 1.0 matches the latest version the server reports.
        assertEquals("1.0 (latest version)", text(screen, R.id.current_version_value));
        assertEquals("1.0", text(screen, R.id.latest_version_value));

        app.tap(app.waitForText("Vibrate"));
        assertTrue(SettingManager.get().getVibrationOption());
        // Once push is turned off, a tap on Vibrate is expected to leave the vibration option
        // unchanged.
        app.tap(app.waitForText("Receive push notifications"));
        app.tap(app.waitForText("Vibrate"));
        assertFalse(SettingManager.get().getPushNotiOption());
        assertTrue(SettingManager.get().getVibrationOption());

        // Twelve taps on the current version reveal the Go to product page entry.
        for (int i = 0; i < 12; i++) {
            screen.findViewById(R.id.current_version_tv).performClick();
        }
        app.tap(app.waitForText("Go to product page"));
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(box).getView()).setText("1003");
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProductDetailActivity product = app.waitFor(ProductDetailActivity.class);
        assertEquals(1003, product.getIntent().getBundleExtra("fragment_data").getInt("productId"));

        // The guest token is kept so that the check after logout can show a new one was issued.
        String guest = SessionManager.get().getGuestToken();
        app.tap(screen.findViewById(R.id.login_btn));
        app.waitFor(MainActivity.class);
        assertTrue(setting.isFinishing());
        assertFalse(SessionManager.get().isLogined());
        assertNotEquals(guest, SessionManager.get().getGuestToken());
        assertTrue(main.findViewById(R.id.login_pager_layout).isShown());
    }
}

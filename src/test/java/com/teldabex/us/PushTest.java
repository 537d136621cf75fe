/*
 * Drives the app to its main screen and checks its push setup against the stub server's seed data.
 * devices() reads the tokens the server has stored, and registered() matches them with the token
 * the app's settings hold. runStarted() runs a service the app asked to start, because Robolectric
 * records start requests without running them. One test removes the cached instance-id token so
 * that the token service has to register a new one. The other sends a broadcast that carries
 * notification data, runs the intent service it starts, and fires the notification's content
 * intent to reach a product page.
 */
package com.teldabex.us;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.teldabex.us.common.Constant;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.manager.SettingManager;
import com.teldabex.us.notification.LocalNotificationIntentService;
import com.teldabex.us.notification.LocalNotificationListener;
import com.teldabex.us.notification.fcm.FCMFirebaseInstanceIdService;
import com.teldabex.us.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's token registered with the server and refreshed; a local notification shown and tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    /**
     * Reads the server's live seed JSON, so the list changes with each registration the server
     * handles. Each Devices entry must be an object with a string Token, or the Gson getters
     * throw.
     */
    static List<String> devices() {
        List<String> tokens = new ArrayList<>();
        for (JsonElement d : AppDriver.server.seed().getAsJsonArray("Devices")) {
            tokens.add(d.getAsJsonObject().get("Token").getAsString());
        }
        return tokens;
    }

    static boolean registered(String token) {
        try {
            // True only when the app stores this token and the server holds exactly one device
            // with it, so a leftover old token or a duplicate registration makes it false.
            return token.equals(SettingManager.get().getFcmDeviceTokenKey()) && devices().equals(Collections.singletonList(token));
        } catch (ConcurrentModificationException e) {
            // Reading the array while the server thread edits it throws, and returning false lets
            // the caller's polling try again.
            return false; // the server is changing them
        }
    }

    /** Runs the last service of this type that the app asked to start, as the system resolves it from the manifest. */
    static void runStarted(Class<? extends Service> type) throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        List<Intent> started = shadowOf(ctx).getAllStartedServices();
        // Walks from the newest request backward, so when the type was started twice the second
        // intent is the one that runs.
        for (int k = started.size() - 1; k >= 0; k--) {
            Intent intent = started.get(k);
            // An implicit intent has no component, so the manifest entry matching its action is
            // looked up. If no service resolves, resolveService returns null and this line throws
            // NullPointerException.
            ComponentName c = intent.getComponent() != null ? intent.getComponent() : ctx.getPackageManager().resolveService(intent, 0).serviceInfo.getComponentName();
            if (c.getClassName().equals(type.getName())) {
                // Creates the service with the matching intent, then calls onStartCommand with
                // flags 0 and start id 1.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    @Test
    public void deviceTokenIsRegisteredAndANewTokenReplacesIt() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        app.launch();
        app.waitFor(MainActivity.class);
        // The token present after start-up; the wait below passes once the app has stored it and
        // the server lists it as the only device.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(app.until(() -> registered(token)));
        // Reads FirebaseMessaging's private topics field by reflection; "/topics/all" in that set
        // shows the app subscribed to that topic.
        assertTrue(ReflectionHelpers.<java.util.Set<String>>getField(FirebaseMessaging.getInstance(), "topics").contains("/topics/all"));

        // the instance id is reset: the token service runs and gets a new token
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("firebase_instance_id_token").commit();
        // With the cached token preference removed, getToken hands out another token, and the
        // check below confirms it differs.
        String fresh = FirebaseInstanceId.getInstance().getToken();
        // The refresh service must register the new token so that the server ends up holding only
        // the fresh one.
        runStarted(FCMFirebaseInstanceIdService.class);
        assertTrue(!fresh.equals(token));
        // The failure message is built before the wait starts, so it shows the server's tokens as
        // they stood then.
        assertTrue(devices().toString(), app.until(() -> registered(fresh)));
    }

    @Test
    public void localNotificationIsShownAndItsTapOpensItsLink() throws Exception {
        AppDriver app = new AppDriver();
        app.skipIntro();
        app.launch();
        app.waitFor(MainActivity.class);
        Context ctx = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("title", "Spring sale");
        data.putString("message", "Your cleanser is back");
        // The tap at the end is expected to open product 1004 from this link.
        data.putString(Constant.GCM_DATA_URL, "https://shop.example/product/1004");
        // An explicit intent to the receiver, with the notification fields nested in a Bundle
        // under local_data.
        ctx.sendBroadcast(new Intent(ctx, LocalNotificationListener.class).putExtra("local_data", data));
        // Idling lets the receiver run, and the receiver must have asked for the intent service to
        // start, or runStarted fails.
        app.idle();
        runStarted(LocalNotificationIntentService.class);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so a second one posted for the same data fails the
        // test.
        assertTrue(app.until(() -> shadowOf(nm).getAllNotifications().size() == 1));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Spring sale", shadowOf(n).getContentTitle().toString());

        // Sending the PendingIntent acts as the user's tap on the notification.
        n.contentIntent.send();
        ProductDetailActivity product = app.waitFor(ProductDetailActivity.class);
        // The product id arrives inside the fragment_data bundle, not as a top-level extra.
        assertEquals(1004, product.getIntent().getBundleExtra("fragment_data").getInt("productId"));
    }
}

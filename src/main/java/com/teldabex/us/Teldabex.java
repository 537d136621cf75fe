/*
 * Sets up process-wide services for the app and starts its Nexus-based wiring on demand. The
 * constructor fixes the server type and logging flag first, and onCreate then uses them. onCreate
 * fetches the Nexus instance, opens the network session, sets the user agent code, and sets up
 * tracking, crash reporting, the Facebook SDK and default fonts. startUp runs at most once per
 * instance. It registers managers, then controllers, then command mappings with Nexus, and only
 * then posts a start_up notification.
 */
package com.teldabex.us;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.teldabex.us.command.ProcessAfterResumeCommand;
import com.teldabex.us.command.ReadyCommand;
import com.teldabex.us.command.UpdateCommand;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.FontsOverride;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.controller.ApplicationController;
import com.teldabex.us.controller.SessionController;
import com.teldabex.us.manager.CartManager;
import com.teldabex.us.manager.CheckoutManager;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.FCMManager;
import com.teldabex.us.manager.FavoritesManager;
import com.teldabex.us.manager.GCMManager;
import com.teldabex.us.manager.MyPageManager;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.manager.SearchManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.manager.SettingManager;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.network.UserAgent;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.subscription.Notification;

import io.fabric.sdk.android.Fabric;

public class Teldabex extends Application {

    private static final String TAG = Teldabex.class.getSimpleName();

    /**
     * Set by the first startUp call and never cleared, so later calls return at once and nothing
     * is registered twice.
     */
    private boolean started = false;
    /**
     * Assigned in onCreate; startUp dereferences it, so startUp must not run before onCreate.
     */
    private Nexus nexus;

    /**
     * Runs before onCreate, so the Live server type and the disabled log flag are already in place
     * when onCreate opens the network session and checks BoxLog.
     */
    public Teldabex() {
        NetworkSession.setServerType(NetworkSession.ServerType.Live);
        BoxLog.setEnable(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BoxLog.d(TAG, "================== Teldabex onCreate ==================");

        nexus = Nexus.getInstance();

        // Initialize Network Session
        NetworkSession.openSession(this);

        // Set User Agent Info
        UserAgent.setAppCode("TELDABEX");

        TrackerUtil.makeTracker(this);
        // Crashlytics starts only while BoxLog is disabled; with the constructor's setting this
        // branch runs.
        if (!BoxLog.isEnable()) {
            Fabric.with(this, new Crashlytics());
        }

        // Initialize the SDK before executing any other operations.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Pairs each of three typeface family names with a bundled Roboto asset: MONOSPACE with
        // Regular, SERIF with Light, SANS_SERIF with Bold.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/Roboto-Regular.ttf");
        FontsOverride.setDefaultFont(this, "SERIF", "fonts/Roboto-Light.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "fonts/Roboto-Bold.ttf");
    }

    @Override
    public void onTerminate() {
        // Deactivates app event logging before the superclass teardown, matching the activateApp
        // call in onCreate.
        AppEventsLogger.deactivateApp(this);
        BoxLog.d(TAG, "================== Teldabex onTerminate ==================");
        super.onTerminate();
    }

    public void startUp() {
        if (started) {
            return;
        }

        started = true;

        registerManagers();
        registerControllers();
        registerCommands();

        // Posted only after all three registration steps, so every manager, controller and command
        // is registered before start_up goes out.
        nexus.post(new Notification(this, "start_up", this));
    }

    /**
     * Registers one new instance of each manager, each built with this Application as its context.
     */
    private void registerManagers() {
        nexus.register(new SettingManager(this));       // Register SettingManager
        nexus.register(new SessionManager(this));       // Register SessionManager
        nexus.register(new ConfigManager(this));        // Register ConfigManager
        nexus.register(new ProductProxy(this));         // Register ProductProxy
        nexus.register(new SearchManager(this));        // Register SearchManager
        nexus.register(new MyPageManager(this));        // Register MyPageManager
        nexus.register(new GCMManager(this));
        nexus.register(new CheckoutManager(this));
        nexus.register(new CartManager(this));
        nexus.register(new FCMManager(this));
        nexus.register(new FavoritesManager(this));
    }

    /**
     * Controllers are handed to Nexus by class, unlike managers, which are registered as
     * instances.
     */
    private void registerControllers() {
        nexus.register(ApplicationController.class);    // Register ApplicationController
        nexus.register(SessionController.class);
    }

    /**
     * Maps notification names to command classes; five different names all map to ReadyCommand, so
     * any of them leads to the same command type.
     */
    private void registerCommands() {
        nexus.register("noti/config/loaded", ReadyCommand.class);
        nexus.register("noti/categories/loaded", ReadyCommand.class);
        nexus.register("noti/app_config/data/loaded", ReadyCommand.class);
        nexus.register("noti/main/loaded", ReadyCommand.class);
        nexus.register("noti/session/new", ReadyCommand.class);
        nexus.register("process/after_resume", ProcessAfterResumeCommand.class);
        nexus.register("service/update", UpdateCommand.class);
    }

}

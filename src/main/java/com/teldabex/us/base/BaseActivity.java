/*
 * Base for screens that tie the activity lifecycle to the Nexus notification hub: onCreate starts
 * the application, onStart registers with Nexus and onStop unregisters. A one-shot onReady hook
 * fires once the configuration reports its categories loaded, either at onStart or when the
 * config-loaded notification arrives. The saveSate and fireReady flags gate that hook, and the
 * sendNotification overloads post notifications with this activity as their first argument.
 */
package com.teldabex.us.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.teldabex.us.Teldabex;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.subscription.Notification;

public class BaseActivity extends AppCompatActivity {

    protected static final int INVALID_VALUE = -1;

    /**
     * Set in onSaveInstanceState and cleared in onStart; while true, ready() does nothing, so a
     * config-loaded notification arriving between the state save and onStop does not run onReady.
     */
    private boolean saveSate = false;
    /**
     * Set the first time onReady runs and cleared nowhere in this class, so ready() calls onReady
     * at most once per activity instance.
     */
    private boolean fireReady = false;
    protected boolean isResumed = false;

    private boolean isRefreshData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the application object is a Teldabex; any other Application class makes
        // this throw ClassCastException.
        Teldabex application = (Teldabex) getApplicationContext();
        if (application != null) {
            application.startUp();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BoxLog.d(getActivityName(), "====== onStart ======");
        // Registering before the check lets the listener below catch a later config-loaded
        // notification; if loading already finished, the isCategoryLoaded check calls ready()
        // directly.
        Nexus.getInstance().register(this);
        saveSate = false;
        if (getConfig().isCategoryLoaded()) {
            ready();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Nexus.getInstance().unregister(this);
    }

    private void ready() {
        if (!saveSate && !fireReady) {
            fireReady = true;
            onReady();
        }
    }

    public void onReady() {
        BoxLog.d(getActivityName(), "====== onReady ======");
        fireReady = true;
    }

    /**
     * Returns false for every manager; subclasses override it to answer otherwise.
     */
    protected boolean canBackState(FragmentManager fm) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BoxLog.d(getActivityName(), "====== onSaveInstanceState ======");
        saveSate = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BoxLog.d(getActivityName(), "====== onRestoreInstanceState ======");
    }

    protected String getActivityName() {
        return getClass().getSimpleName();
    }

    public ConfigManager getConfig() {
        return Nexus.getInstance().fetch(ConfigManager.class);
    }

    public SessionManager getSession() {
        return Nexus.getInstance().fetch(SessionManager.class);
    }

    @Listener("noti/config/loaded")
    public void configLoadedListener(INotification notification) {
        ready();
    }

    protected void sendNotification(String notificationName, Object body, Object sender, Bundle info) {
        Nexus.getInstance().post(new Notification(this, notificationName, body, sender, info));
    }

    protected void sendNotification(String notificationName, Object body, Object sender) {
        sendNotification(notificationName, body, sender, null);
    }

    protected void sendNotification(String notificationName, Object body) {
        sendNotification(notificationName, body, null, null);
    }

    protected void sendNotification(String notificationName) {
        sendNotification(notificationName, null, null, null);
    }
}

/*
 * Base for fragments that share the activity's readiness protocol over Nexus: the fragment
 * registers in onAttach and unregisters in onDetach. onReady fires once per attachment when the
 * configuration's categories are loaded, either checked at onStart or signalled by the
 * config-loaded notification. Unlike the activity base, there is no saved-state guard, and
 * fireReady is reset on detach. Notifications are posted with the host activity as their first
 * argument and are skipped while detached.
 */
package com.teldabex.us.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.subscription.Notification;

public class BaseFragment extends Fragment{

    /**
     * True once onReady has fired during the current attachment; onDetach clears it, so a fragment
     * that is detached and attached again gets onReady anew.
     */
    private boolean fireReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoxLog.d(getFragmentName(), "onCreate");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BoxLog.d(getFragmentName(), "onAttach");
        Nexus.getInstance().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BoxLog.d(getFragmentName(), "onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        BoxLog.d(getFragmentName(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        BoxLog.d(getFragmentName(), "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        BoxLog.d(getFragmentName(), "onStart");
        // Example: started before categories load, this check fails and onReady waits for the
        // notification; on a later onStart fireReady is already true, so nothing runs again.
        if (getConfig().isCategoryLoaded()) {
            ready();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        BoxLog.d(getFragmentName(), "onStop");
    }

    private void ready() {
        if (!fireReady) {
            fireReady = true;
            onReady();
        }
    }

    public void onReady() {
        fireReady = true;
        BoxLog.d(getFragmentName(), "== onReady ==");
    }

    @Listener("noti/config/loaded")
    public void configLoadedListener(INotification notification) {
        ready();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        fireReady = false;
        BoxLog.d(getFragmentName(), "onDetach");
        Nexus.getInstance().unregister(this);
    }


    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    public void onShowFragment(Bundle fragemntData){}

    public void onFragmentVisible() {}

    public void onFragmentHidden() {}


    protected void sendNotification(String notificationName, Object body, Object sender, Bundle info) {
        Activity owner = getActivity();
        // getActivity() is null when the fragment is not attached, so the notification is dropped
        // instead of being posted without an owner.
        if(owner != null) {
            Nexus.getInstance().post(new Notification(owner, notificationName, body, sender, info));
        }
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

    protected String getFragmentName() {
        return this.getClass().getSimpleName();
    }

    protected BaseActivity getBaseActivity() {
        // Returns null both when detached and when the host activity is not a BaseActivity, so
        // callers must check.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity());
        }
        return null;
    }

    public ConfigManager getConfig() {
        return Nexus.getInstance().fetch(ConfigManager.class);
    }

    public SessionManager getSession() {
        return Nexus.getInstance().fetch(SessionManager.class);
    }
}

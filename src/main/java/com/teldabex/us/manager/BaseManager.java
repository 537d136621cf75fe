/*
 * Base class for managers that publishes named notifications through the Nexus singleton and turns
 * API handler callbacks into those notifications. onRequest shows progress; onReceive posts the
 * result under its command name, hides progress, then posts either a success notice or an error
 * notice chosen by sendNotificationByError. Network failure notices carry a Bundle whose level key
 * is fatal or warning.
 */
package com.teldabex.us.manager;

import android.content.Context;
import android.os.Bundle;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.data.config.SystemInfo;
import com.teldabex.us.network.NetworkError;
import com.teldabex.us.network.NetworkException;
import com.teldabex.us.network.handler.ApiHandler;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.subscription.Notification;

public class BaseManager extends Manager implements ApiHandler.OnStatusListener {
    public static final String NOTI_ERROR_LEVEL = "noti_error_level_key";
    public static final String NOTI_ERROR_LEVEL_FATAL = "fatal";
    public static final String NOTI_ERROR_LEVEL_WARN = "warnning";

    public BaseManager(Context context) {
        super(context);
    }

    /**
     * Each overload below fills its missing arguments with null and ends here, wrapping them in
     * one Notification bound to this manager's context.
     */
    protected void sendNotification(String notificationName, Object body, Object param, Bundle info) {
        Notification notification = new Notification(getContext(), notificationName, body, param, info);
        Nexus.getInstance().post(notification);
    }

    protected void sendNotification(String notificationName, Object body, Object param) {
        sendNotification(notificationName, body, param, null);
    }

    protected void sendNotification(String notificationName, Object body) {
        sendNotification(notificationName, body, null);
    }

    protected void sendNotification(String notificationName) {
        sendNotification(notificationName, null);
    }

    public ConfigManager getConfig() {

        return Nexus.getInstance().fetch(ConfigManager.class);
    }

    public SessionManager getSession() {
        return Nexus.getInstance().fetch(SessionManager.class);
    }

    /**
     * Uses the runtime class, so log tags name the concrete subclass rather than BaseManager.
     */
    private String getProxyName() {
        return getClass().getSimpleName();
    }

    protected void sendNotificationByError(Throwable error) {

        sendNotificationByError(error, false);
    }

    /**
     * Only NetworkException and NetworkError are reported; a null error or any other Throwable
     * posts nothing. Only the network-failure notices carry the level Bundle; a non-network
     * NetworkException goes out as noti/data/fail without it.
     */
    protected void sendNotificationByError(Throwable error, boolean isFatal) {
        if (error != null) {
            Bundle info = new Bundle();
            if (isFatal){
                info.putString(NOTI_ERROR_LEVEL, NOTI_ERROR_LEVEL_FATAL);
            }else{
                info.putString(NOTI_ERROR_LEVEL, NOTI_ERROR_LEVEL_WARN);
            }    
            if (error instanceof NetworkException) {
                NetworkException ex = (NetworkException)error;
                if (ex.isNetworkError()) {
                    sendNotification("noti/network/fail", error, null, info);

                    BoxLog.e(getProxyName(), "[Exception]" + ex.toString());
                } else {
                    sendNotification("noti/data/fail", error);

                    BoxLog.e(getProxyName(), "[Exception]" + ex.toString());
                }

            } else if (error instanceof NetworkError) {

                sendNotification("noti/network/fail", error, null, info);

                BoxLog.e(getProxyName(), "[Error]" + error.getMessage());

            }

        }
    }

    @Override
    public void onRequest(ApiHandler<?> data) {
        sendNotification("noti/progress/show");
    }

    @Override
    public void onServiceInfo(SystemInfo system) {

    }

    @Override
    public void onReceive(String cmd, Object data, Throwable error) {
        // Listeners of the command get the data even when it is null, before progress hides and
        // the outcome is posted; the success notice carries the command name as its body.
        sendNotification(cmd, data);
        sendNotification("noti/progress/hide");

        if (data == null) {
            sendNotificationByError(error);
        }else{
            sendNotification("noti/data/success", cmd);
        }
    }
}

/*
 * Handles Firebase instance-ID token refreshes: it logs and tracks the event, then, for a
 * non-empty token that FCMManager accepts as valid, deletes the previously stored token and sends
 * the new one to the server. The stored token's key comes from SettingManager, using the shared
 * instance when one exists.
 */
package com.teldabex.us.notification.fcm;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.manager.FCMManager;
import com.teldabex.us.manager.SettingManager;

public class FCMFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = FCMFirebaseInstanceIdService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        BoxLog.w(TAG, "Refreshed token received");

        TrackerUtil.sendEvent("onTokenRefresh");

        // TextUtils.isEmpty is true for null and "", so a missing token is tracked but nothing is
        // deleted or sent.
        if (TextUtils.isEmpty(refreshedToken)) {
            return ;
        }

        FCMManager fcmManager = new FCMManager(getApplicationContext());
        if(fcmManager != null && fcmManager.isTokenValid(refreshedToken)) {

            // Delete existing token
            SettingManager setting = SettingManager.get();
            if(setting == null) {
                setting = new SettingManager(getApplicationContext());
            }

            // The old token is removed by its stored key before the refreshed token is sent.
            fcmManager.deleteExistingToekn(setting.getFcmDeviceTokenKey());

            fcmManager.sendTokenToServer(refreshedToken);
        }
    }

    private void sendRegistrationToServer(String token) {}

}

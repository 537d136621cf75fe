/*
 * Stores app settings and cached server data in preferences, each getter and setter pair reading
 * and writing one fixed key through PreferencesUtility. JSON such as config, categories and search
 * history is kept as the raw string given and is never parsed or checked here. The boolean options
 * default to false when unset, while the push option is kept as a string and counts as on unless
 * it is "false". getLocalEvent and setLocalEvent take keys from the caller, so those keys share
 * one namespace with the fixed ones.
 */
package com.teldabex.us.manager;

import android.content.Context;

import com.teldabex.us.common.utility.PreferencesUtility;
import com.teldabex.us.nexus.Nexus;

public class SettingManager extends BaseManager {

    private static final String JSON_WEB_TOKEN = "jwt";
    private static final String CSRF = "csrf";
    private static final String GUEST_TOKEN = "guest_token";

    private static final String KEY_CONFIG = "key_config";
    private static final String KEY_CATEGORIES = "key_categories";
    private static final String KEY_SEARCH_HISTORY = "key_search_history";
    private static final String KEY_VIBRATION = "key_vibration_noti";
    private static final String KEY_SECRET = "key_secret";

    private static final String KEY_PUSH_NOTI = "key_push_noti";

    private static final String FCM_DEVICE_TOKEN_KEY = "fcm_device_token_key";

    private static final String KEY_FIRST_PURCHASE = "key_first_purchase";

    private static final String TOP_BANNER_UPDATEDAT = "top_banner_updatedat";

    private static final String KEY_GCM_AGREE = "key_gcm_agree";

    /**
     * Returns the SettingManager instance that Nexus holds, not a new one.
     */
    public static SettingManager get() {
        return Nexus.getInstance().fetch(SettingManager.class);
    }

    public SettingManager(Context context) {
        super(context);
    }

    /*
     * Configuration responsible for configuration data
     */
    public void saveConfigData(String json) {
        // The string is stored verbatim and replaces any earlier config.
        PreferencesUtility.putString(getContext(), KEY_CONFIG, json);
    }

    public String getConfigData() {
        return PreferencesUtility.getString(getContext(), KEY_CONFIG);
    }

    public String getTopbannerUpdatedAt() {
        // The timestamp is kept as the string it was given; no parsing or comparison happens here.
        return PreferencesUtility.getString(getContext(), TOP_BANNER_UPDATEDAT);
    }

    public void setTopbannerUpdatedAt(String updated_at) {
        PreferencesUtility.putString(getContext(), TOP_BANNER_UPDATEDAT, updated_at);
    }

    /*
     * Category responsible for categories data
     */
    public void saveCategories(String json) {
        PreferencesUtility.putString(getContext(), KEY_CATEGORIES, json);
    }

    public String getCategories() {
        return PreferencesUtility.getString(getContext(), KEY_CATEGORIES);
    }

    /*
     * search responsible for search history data
     */
    public String getSearchHistory() {
        return PreferencesUtility.getString(getContext(), KEY_SEARCH_HISTORY);
    }

    public void saveSearchHistory(String json) {
        PreferencesUtility.putString(getContext(), KEY_SEARCH_HISTORY, json);
    }

    public boolean getVibrationOption() {
        return PreferencesUtility.getBoolean(getContext(), KEY_VIBRATION, false);
    }

    public void setVibrationOption(boolean isOn) {
        PreferencesUtility.putBoolean(getContext(), KEY_VIBRATION, isOn);
    }

    public boolean getSecret() {
        return PreferencesUtility.getBoolean(getContext(), KEY_SECRET, false);
    }

    public void setSecret(boolean isSecret) {
        PreferencesUtility.putBoolean(getContext(), KEY_SECRET, isSecret);
    }

    public boolean getPushNotiOption() {
        // Any stored value other than "false", in any letter case, counts as enabled.
        return !PreferencesUtility.getString(getContext(), KEY_PUSH_NOTI).equalsIgnoreCase("false");
    }

    /**
     * The agree flag is set to "true" on every call, even when the option is turned off.
     */
    public void setPushNotiOption(boolean isOn) {
        PreferencesUtility.putString(getContext(), KEY_PUSH_NOTI, isOn ? "true" : "false");
        recordPushNotificationAgree();
    }

    public void recordPushNotificationAgree() {
        // Only ever written as "true"; no method here clears or reads it.
        PreferencesUtility.putString(getContext(), KEY_GCM_AGREE, "true");
    }

    public String getFcmDeviceTokenKey() {
        return PreferencesUtility.getString(getContext(), FCM_DEVICE_TOKEN_KEY);
    }

    public void setFcmDeviceTokenKey(String deviceToken) {
        PreferencesUtility.putString(getContext(), FCM_DEVICE_TOKEN_KEY, deviceToken);
    }

    public boolean getPurchase() {
        return PreferencesUtility.getBoolean(getContext(), KEY_FIRST_PURCHASE, false);
    }

    public void setPurchase(boolean first) {
        PreferencesUtility.putBoolean(getContext(), KEY_FIRST_PURCHASE, first);
    }

    public boolean getLocalEvent(String key) {
        // Caller-supplied keys default to false and must not match the fixed keys above, since
        // they are written to the same preferences.
        return PreferencesUtility.getBoolean(getContext(), key, false);
    }

    public void setLocalEvent(String key, boolean read) {
        PreferencesUtility.putBoolean(getContext(), key, read);
    }
}

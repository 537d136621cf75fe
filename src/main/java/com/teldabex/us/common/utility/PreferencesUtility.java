/*
 * Static helpers over the default SharedPreferences of the given Context, reading or writing one
 * key per call.
 */
package com.teldabex.us.common.utility;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences. getString gives "" for a missing key.
 */
public class PreferencesUtility {

    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, blocking the calling thread until the value is stored; its
        // boolean result is discarded.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Unlike getString, here the caller chooses the value returned for a missing key.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}

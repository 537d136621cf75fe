/*
 * Builds a User-Agent text from the app code, app version, OS version, locale, device model and
 * screen size, and caches it. It is added to a WebView's existing agent string or put into a
 * request header map. setAppCode marks the cache stale, so the next use rebuilds it.
 */
package com.teldabex.us.network;

import android.content.Context;
import android.webkit.WebView;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.utility.AppUtility;

import java.util.Locale;
import java.util.Map;

public class UserAgent {

    private static final String FUMA = "FUMA";
    private static final String OS_CODE = "Android";
    private static String userAgent = null;
    /**
     * Starts true so the first getUserAgent call builds the string; setAppCode sets it again to
     * force a rebuild.
     */
    private static boolean isUpdate = true;
    private static String appCode = "NONE";

    public static void setAppCode(String code) {
        isUpdate = true;
        appCode = code;
    }

    private static String getUserAgent(Context ctx) {
        if (isUpdate == true) {
            isUpdate = false;
            // The locale and screen size are read only here, so later changes show up only after
            // setAppCode forces a rebuild.
            userAgent = String.format(Locale.getDefault(), "%s (%s/%s; %s/%s; %s; %s; %s,%s)", FUMA, appCode, AppUtility.getApplicationVersion(ctx),
                    OS_CODE, AppUtility.getOSVersion(), Locale.getDefault().toString(), AppUtility.getModelName(ctx),
                    AppUtility.getScreenWidth(ctx), AppUtility.getScreenHeight(ctx));

            BoxLog.d("UserAgent", userAgent);
        }
        return userAgent;
    }

    public static void apply(Context ctx, WebView webView) {
        String ua = webView.getSettings().getUserAgentString();
        // The FUMA marker check keeps repeated calls on the same WebView from adding the suffix
        // twice.
        if (ua.indexOf(FUMA) < 0) {
            webView.getSettings().setUserAgentString(ua + " " + getUserAgent(ctx));
        }
    }

    public static void apply(Context ctx, Map<String, String> header) {
        // Replaces any User-Agent entry already in the map.
        header.put("User-Agent", getUserAgent(ctx));
    }

}

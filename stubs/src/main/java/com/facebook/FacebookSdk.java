// Stand-in for the Facebook SDK, which these machines lack: only the members the app calls.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}

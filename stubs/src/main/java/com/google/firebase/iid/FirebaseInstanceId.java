// Stand-in for the Firebase Instance ID SDK, which these machines lack: only the members the app calls.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The token is made once (random) and kept in the default SharedPreferences of the last context
 * handed over (by the Play services check or the token service), else in memory. When it is made
 * with a context, the app's token service (action INSTANCE_ID_EVENT) is started.
 */
public class FirebaseInstanceId {
    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String KEY_TOKEN = "firebase_instance_id_token";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static Context context;
    private String memoryToken;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public static synchronized void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            if (context == null) {
                if (memoryToken == null) {
                    memoryToken = UUID.randomUUID().toString();
                }
                return memoryToken;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
                context.startService(new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
            }
            return token;
        }
    }
}

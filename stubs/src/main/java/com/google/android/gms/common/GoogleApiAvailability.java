// Stand-in for the Google Play services SDK, which these machines lack: only the members the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

/** The services are always present here. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** Also hands the application context to the Firebase stand-in, which keeps its token there. */
    public int isGooglePlayServicesAvailable(Context context) {
        FirebaseInstanceId.setContext(context);
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new Dialog(activity);
    }
}

// Stand-in for the Google Play services SDK, which these machines lack: only the members the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}

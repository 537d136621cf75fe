// Stand-in for the Crashlytics SDK, which these machines lack: only the members the app calls.
package com.crashlytics.android;

public class Crashlytics {
}

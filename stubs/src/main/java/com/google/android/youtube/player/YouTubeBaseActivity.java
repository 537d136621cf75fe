// Stand-in for the YouTube Android Player API, which these machines lack: only the members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}

// Stand-in for the Google Analytics SDK, which these machines lack: only the members the app calls.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps every hit it is sent, each stamped with the screen name set at the time. */
public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        if (screenName != null) {
            sent.put("screenName", screenName);
        }
        hits.add(sent);
    }
}

/*
 * Picks one stored launch target and forwards it as a uri/parse notification. The sources are
 * tried in a fixed order: the kept action Uri, then the click_action of the kept FCM data, then
 * the url of the kept local data. The first source that is present wins and the rest are skipped.
 * When a target is sent, the current notification is marked canceled.
 */
package com.teldabex.us.command;

import android.net.Uri;
import android.os.Bundle;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.Constant;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.nexus.interfaces.INotification;

/**
 * Command to determine which page or content should be launched
 */
public class LaunchWithUriCommand extends BaseCommand {

    public static final String ACTION = "service/launch/uri/action";

    @Override
    public void execute(INotification notification) {
        super.execute(notification);
        // The else-if chain means at most one uri/parse notification is posted for each run, and
        // nothing is canceled when no source is present.
        if (sendKeepingActionUri()) {
            BoxLog.d(ACTION, "sendKeepingActionUri");
            setCancel(true);
        } else if (sendKeepingData()) {
            BoxLog.d(ACTION, "sendKeepingData FCM");
            setCancel(true);
        } else if (sendKeepingLocalData()) {
            BoxLog.d(ACTION, "sendKeepingLocalData");
            setCancel(true);
        }
    }

    private boolean sendKeepingActionUri() {
        Uri actionUri = ConfigManager.get().fetchKeepingActionUri();
        if (actionUri == null) return false;

        sendNotification("uri/parse", actionUri);
        return true;
    }

    private boolean sendKeepingData() {
        Bundle bundle = ConfigManager.get().fetchKeepingData();
        // A missing bundle or a missing key falls through to the next source.
        if (bundle == null || !bundle.containsKey(Constant.FCM_CLICK_ACTION)) return false;

        Uri uri = Uri.parse(bundle.getString(Constant.FCM_CLICK_ACTION));
        sendNotification("uri/parse", uri);
        return true;
    }

    private boolean sendKeepingLocalData() {
        Bundle bundle = ConfigManager.get().fetchKeepingLocalData();
        // This is the same check as for the FCM data, but against the GCM url key.
        if (bundle == null || !bundle.containsKey(Constant.GCM_DATA_URL)) return false;

        Uri uri = Uri.parse(bundle.getString(Constant.GCM_DATA_URL));
        sendNotification("uri/parse", uri);
        return true;
    }
}

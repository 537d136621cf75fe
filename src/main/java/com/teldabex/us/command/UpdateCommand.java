/*
 * Shows an app update dialog when the config holds update info whose version is newer than the
 * installed one, and cancels the current notification when it does. A forced update shows every
 * time; its dialog cannot be canceled, and its negative button exits the app. An optional update
 * is rate-limited by checkUpdateTry through preference values. The positive button hands off to
 * AppUtility.setUpApplication and records an analytics event.
 */
package com.teldabex.us.command;

import android.text.TextUtils;

import com.teldabex.us.R;
import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.CommonDialogFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.AppUtility;
import com.teldabex.us.common.utility.PreferencesUtility;
import com.teldabex.us.data.config.UpdateInfo;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.nexus.interfaces.INotification;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateCommand extends BaseCommand {

    public static final String ACTION = "service/update";

    @Override
    public void execute(INotification notification) {
        super.execute(notification);

        BoxLog.d(ACTION, "UpdateCommand");
        if (showUpdateMessage(notification)) {
            BoxLog.d(ACTION, "showMajorUpdate");
            setCancel(true);
        }
    }

    private boolean showUpdateMessage(INotification notification) {
        final BaseActivity act = getActivity(notification);
        // A BaseActivity is needed for its application context, resources and fragment manager, so
        // any other context skips the update.
        if (act == null) {
            return false;
        }

        if (ConfigManager.get().getUpdate() == null){
            return false;
        }

        BoxLog.d(ACTION, "showMajorUpdate");

        final UpdateInfo info = ConfigManager.get().getUpdate();
        String currentVersion = AppUtility.getApplicationVersion(act.getApplicationContext());
        String storeVersion = info.getVersion();
        // Whether the store version counts as newer is decided by AppUtility.isNeedUpdate.
        if (!AppUtility.isNeedUpdate(currentVersion, storeVersion)) {
            return false;
        }

        // This short-circuits: for a forced update checkUpdateTry is not called, so its date and
        // count preferences stay untouched.
        if (info.isForce() || checkUpdateTry(act)) {
            TrackerUtil.sendView("appupdate");
            String message = ConfigManager.get().getUpdate().getMessage();
            // An empty or null server message falls back to the local notice_update_new string.
            if (TextUtils.isEmpty(message)) {
                message = getActivity(notification).getResources().getString(R.string.notice_update_new);
            }
            CommonDialogFragment.build(message)
                    .setPositiveButtonListener(
                            new CommonDialogFragment.OnClickButtonListener() {

                                @Override
                                public void onButtonClick(CommonDialogFragment msg) {
                                    AppUtility.setUpApplication(act);
                                    TrackerUtil.sendEvent("app_update");
                                }

                            })
                    .setNegativieButtonListener(
                            new CommonDialogFragment.OnClickButtonListener() {
                                @Override
                                public void onButtonClick(CommonDialogFragment msg) {
                                    // Only a forced update exits the app; for an optional one the
                                    // dialog just dismisses.
                                    if (info.isForce()) {
                                        AppUtility.exitApplication(act);
                                    }
                                }
                            })
                    .setDialogCancelable(!info.isForce())
                    .show(act.getSupportFragmentManager());
            return true;
        }

        return false;
    }

    /**
     * Returns true at most once per calendar day, keyed as yyyy_MM_dd in local time, and for one
     * version on at most 30 such days. Example: on the first day for version 2.0 the count is
     * stored as 1 and the popup shows. On each later new day, stored counts 1 to 29 become 2 to 30
     * and the popup shows. Once 30 is stored, it never shows again for 2.0.
     */
    private boolean checkUpdateTry(BaseActivity act) {
        boolean showPopup = false;

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy_MM_dd");
        String todayDate = dateformat.format(new Date());

        String updateTryDate = PreferencesUtility.getString(act.getApplicationContext(), "updateTryDate");
        if (updateTryDate == null || !updateTryDate.equals(todayDate)) {
            // Today's date is saved before the version checks, so a second call on the same day
            // returns false even if this call ends up showing nothing.
            PreferencesUtility.putString(act.getApplicationContext(), "updateTryDate", todayDate);

            try {
                String newVersion = ConfigManager.get().getUpdate().getVersion();
                String updateTryVersion = PreferencesUtility.getString(act.getApplicationContext(), "updateTryVersion");
                String updateTryCount = PreferencesUtility.getString(act.getApplicationContext(), "updateTryCount");
                // A different version number restarts the count at 1.
                if (!newVersion.equals(updateTryVersion)) {
                    PreferencesUtility.putString(act.getApplicationContext(), "updateTryVersion", newVersion);
                    PreferencesUtility.putString(act.getApplicationContext(), "updateTryCount", "1");
                    showPopup = true;
                } else {
                    int iUpdateCount = Integer.parseInt(updateTryCount);
                    if (iUpdateCount < 30) {
                        PreferencesUtility.putString(act.getApplicationContext(), "updateTryCount", Integer.toString(++iUpdateCount));
                        showPopup = true;
                    }
                }
            } catch (Exception e) {
                showPopup = true;
            }
        }

        return showPopup;
    }
}

/*
 * Shows the settings screen: login state with a login/logout button, push and vibration toggles,
 * version info with an update button, and a hidden panel. Views are looked up in onCreateView,
 * then onActivityCreated loads the SettingManager options and fills each section. The isPush and
 * isVibration fields mirror the stored options, and each toggle updates the field, the stored
 * option and the checkbox image together. Vibration toggling is ignored while push is off. Twelve
 * quick taps on the version label flip a stored secret flag that shows a panel for opening a
 * product by id.
 */
package com.teldabex.us.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.AppUtility;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.manager.SettingManager;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

public class SettingFragment extends ContentFragment implements View.OnClickListener {

    /**
     * <pre>
     * Login button
     * </pre>
     */
    private Button mLoginBtn;

    /**
     * <pre>
     * Checkbox of recieving push
     * </pre>
     */
    private ImageView mPushChk;

    /**
     * <pre>
     * Checkbox of using vibration
     * </pre>
     */
    private ImageView mVibrateChk;

    /**
     * <pre>
     * Using vibration
     * </pre>
     */
    private boolean isVibration = false;

    /**
     * <pre>
     * Recieving push
     * </pre>
     */
    private boolean isPush = false;

    /**
     * <pre>
     * Manager of setting info
     * </pre>
     */
    private SettingManager mSettingManager;

    /**
     * <pre>
     * {@link NetworkSession}
     * </pre>
     */
    private NetworkSession mNetworkSession;

    /**
     * <pre>
     * Button of checking new Version
     * </pre>
     */
    private Button mUpdateButton;

    /**
     * <pre>
     * Engineer mode touch count
     * </pre>
     */
    private int mEngTouchCount = 0;

    /**
     * <pre>
     * Engineer mode touch time
     * </pre>
     */
    private long mEngTouchTime = 0;

    /**
     *
     * <pre>
     * Creates new instance for fragment.
     * </pre>
     *
     * @return Instance of this fragment
     */
    public static Fragment newInstance(Bundle bundle) {
        SettingFragment f = new SettingFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view each time the fragment comes to the front, not only when it is
        // first created.
        TrackerUtil.sendView("setting");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);

        initView(v);

        return v;
    }

    /**
     * <pre>
     * Initialize view
     * </pre>
     *
     * @param v View
     */
    private void initView(View v) {
        // The casts assume the layout's view types; current_version_tv, recieve_push, use_vibrate
        // and go_page are routed to onClick by id, without keeping fields for them.
        mLoginBtn = (Button) v.findViewById(R.id.login_btn);
        mPushChk = (ImageView) v.findViewById(R.id.recieve_push_tv_chk);
        mVibrateChk = (ImageView) v.findViewById(R.id.use_vibrate_chk);
        mUpdateButton = (Button) v.findViewById(R.id.update_btn);

        mLoginBtn.setOnClickListener(this);
        mUpdateButton.setOnClickListener(this);
        v.findViewById(R.id.current_version_tv).setOnClickListener(this);
        v.findViewById(R.id.recieve_push).setOnClickListener(this);
        v.findViewById(R.id.use_vibrate).setOnClickListener(this);
        v.findViewById(R.id.go_page).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: init loads the manager and the option fields that initNotiInfo reads, and
        // every step after it uses getView, which is available once onCreateView has returned.
        init();
        setUserInfo();
        initNotiInfo();
        setVersionInfo();
        setSecretMode();
    }

    /**
     * <pre>
     * Initialize
     * </pre>
     *
     */
    private void init() {
        mSettingManager = SettingManager.get();
        mNetworkSession = NetworkSession.getSession();

        isVibration = mSettingManager.getVibrationOption();
        isPush = mSettingManager.getPushNotiOption();
    }

    /**
     * <pre>
     * Set login ID
     * </pre>
     *
     */
    private void setUserInfo() {
        // When a logged-in user has an empty email, the label keeps its previous text and only the
        // button text changes.
        if (getSession().isLogined()) {
            String loginId = getSession().getUserEmail();
            if (!TextUtils.isEmpty(loginId)) {
                ((TextView) getView().findViewById(R.id.user_info)).setText(loginId);
            }
            mLoginBtn.setText(getString(R.string.logout));
        }
        else {
            ((TextView) getView().findViewById(R.id.user_info))
                    .setText(getString(R.string.not_logged_in));
            mLoginBtn.setText(getString(R.string.login));
        }
    }

    /**
     * <pre>
     * Init Option of recieving push
     * </pre>
     *
     */
    private void initNotiInfo() {
        // With push off, both boxes show unchecked even when the stored vibration option is on;
        // isVibration still holds that stored value.
        if (!isPush) {
            setCheckBox(mVibrateChk, false);
            setCheckBox(mPushChk, false);
        }
        else {
            setCheckBox(mVibrateChk, isVibration);
            setCheckBox(mPushChk, isPush);
        }
    }

    /**
     * <pre>
     * Notice new version
     * </pre>
     *
     */
    private void setVersionInfo() {
        // latestVersion starts as null and is set to the current version only in the no-update
        // branch, so the latest label is empty whenever the update button is shown.
        String latestVersion = null;
        String currentVersion = AppUtility.getApplicationVersion(getActivity());

        if (AppUtility.isNeedUpdate(currentVersion, latestVersion)) {
            mUpdateButton.setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.current_version_value)).setText(currentVersion);
        }
        else {
            latestVersion = currentVersion;
            mUpdateButton.setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.current_version_value)).setText(currentVersion
                    + getResources().getString(R.string.notice_lastest_version));
        }
        ((TextView) getView().findViewById(R.id.latest_version_value)).setText(latestVersion);
    }

    @Override
    public void onClick(View v) {
        // Each id wired up in initView is handled here; any other id does nothing.
        switch (v.getId()) {
            case R.id.login_btn:
                // A logged-out user is sent to login with an empty bundle; otherwise the session
                // is ended, and an analytics event records which of the two happened.
                if (!getSession().isLogined()) {
                    Bundle body = new Bundle();
                    NavigationUtil.goLogin(getContext(), body);
                    TrackerUtil.sendEvent("set_login");
                }
                else {
                    SessionManager.get().logout();
                    TrackerUtil.sendEvent("set_logout");
                }
                break;

            case R.id.recieve_push:
                toggleRecievePush();
                break;

            case R.id.use_vibrate:
                toggleUseVibration();
                break;

            case R.id.current_version_tv:
                // Taps more than one second apart restart the count, so the mode flips only after
                // 12 taps that each follow the previous one within a second; for example, a 1.2 s
                // pause after the 11th tap resets the count to 0, and the next tap counts as 1.
                if (System.currentTimeMillis() - mEngTouchTime > 1000) {
                    mEngTouchCount = 0;
                }
                mEngTouchCount++;
                mEngTouchTime = System.currentTimeMillis();

                // Count and time are cleared after a toggle so that further taps start a new
                // sequence.
                if (mEngTouchCount >= 12) {
                    toggleSecetMode();
                    mEngTouchCount = 0;
                    mEngTouchTime = 0;
                }
                break;

            case R.id.update_btn:
                AppUtility.setUpApplication(getActivity());
                TrackerUtil.sendEvent("set_appupdate");
                break;

            case R.id.go_page:
                inputPage();
                break;
        }
    }

    /**
     * <pre>
     * Session changed listener
     * </pre>
     *
     * @param notification Nexus Notification
     */
    @Listener("noti/session/changed")
    public void sessionChangedListenr(INotification notification) {
        // Runs when the session-changed notification arrives; on logout it opens the main screen
        // and closes this activity.
        setUserInfo(); // login info

        if (!getSession().isLogined()) {
            NavigationUtil.showMain(getContext(), null);
            getActivity().finish();
        }
    }

    /**
     * <pre>
     * Set Secret Layer
     * </pre>
     *
     */
    private void setSecretMode() {
        // Visibility follows the stored flag, so once enabled the panel stays shown on later
        // visits.
        if (SettingManager.get().getSecret()) {
            ((LinearLayout) getView().findViewById(R.id.secret_layer)).setVisibility(View.VISIBLE);
        }
        else {
            ((LinearLayout) getView().findViewById(R.id.secret_layer)).setVisibility(View.GONE);
        }
    }

    /**
     * <pre>
     * Toggle Secret Layer
     * </pre>
     */
    private void toggleSecetMode() {
        // Flips the stored flag, shows a toast only when turning it on, then reapplies the panel
        // visibility.
        if (SettingManager.get().getSecret()) {
            SettingManager.get().setSecret(false);
        }
        else {
            SettingManager.get().setSecret(true);
            Toast.makeText(getActivity(), "Hello", Toast.LENGTH_LONG).show();
        }
        setSecretMode();
    }

    /**
     * <pre>
     * Ask for a product id and open that product page
     * </pre>
     */
    private void inputPage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.secret_zone_page));
        builder.setMessage(getResources().getString(R.string.insert_product_id));

        final EditText input = new EditText(getActivity());
        // Number-only input restricts the keyboard but not the value: an empty or too-large id
        // makes parseInt throw, which is caught, so the dialog simply closes.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);

        builder.setPositiveButton("Go", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String pageId = input.getText().toString();
                try {
                    NavigationUtil.goProduct(getContext(), Integer.parseInt(pageId));
                }
                catch (NumberFormatException e) {
                    // empty or out-of-range id: nothing to open
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * <pre>
     * Toggle using vibration
     * </pre>
     */
    private void toggleUseVibration() {
        // Ignored while push is off; otherwise the flipped value is stored, drawn and tracked as
        // vib_on or vib_off.
        if (isPush) {
            isVibration = !isVibration;

            mSettingManager.setVibrationOption(isVibration);
            setCheckBox(mVibrateChk, isVibration);
            if (isVibration) {
                TrackerUtil.sendEvent("vib_on");
            }
            else {
                TrackerUtil.sendEvent("vib_off");
            }
        }
    }

    /**
     * <pre>
     * Toggle recieving push
     * </pre>
     *
     */
    private void toggleRecievePush() {
        // Turning push on reloads vibration from storage, so a preference saved before push was
        // turned off comes back with it.
        isPush = !isPush;
        mSettingManager.setPushNotiOption(isPush);
        setCheckBox(mPushChk, isPush);
        if (isPush) {
            isVibration = mSettingManager.getVibrationOption();
            setCheckBox(mVibrateChk, isVibration);
            TrackerUtil.sendEvent("push_on");
        }
        else {
            TrackerUtil.sendEvent("push_off");
        }

        // Unlike initNotiInfo, this also recolors the vibration label; on first load the label
        // keeps the color set by the layout.
        toggleNotificationTextDimmed(isPush);

        // Clears only the field and the checkbox, not the stored vibration option, so the reload
        // when push is next turned on restores the saved choice.
        if (isPush == false && isVibration == true) {
            isVibration = isVibration ? false : true;
            setCheckBox(mVibrateChk, isVibration);
        }
    }

    /**
     * <pre>
     * Dim vibration option text by push state
     * </pre>
     *
     * @param enabled Enabled push notification option
     */
    private void toggleNotificationTextDimmed(boolean enabled) {
        int color;
        if (enabled == true) {
            color = getContext().getResources().getColor(R.color.box_pink);

        }
        else {
            color = getContext().getResources().getColor(R.color.review_none_buyer);
        }

        ((TextView) getView().findViewById(R.id.use_vibrate_tv)).setTextColor(color);
    }

    /**
     * <pre>
     * Set CheckBox
     * </pre>
     *
     * @param checkbox checkbox
     * @param enabled enabled
     */
    private void setCheckBox(ImageView checkbox, boolean enabled) {
        // The checked state exists only as the background drawable; the ImageView holds no state
        // of its own.
        if (enabled) {
            checkbox.setBackgroundResource(R.drawable.btn_setting_checkbox_on);
        }
        else {
            checkbox.setBackgroundResource(R.drawable.btn_setting_checkbox_off);
        }
    }

    /**
     * <pre>
     * Change to disabled state of noti
     * </pre>
     *
     */
    private void setAllDisable() {
        // Turns both options off in the fields, storage and checkboxes together, leaving the
        // vibration label color unchanged.
        isVibration = false;
        isPush = false;

        mSettingManager.setVibrationOption(isVibration);
        setCheckBox(mVibrateChk, isVibration);

        mSettingManager.setPushNotiOption(isPush);
        setCheckBox(mPushChk, isPush);
    }
}

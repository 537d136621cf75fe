/*
 * Shows the email and password login form, checks the input locally, and hands valid credentials
 * to SessionManager.login. Results come back as notifications to the @Listener methods rather than
 * as return values. A session-changed notification greets the user, forwards any stored FCM device
 * token and closes the host when it is a LoginSignupActivity. A password-version error re-submits
 * the form, and a login-failure notification shows a toast. onCreateView must run before
 * onClickLogin, because the click handler reads the EditText fields it stores.
 */
package com.teldabex.us.auth.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.auth.LoginSignupActivity;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.FCMManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.manager.SettingManager;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

/**
 * 로그인 화면.
 */
public class LoginFragment extends ContentFragment implements View.OnClickListener {
    private static final String TAG = LoginFragment.class.getSimpleName();
    private ScrollView mScrollView;
    private String mEmail, mPassword;
    private String mRedirect;

    private EditText mEmailInput;
    private EditText mPasswordInput;

    /**
     * Counts password-version error notifications for this fragment instance. Nothing in this
     * class resets it, so the automatic resubmissions across the fragment's life are capped.
     */
    int retryCnt = 0;

    /**
     * Attaches the given bundle as arguments; init later reads its "redirect" key, and a null
     * bundle leaves mRedirect null.
     */
    public static Fragment newInstance(Bundle bundle) {
        LoginFragment f = new LoginFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back to this screen from another one records a fresh
        // view.
        TrackerUtil.sendView("login");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        mScrollView = (ScrollView) v.findViewById(R.id.scrollview);

        // Both buttons share this fragment as listener; onClick tells them apart by view id.
        v.findViewById(R.id.login_btn).setOnClickListener(this);
        v.findViewById(R.id.find_password).setOnClickListener(this);

        mEmailInput = (EditText) v.findViewById(R.id.email_input);
        mPasswordInput = (EditText) v.findViewById(R.id.password_input);

        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read once the activity exists; init tolerates getArguments returning null.
        init();
    }

    private void init() {
        Bundle param = getArguments();
        if (param != null) {
            mRedirect = param.getString("redirect");
        }
    }

    /**
     * 로그인 완료 후 처리.
     *
     * @param notification 노티피케이션.
     */
    @Listener("noti/session/changed")
    public void loginCompleteLoadedListener(INotification notification) {

        // The same notification fires on any session change, so the greeting and the closing
        // happen only when the session now reports a logged-in user.
        if (getSession().isLogined()) {
            String userName = SessionManager.get().getUserFirstName();
            String msg = String.format(
                    getResources().getString(R.string.login_greeting),
                    TextUtils.isEmpty(userName) ? "" : userName);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

            // The stored device token is sent only when one exists; an empty or null token skips
            // the call.
            if(!TextUtils.isEmpty(SettingManager.get().getFcmDeviceTokenKey()))
                FCMManager.get().sendTokenToServer(SettingManager.get().getFcmDeviceTokenKey());

            // Only the dedicated login/signup host is closed; inside any other activity the
            // fragment stays on screen.
            if (getActivity() instanceof LoginSignupActivity) {
                getActivity().finish();
            }
        }
    }

    @Listener("noti/error/password/version")
    public void passwordVersionFailed(INotification notification) {
        // Example: the first error makes retryCnt 1 and resubmits; the tenth makes it 10 and
        // stops, so at most nine resubmissions happen. Each one reruns the full validation in
        // onClickLogin using the current field text.
        retryCnt++;

        if(retryCnt < 10)
            onClickLogin();
    }

    @Listener("noti/login/failed")
    public void loginFailed(INotification notification) {
        String msg = getResources().getString(R.string.login_failed);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Listener("noti/network/fail")
    public void networkFailed(INotification notification) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                onClickLogin();
                // Recorded after onClickLogin returns, whether or not validation let the request
                // go out.
                TrackerUtil.sendEvent("login_btn");
                break;
            case R.id.find_password:
                NavigationUtil.goFindPassword(getContext());
                TrackerUtil.sendEvent("find_password");
                break;
        }
    }

    private void onClickLogin(){
        // Both values are trimmed before validation and before being sent, so surrounding spaces
        // never reach the server.
        mEmail = mEmailInput.getText().toString().trim();
        mPassword = mPasswordInput.getText().toString().trim();

        if (TextUtils.isEmpty(mEmail)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.notice_enter_email), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.notice_enter_password), Toast.LENGTH_SHORT).show();
        } else {

            // Checked only once both fields are non-empty; an email such as "Ab@x" stops here and
            // no request is made.
            if(hasUpperCase(mEmail)){
                Toast.makeText(getContext(), "Please use only lowercase letter for email address", Toast.LENGTH_SHORT).show();
                return;
            }

            // Hiding the keyboard is best effort: any exception is printed and the login still
            // proceeds.
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEmailInput.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The outcome arrives asynchronously through the session-changed, login-failed or
            // password-version listeners.
            SessionManager.get().login(mEmail, mPassword);
        }

    }

    private boolean hasUpperCase(String text){
        // True when lowercasing changes the text, e.g. "Ab" becomes "ab"; text without cased
        // letters, such as digits only, counts as lowercase.
        return !text.equals(text.toLowerCase());
    }
}

/*
 * Keeps the app's sign-in state: it opens a NetworkSession and sends the user, guest-token, login
 * and signup requests, storing the JWT, guest token, CSRF token and cookie in preferences. Results
 * are not returned; they are broadcast through sendNotification under string keys such as
 * "noti/user/loaded" or "noti/session/new", so callers must listen for those. getToken picks the
 * JWT while the session is opened and the guest token otherwise. Logging out means fetching a new
 * guest token, whose success handler clears the login before storing it, and a successful signup
 * goes straight on into login.
 */
package com.teldabex.us.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.utility.PreferencesUtility;
import com.teldabex.us.mypage.Address;
import com.teldabex.us.mypage.Card;
import com.teldabex.us.mypage.User;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.IResponseHandler;
import com.teldabex.us.network.NetworkParams;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.network.handler.ApiDataParser;
import com.teldabex.us.network.handler.ApiHandler;
import com.teldabex.us.nexus.Nexus;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager extends BaseManager {

    /**
     * Preference keys. SettingManager declares the same three key strings.
     */
    public static final String CSRF = "csrf";
    public static final String GUEST_TOKEN = "guest_token";
    public static final String JSON_WEB_TOKEN = "jwt";

    /**
     * Used here as the preference key under which the kept cookie string is stored and read by
     * getCookie.
     */
    public static final String KEY_COOKIE = "Cookie";
    public static final String KEY_CSRF = "X-CSRF-Token"; // CSRF-Token

    /**
     * Response header name that checkCookie inspects, and the cookie-name prefix its value must
     * start with to be kept.
     */
    private static final String KEY_SET_COOKIE = "Set-Cookie";
    private static final String KEY_COOKIE_CSRF = "_gorilla_csrf";

    private static final String KEY_SAVE_ID = "session_save_id";
    private static final String KEY_SAVED_LOGIN_ID = "session_saved_login_id";
    private static final String KEY_AUTO_LOGIN = "key_auto_login";

    private static final String TAG = SessionManager.class.getSimpleName();

    private NetworkSession session;
    private ApiHandler<User> user;

    /**
     * Never reset in the shown code, so notifySessionChange() can send at most one notification
     * per instance.
     */
    private boolean notifySessionChange = false;

    private boolean creating = false;

    /**
     * Returns the SessionManager instance that Nexus holds, not a new one.
     */
    public static SessionManager get() {
        return Nexus.getInstance().fetch(SessionManager.class);
    }

    public SessionManager(Context context) {
        super(context);

        // The session is opened before anything else because every request built below is bound to
        // it.
        session = NetworkSession.openSession(context);

        // statusCallback is a field initializer, so it is already non-null here; from now on every
        // session state update becomes a "noti/session/changed" notification.
        session.setStatusCallback(statusCallback);

        // The handler for the user endpoint parses the body into a User and carries the same
        // "noti/user/loaded" key that requestUser sends; this manager receives its results.
        user = new ApiHandler<>(ApiPath.AUTH_USER, new ApiDataParser("", new TypeToken<User>() {}.getType()), Request.Method.GET, "noti/user/loaded");
        user.setOnReceiveListener(this);
    }

    /**
     * Load user information from server
     */
    public void requestUser() {

        // The header callback stores the CSRF token and cookie from the response headers and posts
        // "noti/csrf/loaded"; the body is then parsed into a User, saved locally through the
        // session and posted as "noti/user/loaded". Failures are only logged, and only a 401 has
        // its body decoded and logged.
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(session, ApiPath.AUTH_USER)
                .setHttpMethod(Request.Method.GET)
                .setHeaderCallBack(new NetworkRequest.HeaderCallback() {
                    @Override
                    public void onComplete(NetworkResponse response) {
                        String csrf = response.headers.get("X-Csrf-Token");
                        setCsrf(csrf);

                        checkCookie(response.headers);
                        sendNotification("noti/csrf/loaded", this);
                    }
                })
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            BoxLog.e("status code : " + response.statusCode);

                            if (response.statusCode == 401) {
                                try {
                                    // The raw error bytes are decoded as UTF-8 only so they can be
                                    // logged.
                                    String responseData = new String(response.data, "UTF-8");
                                    BoxLog.e("data : " + responseData);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        BoxLog.e("auth/user: " + response);

                        Gson gson = new Gson();
                        User user = gson.fromJson(response, new TypeToken<User>() {}.getType());

                        session.saveUserToLocal(user);
                        sendNotification("noti/user/loaded", user);
                    }
                }).build();

        request.execute();
    }

    private void checkCookie(Map<String, String> headers) {

        // Only a Set-Cookie value that begins with "_gorilla_csrf" is kept; any other Set-Cookie
        // header leaves the stored cookie unchanged.
        if (headers.containsKey(KEY_SET_COOKIE) && headers.get(KEY_SET_COOKIE).startsWith(KEY_COOKIE_CSRF)) {
            String data = headers.get(KEY_SET_COOKIE);

            if (!TextUtils.isEmpty(data)) {
                // Attributes after the first ';' are dropped, e.g. "_gorilla_csrf=abc; Path=/;
                // HttpOnly" is stored as "_gorilla_csrf=abc".
                String[] value = data.split(";");
                if (!TextUtils.isEmpty(value[0])) {
                    BoxLog.e("cookie received");
                    setCookie(value[0]);
                }
            }
        }
    }

    public String getToken() {
        // The JWT while the session is opened, otherwise the stored guest token.
        return isLogined() ? getJwt() : getGuestToken();
    }

    public void requestGuestToken() {

        // On failure only "noti/session/failed" is posted and the stored guest token is left as it
        // was.
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(session, ApiPath.GUEST_TOKEN)
                .setHttpMethod(Request.Method.GET)
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BoxLog.e("onErrorResponse : " + error.toString());
                        sendNotification("noti/session/failed");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The login is cleared first, so the session is no longer opened and
                        // getToken falls back to the token stored next.
                        session.logout(); // clean login info!

                        // The body arrives as a JSON string literal, so every double quote is
                        // removed: "\"abc\"" becomes abc.
                        String token = response.replace("\"", "");
                        setGuestTokenAndNotify(token);

                    }
                }).build();

        request.execute();
    }

    protected void setGuestTokenAndNotify(String guestToken) {
        BoxLog.i("guestToken", "received");

        // An empty or null token stores nothing and sends no "noti/session/new".
        if (!TextUtils.isEmpty(guestToken)) {
            setGuestToken(guestToken);
            sendNotification("noti/session/new", guestToken);
        }
    }

    public String getJwt() {
        return PreferencesUtility.getString(getContext(), JSON_WEB_TOKEN);
    }

    public void setJwt(String jwt) {
        PreferencesUtility.putString(getContext(), JSON_WEB_TOKEN, jwt);
    }

    public void login(final String loginId, final String password) {
        login(loginId, password, null);
    }

    /**
     * On success auto-login is enabled and the ID is saved. A 409 resets the password version to 0
     * and posts "noti/error/password/version", a 401 shows a toast, and other statuses are silent.
     * A failure with no network response shows a generic toast, and a failure with no error at all
     * does nothing.
     */
    public void login(final String loginId, final String password, String touchId) {

        session.login(loginId, password, true, touchId, new NetworkSession.Callback() {
            @Override
            public void onComplete(NetworkSession session, VolleyError e) {
                if (session.isOpened()) {
                    setAutoLoginOption(true);
                    saveLoginID(true, loginId);
                } else {
                    if (e != null && e instanceof VolleyError) {
                        if (e.networkResponse != null) {

                            if (e.networkResponse.statusCode == 409) { // user need to update password when password version is old!

                                session.setPasswordVersion(0);
                                sendNotification("noti/error/password/version");

                            } else if (e.networkResponse.statusCode == 401) {

                                Toast.makeText(getContext(), "We can not find an account with that email address", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getContext(), "unexpected error happened please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Logging out is done by requesting a new guest token; its success handler clears the session.
     */
    public void logout() {
        requestGuestToken();
    }

    /**
     * The password is hashed from email and password before it is sent. If building the JSON body
     * fails, the stack trace is printed and the request is still sent with whatever fields were
     * set.
     */
    public void signup(String firstName, String lastName, final String email, String password) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("firstname", firstName);
            jsonObj.put("lastname", lastName);
            jsonObj.put("email", email);
            final String passwordText = NetworkSession.buildPasswordHash(email, password);
            jsonObj.put("password", passwordText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkParams params = new NetworkParams();
        params.put("platform", "android_app");
        params.put("os", "android");

        // platform and os travel as a query string on the signup path, while the account fields go
        // in the JSON body.
        NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(session, ApiPath.SIGNUP + "?" + params.toString())
                .setHttpMethod(Request.Method.POST)
                .setContentType("application/json")
                .setJSONOparam(jsonObj.toString())
                .setHeaderCallBack(new NetworkRequest.HeaderCallback() {
                    @Override
                    public void onComplete(NetworkResponse response) {
                        BoxLog.e("response.statusCode : "+response.statusCode);

                        // login after signup completes
                        if (response.statusCode >= 200 && response.statusCode < 300) {
                            login(email, password);
                        } else {
                            Toast.makeText(getContext(), "signup failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setResponseHandler(new IResponseHandler() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A 409 gets its own longer toast; every other failure, including one with
                        // no response, gets the generic one.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 409) { // email already in use
                            Toast.makeText(getContext(), "Use different email to sign up!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "signup failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                }).build();

        request.execute();
    }

    public boolean isLogined() {
        return session.isOpened();
    }

    public void saveLoginID(boolean saveId, String loginId) {
        PreferencesUtility.putBoolean(getContext(), KEY_SAVE_ID, saveId);
        // Turning saving off also overwrites the saved ID with an empty string.
        PreferencesUtility.putString(getContext(), KEY_SAVED_LOGIN_ID, !saveId ? "" : loginId);
    }

    public void loginByToken(String token) {
        getSession().loginByToken(token);
    }

    public String getUserFirstName() {
        // The name getters return null while logged out.
        return isLogined() ? session.getFirstName() : null;
    }

    public int getMemePoint() {
        // Returns 0 while logged out, which looks the same as a zero balance.
        return isLogined() ? session.getRewardpointBalance() : 0;
    }

    public String getUserLastName() {
        return isLogined() ? session.getLastName() : null;
    }

    public List<Address> getAddresses() {
        // Returns null while logged out; otherwise the stored JSON is parsed anew on each call.
        List<Address> addresses = null;

        if (isLogined()) {
            String json = session.getAddresses();
            Gson gson = new Gson();

            addresses = gson.fromJson(json, new TypeToken<List<Address>>() {}.getType());
        }

        return addresses;
    }

    public List<Card> getCreditCards() {
        // Same as getAddresses: null while logged out, otherwise parsed from the session's stored
        // JSON on each call.
        List<Card> cards = null;

        if (isLogined()) {
            String json = session.getCreditCards();
            Gson gson = new Gson();

            cards = gson.fromJson(json, new TypeToken<List<Card>>() {}.getType());
        }

        return cards;
    }

    public String getUserEmail() {
        return isLogined() ? session.getUserEmail() : null;
    }

    public String getBirthday() {
        return isLogined() ? session.getBirthday() : null;
    }

    public void notifySessionChange() {
        // Only the first call can notify, and only if the session is opened then; later calls do
        // nothing even if that first one sent nothing.
        if (!notifySessionChange) {
            notifySessionChange = true;

            if (session.isOpened()) {
                sendNotification("noti/session/changed", session.getState());
            }
        }
    }

    /**
     * Manage cookie and csrf info
     */

    public String getCookie() {
        return PreferencesUtility.getString(getContext(), KEY_COOKIE);
    }

    public void setCookie(String cookie) {
        PreferencesUtility.putString(getContext(), KEY_COOKIE, cookie);
    }

    public String getCsrf() {
        return PreferencesUtility.getString(getContext(), CSRF);
    }

    public void setCsrf(String csrf) {
        PreferencesUtility.putString(getContext(), CSRF, csrf);
    }

    public String getGuestToken() {
        return PreferencesUtility.getString(getContext(), GUEST_TOKEN);
    }

    public void setGuestToken(String guestToken) {
        PreferencesUtility.putString(getContext(), GUEST_TOKEN, guestToken);
    }

    public void setAutoLoginOption(boolean isSave) {
        PreferencesUtility.putBoolean(getContext(), KEY_AUTO_LOGIN, isSave);
    }

    public boolean getAutoLoginOption() {
        // Defaults to true when never set, so auto-login is on until it is switched off.
        return PreferencesUtility.getBoolean(getContext(), KEY_AUTO_LOGIN, true);
    }

    protected NetworkSession.StatusCallback statusCallback = new NetworkSession.StatusCallback() {
        @Override
        public void onUpdateSessionStatus(NetworkSession session, NetworkSession.SessionState state) {
            if (session.isOpened()) {
                BoxLog.e("logged in");
            } else {
                BoxLog.e("logged out");
            }

            sendNotification("noti/session/changed", state);
        }
    };

}

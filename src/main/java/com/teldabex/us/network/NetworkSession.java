/*
 * Keeps one app-wide login session. openSession builds the singleton and restores the token and
 * profile fields from the default SharedPreferences. login sends the credentials to the token
 * endpoint, and ResponseSessionHandler passes the reply through loadSessionWithCallback into
 * updateSession. updateSession stores the token, saves it and moves the state to Open or Close,
 * and setState tells the StatusCallback only when the opened status has flipped. saveUserToLocal
 * writes the profile fields and clearSession wipes them. getSession returns null until openSession
 * has run.
 */
package com.teldabex.us.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSession {

    /**
     * Picks the default host in getAPIUrl; getAPIUrl compares the constants directly and does not
     * read the integer value.
     */
    public static enum ServerType {
        Live(0), Stage(1), Dev(4);
        private int value = 0;

        private ServerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Session lifecycle: login moves the state to Openning, updateSession ends in Open or Close,
     * refresh sets Refreshing and restoreInternal sets Open or Close.
     */
    public static enum SessionState {
        Close(0),
        Open(1),
        Openning(2),
        Refreshing(4);

        private int value = 0;

        private SessionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * setState calls this only when the opened status differs from what the state being left
     * implied, not on every state change.
     */
    public interface StatusCallback {
        void onUpdateSessionStatus(NetworkSession session, SessionState state);
    }

    private static final String TAG = NetworkSession.class.getSimpleName();
    private static final String PARAM_EXTRA_DATA = "extra_data";
    private static final String PARAM_ACCOUNT_TYPE = "account_type";
    private static final String PARAM_GRANT_TYPE = "grant_type";
    private static final String PARAM_TOKEN_REFRESH = "token_refresh";
    private static final String PARAM_REFRESH_TOKEN = "refresh_token";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_PASSWORD_VERSION = "password_version";
    private static final String PARAM_EXTRA_KEY = "extra_key";
    private static final String PARAM_STATE = "state";
    private static final String GRANT_TYPE_PASSWORD = "password";
    private static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    /**
     * Preference key under which save stores the raw token string and restoreInternal reads it
     * back.
     */
    private static final String KEY_JSON_WEB_TOKEN = "jwt";
    private static final String KEY_USER_FIRST_NAME = "session.user_first_name";
    private static final String KEY_USER_LAST_NAME = "session.user_last_name";
    private static final String KEY_GUEST = "session.guest";
    private static final String KEY_STRIPE_KEY = "session.braintree_key"; //braintree
    private static final String KEY_BRAINTREE_KEY = "session.braintree_key";
    private static final String KEY_CREDIT_CARDS = "session.credit_cards";
    private static final String KEY_USER_EMAIL = "session.user_email";
    private static final String KEY_ADDRESS = "session.address";
    private static final String KEY_REWARD_POINT = "session.reward.point";
    private static final String KEY_BIRTHDAY = "session.birthday";

    /**
     * Singleton, set only by openSession; getSession hands back null until then.
     */
    private static NetworkSession session;
    /**
     * Static, so setServerType changes the host for every later getAPIUrl call on any instance.
     */
    private static ServerType serverType = ServerType.Live;
    private static final String SERVER_HOST_US = "api.shop.example";
    private static final String SERVER_HOST_STAGE_US = "api-dev.shop.example";
    private static final String SERVER_HOST_DEV_US = "192.168.0.102:3443";

    /**
     * When non-empty, replaces whatever host serverType would give in getAPIUrl.
     */
    protected String customServerHost;
    protected Context context;
    private StatusCallback statusCallback;
    /**
     * Callbacks queued by refresh; initialize creates the list, so it exists before any refresh
     * call.
     */
    private List<Callback> callbacks;
    protected AccessToken token;
    /**
     * Lifecycle marker only; whether a token is held is decided by isOpened, not by this field.
     */
    protected SessionState state = SessionState.Close;

    protected String email;
    protected String firstName;
    protected String lastName;
    protected String addresses;
    protected String creditCards;
    protected int rewardpointBalance;
    protected String birthday;

    /**
     * Private, so instances come only from openSession, which restores the persisted data right
     * after construction.
     */
    private NetworkSession(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * Does not create the session; callers must have called openSession once before this returns
     * non-null.
     */
    public static synchronized NetworkSession getSession() {
        if (session == null) {
        }
        return session;
    }

    /**
     * Later calls return the existing instance and ignore their context. Synchronized on the
     * class, so two first calls cannot build two sessions.
     */
    public static synchronized NetworkSession openSession(Context context) {
        if (session == null) {
            session = new NetworkSession(context);
            session.restore();
        }
        return session;
    }

    public static ServerType getServerType() {
        return serverType;
    }

    public static void setServerType(ServerType serverType) {
        NetworkSession.serverType = serverType;
    }

    /**
     * A null list is skipped, so loginByToken finishes without notifying anyone. Each callback
     * gets the same error, or null on success.
     */
    private void broadcastCallback(List<Callback> list, VolleyError error) {
        if (list != null) {
            for (Callback c : list) {
                c.onComplete(this, error);
            }
        }
    }

    /**
     * updateSession with a null token saves empty token and first-name entries and sets state
     * Close. The profile keys are then removed and the in-memory copies reset. The guest flag and
     * the password version stay stored.
     */
    public void clearSession() {
        updateSession(null, null, null);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(KEY_ADDRESS);
        editor.remove(KEY_CREDIT_CARDS);
        editor.remove(KEY_USER_EMAIL);
        editor.remove(KEY_USER_FIRST_NAME);
        editor.remove(KEY_USER_LAST_NAME);
        editor.remove(KEY_REWARD_POINT);
        editor.remove(KEY_BIRTHDAY);
        editor.commit();
        this.email = null;
        this.firstName = null;
        this.lastName = null;
        this.addresses = null;
        this.creditCards = null;
        this.rewardpointBalance = 0;
        this.birthday = null;
    }

    /**
     * Returns true only when the session is not Close, a token is held and the error message is
     * token_expired or invalid_token, compared case-insensitively. A null error, a null message or
     * an empty message gives false.
     */
    public boolean expireSession(NetworkError networkError) {
        boolean isExpired = false;
        // do-while(false) lets each guard break straight to the single return with isExpired still
        // false.
        do {
            if (networkError == null)
                break;
            if (isClosed())
                break;
            if (getToken() == null)
                break;
            if (networkError.getMessage() == null)
                break;
            if (networkError.getMessage().length() == 0)
                break;
            if (networkError.getMessage().equalsIgnoreCase("token_expired") || networkError.getMessage().equalsIgnoreCase("invalid_token")) {
                BoxLog.d(TAG, "expired");
                isExpired = true;
            }
        } while (false);
        return isExpired;
    }

    public void setCustomServerHost(String host) {
        this.customServerHost = host;
    }

    public Context getContext() {
        return context;
    }

    public StatusCallback getStatusCallback() {
        return statusCallback;
    }

    public AccessToken getToken() {
        return token;
    }

    public String getUserEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddresses() {
        return addresses;
    }

    public String getCreditCards() {
        return creditCards;
    }

    public int getRewardpointBalance() {
        return rewardpointBalance;
    }

    public String getBirthday() {
        return birthday;
    }

    protected void initialize() {
        callbacks = new ArrayList<Callback>();
        state = SessionState.Close;
    }

    /**
     * Checks only the token, so it can be true while the state is Openning or Refreshing.
     */
    public boolean isOpened() {
        return validateToken(token);
    }

    public boolean isClosed() {
        return state == SessionState.Close;
    }

    /**
     * Every double quote is stripped, so a response body of "abc" (a JSON string) becomes the
     * token abc before it is stored through updateSession.
     */
    protected void loadSession(String data, String email) throws JSONException, ParseException, NetworkSessionException {
        final String token = data.replace("\"", "");
        AccessToken accessToken = new AccessToken(token);
        updateSession(accessToken, null, null);
    }

    /**
     * A transport error, or any exception while loading the token, clears the session and reports
     * a VolleyError to each callback. Otherwise the token is stored first and the callbacks then
     * get null.
     */
    protected void loadSessionWithCallback(String data, String email, VolleyError error, List<Callback> callbacks) {
        if (error != null) {
            clearSession();
            broadcastCallback(callbacks, error);
        } else {
            try {
                loadSession(data, email);
                broadcastCallback(callbacks, null);
            } catch (Exception e) {
                e.printStackTrace();
                clearSession();
                broadcastCallback(callbacks, new VolleyError(e));
            }
        }
    }

    /**
     * Carries the email and the callbacks of one token request and routes both the success and the
     * failure back into loadSessionWithCallback.
     */
    class ResponseSessionHandler implements IResponseHandler {

        private NetworkSession session;
        private List<Callback> callbacks;
        private String email;

        public ResponseSessionHandler(NetworkSession session, String email, Callback callback) {
            this.session = session;
            this.email = email;
            this.callbacks = new ArrayList<Callback>();
            this.callbacks.add(callback);
        }

        /**
         * With this constructor email stays null.
         */
        public ResponseSessionHandler(NetworkSession session, List<Callback> callbacks) {
            this.session = session;
            this.callbacks = callbacks;
        }

        @Override
        public void onResponse(String data) {
            BoxLog.d(TAG, "onResponse");
            session.loadSessionWithCallback(data, this.email, null, this.callbacks);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Without a network response, code stays -1 and str null. Only str goes on; a non-null
            // error always leads loadSessionWithCallback to clear the session.
            int code = -1;
            String str = null;
            if (error instanceof ServerError) {
                if (error.networkResponse != null) {
                    // The response bytes are decoded with the platform default charset.
                    str = new String(error.networkResponse.data);
                    code = error.networkResponse.statusCode;
                }
                BoxLog.d(TAG, "statusCode:" + code + "," + str);
            } else if (error instanceof AuthFailureError) {
                if (error.networkResponse != null) {
                    str = new String(error.networkResponse.data);
                    code = error.networkResponse.statusCode;
                }
                BoxLog.d(TAG, "statusCode:" + code + "," + str);
            } else {
                BoxLog.d(TAG, error.toString());
            }
            session.loadSessionWithCallback(str, this.email, error, this.callbacks);
        }
    }

    public static interface Callback {
        public void onComplete(NetworkSession session, VolleyError error);
    }

    /**
     * Ignored while a login is already in flight. An opened session is cleared first, so a login
     * that fails leaves the user logged out.
     */
    public void login(final String email, String password, boolean rememberPassword, String extraData, Callback callback) {
        BoxLog.d(TAG, "login:" + this.state);
        if (this.state == SessionState.Openning) return;
        if (this.isOpened()) {
            this.clearSession();
        }
        this.setState(SessionState.Openning);

        // Version 1 sends a hash of email and password, version 0 sends the password as typed, and
        // any other value sends no password field. The stored version is set back to 1 afterwards,
        // so a 0 applies to a single attempt.
        int passwordVersion = this.getPasswordVersion();
        NetworkParams networkParams = new NetworkParams();
        networkParams.put(PARAM_EMAIL, email);
        networkParams.put(PARAM_PASSWORD_VERSION, passwordVersion);
        if (passwordVersion == 1) {
            String hash = buildPasswordHash(email, password);
            networkParams.put(PARAM_PASSWORD, hash);
        } else if (passwordVersion == 0) {
            networkParams.put(PARAM_PASSWORD, password);
        }
        session.setPasswordVersion(1);

        // When extraData is null or empty, the request carries the guest token from
        // SessionManager.
        if (TextUtils.isEmpty(extraData))
            networkParams.put("guest_token", SessionManager.get().getGuestToken());

        // The reply comes back through ResponseSessionHandler, which stores the token or clears
        // the session and then calls callback.
        NetworkClient.executeRequest(Request.Method.GET, this.getAPIUrl(ApiPath.TOKEN), null, networkParams, null, new ResponseSessionHandler(this, email, callback), null);
    }

    public static String buildPasswordHash(String email, String password) {
        String hashStr = null;
        if (email != null && password != null) {
            String pass = String.format("%s:%s", email.toLowerCase(), password);
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                hashStr = Base64.encodeToString(digest.digest(pass.getBytes()), Base64.DEFAULT);
                // Base64.DEFAULT ends its output with a newline, which is cut here. A 32-byte
                // digest encodes to 44 characters, under the 76-character wrap, so this is the
                // only newline.
                if (hashStr.charAt(hashStr.length() - 1) == '\n')
                    hashStr = hashStr.substring(0, hashStr.length() - 1);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return hashStr;
    }

    /**
     * Runs with no callbacks, so the outcome shows only through state, the stored token and
     * StatusCallback.
     */
    public void loginByToken(String data) {
        this.loadSessionWithCallback(data, null, null, null);
    }

    /**
     * Does nothing while no token is held; otherwise clears the session and stores password
     * version 1.
     */
    public void logout() {
        if (this.isOpened()) {
            this.clearSession();
            this.setPasswordVersion(1);
        }
    }

    /**
     * Each call queues its callback. While the state is already Refreshing, the call only adds to
     * the queue and returns.
     */
    void refresh(Callback callback) {
        BoxLog.d(TAG, "refresh:" + this.state);
        callbacks.add(callback);
        if (this.state == SessionState.Refreshing) {
            return;
        }
        this.setState(SessionState.Refreshing);
        NetworkParams networkParams = new NetworkParams();
    }

    protected void restore() {
        restoreInternal();
    }

    /**
     * A stored non-empty token is reinstated with the saved profile and the state becomes Open;
     * otherwise every field is reset and the state becomes Close. When openSession calls this, no
     * StatusCallback is registered yet, so no notification fires.
     */
    private void restoreInternal() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String address = sharedPreferences.getString(KEY_ADDRESS, null);
        String brainTreeKey = sharedPreferences.getString(KEY_BRAINTREE_KEY, null);
        String creditCards = sharedPreferences.getString(KEY_CREDIT_CARDS, null);
        String email = sharedPreferences.getString(KEY_USER_EMAIL, null);
        String firstName = sharedPreferences.getString(KEY_USER_FIRST_NAME, null);
        String lastName = sharedPreferences.getString(KEY_USER_LAST_NAME, null);
        boolean isGuest = sharedPreferences.getBoolean(KEY_GUEST, false);
        String jwt = sharedPreferences.getString(KEY_JSON_WEB_TOKEN, null);
        int rewardpointBalance = sharedPreferences.getInt(KEY_REWARD_POINT, 0);
        String birthday = sharedPreferences.getString(KEY_BIRTHDAY, null);

        AccessToken accessToken = new AccessToken(jwt);
        if (validateToken(accessToken)) {
            this.email = email;
            this.firstName = firstName;
            this.token = accessToken;
            this.lastName = lastName;
            this.addresses = address;
            this.creditCards = creditCards;
            this.rewardpointBalance = rewardpointBalance;
            this.birthday = birthday;
            this.setState(SessionState.Open);
        } else {
            this.email = null;
            this.firstName = null;
            this.token = null;
            this.lastName = null;
            this.addresses = null;
            this.creditCards = null;
            this.rewardpointBalance = 0;
            this.birthday = null;
            this.setState(SessionState.Close);
        }
        BoxLog.d(TAG, "restoreInternal:" + this.state);
    }

    /**
     * With a token held, writes the profile to preferences, with addresses and cards turned into
     * JSON by Gson, and copies it into memory. Without one, stores empty strings and zero and
     * clears memory, but still stores the guest flag. A null user changes nothing.
     */
    public void saveUserToLocal(User user) {
        if (user != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (this.isOpened()) {
                Gson g = new Gson();
                String addresses = g.toJson(user.getAddresses());
                String cards = g.toJson(user.getCreditCards());
                editor.putString(KEY_ADDRESS, addresses);
                editor.putString(KEY_CREDIT_CARDS, cards);
                editor.putString(KEY_USER_FIRST_NAME, user.getFirstName());
                editor.putString(KEY_USER_LAST_NAME, user.getLastName());
                editor.putBoolean(KEY_GUEST, user.isGuest());
                editor.putString(KEY_USER_EMAIL, user.getEmail());
                editor.putInt(KEY_REWARD_POINT, user.getRewardpointBalance());
                editor.putString(KEY_BIRTHDAY, user.getBirthday());

                this.email = user.getEmail();
                this.firstName = user.getFirstName();
                this.lastName = user.getLastName();
                // Memory keeps the JSON text, the same form restoreInternal reads back from
                // preferences.
                this.addresses = addresses;
                this.creditCards = cards;
                this.rewardpointBalance = user.getRewardpointBalance();
                this.birthday = user.getBirthday();
            } else {
                editor.putString(KEY_ADDRESS, "");
                editor.putString(KEY_CREDIT_CARDS, "");
                editor.putString(KEY_USER_FIRST_NAME, "");
                editor.putString(KEY_USER_LAST_NAME, "");
                editor.putBoolean(KEY_GUEST, user.isGuest());
                editor.putString(KEY_USER_EMAIL, "");
                editor.putInt(KEY_REWARD_POINT, 0);
                editor.putString(KEY_BIRTHDAY, "");

                this.email = null;
                this.firstName = null;
                this.lastName = null;
                this.addresses = null;
                this.creditCards = null;
                this.rewardpointBalance = 0;
                this.birthday = null;
            }
            editor.commit();
            BoxLog.d(TAG, "save:" + this.state);
        }
    }

    /**
     * Persists only the first name and the token; the other profile keys are written by
     * saveUserToLocal and clearSession. The isOpened check ensures token is non-null before getJwt
     * is called.
     */
    protected void save() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (this.isOpened()) {
            editor.putString(KEY_USER_FIRST_NAME, firstName);
            editor.putString(KEY_JSON_WEB_TOKEN, token.getJwt());
        } else {
            editor.putString(KEY_USER_FIRST_NAME, "");
            editor.putString(KEY_JSON_WEB_TOKEN, "");
        }
        editor.commit();
        BoxLog.d(TAG, "save:" + this.state);
    }

    /**
     * The opened status is checked after the caller has set the token, against the state being
     * left. From Close or Openning the callback fires if a token is now held; from Open or
     * Refreshing it fires if none is held. So Openning to Open with a new token fires, and Open to
     * Refreshing with the token kept does not.
     */
    protected void setState(SessionState sessionState) {
        boolean stateChanged;
        if (this.state == SessionState.Close || this.state == SessionState.Openning) {
            stateChanged = this.isOpened();
        } else {
            stateChanged = !(this.isOpened());
        }
        this.state = sessionState;
        BoxLog.d(TAG, "setState:" + sessionState.toString());
        if (stateChanged && this.statusCallback != null) {
            this.statusCallback.onUpdateSessionStatus(this, sessionState);
        }
    }

    public SessionState getState() {
        return state;
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    /**
     * The token is assigned before save and setState because both read it through isOpened. A null
     * or empty token ends in Close.
     */
    protected void updateSession(AccessToken accessToken, String email, String firstName) {
        this.token = accessToken;
        boolean valid = validateToken(accessToken);
        this.save();
        this.setState(valid ? SessionState.Open : SessionState.Close);
    }

    /**
     * A token counts as valid when it exists and its jwt text is non-empty; its contents are not
     * checked.
     */
    protected boolean validateToken(AccessToken token) {
        return token != null && !TextUtils.isEmpty(token.getJwt());
    }

    public void setPasswordVersion(int passwordVersion) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PARAM_PASSWORD_VERSION, passwordVersion);
        editor.commit();
    }

    /**
     * Defaults to 1 when nothing has been stored yet.
     */
    public int getPasswordVersion() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(PARAM_PASSWORD_VERSION, 1);
    }

    /**
     * Live and Stage pick their own hosts and any other type falls back to the dev host; a
     * non-empty customServerHost overrides all three. The path is appended straight after the
     * host, so it needs its own leading slash.
     */
    public String getAPIUrl(String path) {
        String scheme = "https://";
        String host = SERVER_HOST_US;

        if (getServerType().equals(ServerType.Live)) {
            host = SERVER_HOST_US;
        } else if (getServerType().equals(ServerType.Stage)) {
            host = SERVER_HOST_STAGE_US;
        } else {
            host = SERVER_HOST_DEV_US;
        }
        if (!TextUtils.isEmpty(customServerHost)) {
            host = customServerHost;
        }

        return scheme + host + path;
    }
}

package com.teldabex.us.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.network.ApiPath;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.nexus.Nexus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FCM manager
 */
public class FCMManager extends BaseManager {

	/**
	 * Request code for the Play Services error dialog
	 */
	public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1985;

	/**
	 * Class name of this object model
	 */
	private static final String TAG = FCMManager.class.getSimpleName();

	/**
	 * Constructor
	 *
	 * @param context Context
	 */
	public FCMManager(Context context) {
		super(context);
	}

	/**
	 * Get FCM manager instance
	 *
	 * @return FCM manager
	 */
	public static FCMManager get() {
		return Nexus.getInstance().fetch(FCMManager.class);
	}

	/**
	 * Check google play service
	 *
	 * @param act Activity contains this
	 * @return {@code true} when google play service is ready
	 */
	public boolean checkPlayServices(Activity act) {
		boolean isReady = false;
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		// Returns false for every non-success result, even when a resolvable error dialog is
		// shown. The user's choice comes back through onActivityResult under
		// REQUEST_GOOGLE_PLAY_SERVICES.
		int result = googleAPI.isGooglePlayServicesAvailable(act);
		if (result != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(result)) {
				googleAPI.getErrorDialog(act, result,
						REQUEST_GOOGLE_PLAY_SERVICES).show();
			} else {
				Toast.makeText(act, "Push Notification is not supported",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			isReady = true;
		}
		return isReady;
	}

	/**
	 * Set topic
	 */
	public void setTopic() {

		// Subscribing runs in a background task, away from the main thread.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				FirebaseMessaging.getInstance().subscribeToTopic("/topics/all");
				return null;
			}
		}.execute(null, null, null);
	}

	/**
	 * Register new token to be used on the API
	 */
	public void registDevice() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// getToken can return null before a token has been generated; isTokenValid then
				// rejects it.
				String refreshedToken = FirebaseInstanceId.getInstance().getToken();
				BoxLog.d(TAG, "Refreshed token: " + refreshedToken);
				return refreshedToken;
			}

			@Override
			protected void onPostExecute(String token) {
				if (isTokenValid(token)) {
					String oldToken = SettingManager.get()
							.getFcmDeviceTokenKey();
					deleteExistingToekn(oldToken);
					sendTokenToServer(token);
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Check token validity
	 *
	 * @param token
	 * @return {@code true} if token is available
	 */
	public boolean isTokenValid(String token) {
		// Valid means non-empty and different from the stored token, so an unchanged token causes
		// no server calls.
		boolean result = false;
		if (!TextUtils.isEmpty(token)) {
			SettingManager setting = SettingManager.get();
			// Falls back to a new SettingManager when no shared instance is available.
			if (setting == null) {
				setting = new SettingManager(getContext());
			}
			String oldToken = setting.getFcmDeviceTokenKey();
			if (!token.equals(oldToken)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Send generated token to server
	 *
	 * @param token FCM token id
	 */
	public void sendTokenToServer(final String token) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("Token", token);
			jsonObj.put("Platform", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BoxLog.e("sendTokenToServer : " + jsonObj.toString());
		NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(
				NetworkSession.getSession(), ApiPath.REGISTER_DEVICE)
				.setHttpMethod(Request.Method.PUT)
				.setContentType("application/json")
				.setJSONOparam(jsonObj.toString())
				.setHeaderCallBack(new NetworkRequest.HeaderCallback() {

					@Override
					public void onComplete(NetworkResponse response) {
						if (response != null) {
							BoxLog.e("sendTokenToServer : response : "
									+ response.statusCode);
						}
						// Volley calls this only for a 2xx answer, so the token is stored once the
						// server has taken it. Later isTokenValid calls then treat it as unchanged.
						SettingManager.get().setFcmDeviceTokenKey(token);
					}
				}).build();
		request.execute();
	}

	/**
	 * Delete existing registered token
	 *
	 * @param oldToken
	 */
	public void deleteExistingToekn(final String oldToken) {
		// Null or empty tokens are skipped without a request.
		if (!TextUtils.isEmpty(oldToken)) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("Token", oldToken);
				jsonObj.put("Platform", "android");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			NetworkRequest request = new NetworkRequest.NetworkRequestBuilder(
					NetworkSession.getSession(), ApiPath.UNREGISTER_DEVICE)
					.setHttpMethod(Request.Method.DELETE)
					.setContentType("application/json")
					.setJSONOparam(jsonObj.toString())
					.setHeaderCallBack(new NetworkRequest.HeaderCallback() {

						@Override
						public void onComplete(NetworkResponse response) {
							if (response != null) {
								BoxLog.e("response : " + response.statusCode);
							}
						}
					}).build();
			request.execute();
		}
	}

}

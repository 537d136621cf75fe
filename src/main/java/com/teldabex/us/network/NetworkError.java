/*
 * Turns a server's JSON error payload into a throwable holding its error code, description and
 * state. parseError returns null instead when the text is not JSON or has no error key.
 */
package com.teldabex.us.network;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkError extends Error {

	private String error;
	private String description;
	private String state;

	private NetworkError(JSONObject data) {

		// A nested error object is read when present; for {"error":"x"} the value is a string, so
		// the top-level fields are used.
		JSONObject errorObject = data.optJSONObject("error");

		if (errorObject != null) {

			this.assignError(errorObject);

		} else {

			this.assignError(data);

		}

	}

	private void assignError(JSONObject error) {

		this.error = error.optString("error");
		this.description = error.optString("error_description");
		this.state = error.optString("state");

	}

	public String getDescription() {
		return description;
	}

	public String getState() {
		return state;
	}

	@Override
	public String getMessage() {
		return error != null ? error : super.getMessage();
	}

	public static NetworkError parseError(String error) {

		JSONObject errorJSON = null;

		try {

			errorJSON = new JSONObject(error);

		} catch (JSONException e) {

			e.printStackTrace();
			return null;

		}

		return parseError(errorJSON);

	}

	public static NetworkError parseError(JSONObject error) {

		return error != null && error.has("error") ? new NetworkError(error) : null;
	}
}

/*
 * Wraps a request failure and separates connection and timeout failures from all others.
 */
package com.teldabex.us.network;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class NetworkException extends Exception {

	public NetworkException(final Throwable e) {
		super(e);
	}

	public boolean isNetworkError() {
		// The cause must be a VolleyError or null, and a null cause returns false.
		VolleyError error = (VolleyError) getCause();
		if (error instanceof com.android.volley.NetworkError || error instanceof TimeoutError) {
			return true;
		} else {
			return false;
		}
	}

}

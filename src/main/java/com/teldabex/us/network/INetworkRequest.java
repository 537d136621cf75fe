/*
 * Contract for a cancellable request that receives its result as a status code, error and JSON
 * body.
 */
package com.teldabex.us.network;

import org.json.JSONObject;

public interface INetworkRequest {
	void execute();
	public void cancel();
	NetworkRequest.Callback getCallback();
	void setCallback(NetworkRequest.Callback callback);
	boolean isCanceled();
	public void response(int statusCode, Throwable e, JSONObject body);
}

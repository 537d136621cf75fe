/*
 * Packages one request outcome: the status code, the error, and either a raw string body or a
 * parsed JSON object. String-body constructors also look in the body for a server error when none
 * was passed, while JSON constructors keep data as given.
 */
package com.teldabex.us.network;

import org.json.JSONObject;

public class NetworkResponse {

	private INetworkRequest request;

	private int statusCode = -1;
	private Throwable error = null;
	private String body = null;
	/**
	 * String constructors leave data null, and JSON constructors leave body null.
	 */
	private JSONObject data = null;
	private boolean batchFlag = false;
	
	NetworkResponse(final INetworkRequest request, final int code, final Throwable error, final String body) {
		this.request = request;;
		this.statusCode = code;
		this.error = error;
		this.body = body;
		this.parseBody();
	}
	
	NetworkResponse(final INetworkRequest request, final int code, final Throwable error, final JSONObject data) {
		this.request = request;
		this.statusCode = code;
		this.error = error;
		this.data = data;
	}
	
	/**
	 * batchFlag stays false unless a five-argument constructor sets it.
	 */
	NetworkResponse(final INetworkRequest request, final int code, final Throwable error, final String body,
			boolean batchFlag) {
		this(request, code, error, body);
		this.batchFlag = batchFlag;
	}
	
	NetworkResponse(final INetworkRequest request, final int code, final Throwable error, final JSONObject data,
			boolean batchFlag) {
		this(request, code, error, data);
		this.batchFlag = batchFlag;
	}

	public INetworkRequest getRequest() {
		return request;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Throwable getError() {
		return error;
	}

	public String getBody() {
		return body;
	}

	public JSONObject getData() {
		return data;
	}

	public boolean getBatchFlag() {
		return batchFlag;
	}

	protected void parseBody() {
		// without a connection level error, look for an error in the body
		if (error == null) {
			// Stays null when the body is not valid JSON or has no error key, and a passed-in
			// error is never replaced.
			error = NetworkError.parseError(this.getBody());
		}
	}

	@Override
	public String toString() {
		String result = "NetworkResponse statusCode: " + statusCode + " Error:";
		if (error != null) {
			result += error.toString() + " Body:";
		} else {
			result += "null Body:";
		}
		// Body and data both follow Body: with no separator when present.
		if (body != null) {
			result += body;
		}
		if(data != null) {
			result += data;
		}
		return result;
	}

}

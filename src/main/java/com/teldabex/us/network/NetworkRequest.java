/*
 * Describes one API call, assembled by NetworkRequestBuilder and sent by execute through
 * NetworkClient. The constructor copies the builder's fields and, for JSON content, repacks the
 * JSON string into params so NetworkClient can extract it as the body. Results return through
 * response(), which wraps them in a NetworkResponse for the Callback unless the request was
 * canceled. It also records any error in a static slot shared by all requests.
 */
package com.teldabex.us.network;

import android.content.Context;
import android.text.TextUtils;

import com.teldabex.us.common.BoxLog;

import java.util.Map;

import org.json.JSONObject;

public class NetworkRequest implements INetworkRequest {

	private static final String TAG = NetworkRequest.class.getSimpleName();
	/**
	 * Holds the latest error passed to response() by any non-canceled request, across all
	 * instances, until clearLastError is called.
	 */
	protected static Throwable lastError = null;
	protected Context context;
	protected NetworkSession session;
	protected String path;
	protected Map<String, String> header;
	protected NetworkParams params;
	protected String contentType;
	protected HeaderCallback headerCallback;
	protected IResponseHandler responseHandler;
	protected int httpMethod;
	private boolean canceled;
	protected Callback callback;
	private String jsonParam;
	private String rawString;

	private NetworkRequest(NetworkRequestBuilder builder) {
		this.session = builder.session;
		this.path = builder.path;
		this.params = builder.parmas;
		this.httpMethod = builder.httpMethod;
		this.contentType = builder.contentType;
		this.header = builder.header;
		this.responseHandler = builder.responseHandler;
		this.headerCallback = builder.headerCallback;
		this.callback = builder.callback;
		this.jsonParam = builder.jsonParam;
		this.rawString = builder.rawString;
		// Any params set on the builder are discarded here and replaced by one entry holding the
		// JSON string.
		if (!TextUtils.isEmpty(this.contentType) && NetworkClient.JSON_CONTENT_TYPE.equals(this.contentType)) {
			this.params = new NetworkParams();
			this.params.put(NetworkClient.JSON_NOOBPARAMS_KEY, this.jsonParam);
		}
	}

	@Override
	public void execute() {
		// The session must be set before this call, since the full URL is built from it and the
		// path.
		final String url = getSession().getAPIUrl(getPath());
		BoxLog.d(TAG, url);
		// A non-empty raw string is sent unchanged and params are ignored, and for GET it becomes
		// the query string.
		if(TextUtils.isEmpty(rawString)) {
			NetworkClient.executeRequest(getHttpMethod(), url, getHeader(), getParams(), contentType, responseHandler,
					headerCallback);
		} else {
			NetworkClient.executeRequest(getHttpMethod(), url, getHeader(), rawString, contentType, responseHandler, headerCallback);
		}
	}

	@Override
	public void cancel() {
		this.canceled = true;
	}

	public NetworkSession getSession() {
		return session;
	}

	@Override
	public boolean isCanceled() {
		return this.canceled;
	}

	@Override
	public String toString() {
		return "NetworkRequest{" + "path='" + path + '\'' + ", params=" + params + ", httpMethod=" + httpMethod
				+ ", canceled=" + canceled + '}';
	}

	@Override
	public void response(int code, Throwable e, JSONObject data) {
		// Canceled requests neither update lastError nor reach the callback.
		if (!canceled) {
			if (e != null) {
				setLastError(e);
			}
			if (getCallback() != null) {
				getCallback().onComplete(new NetworkResponse(this, code, e, data));
			}
		}

	}

	public static Throwable getLastError() {
		return lastError;
	}

	public static void clearLastError() {
		lastError = null;
	}

	static void setLastError(Throwable e) {
		lastError = e;
	}

	public void setSession(NetworkSession session) {
		this.session = session;
	}

	/**
	 * No builder setter fills context, so it stays null unless setContext is called.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public NetworkParams getParams() {
		return params;
	}

	public void setParams(NetworkParams params) {
		this.params = params;
	}

	public int getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(int httpMethod) {
		this.httpMethod = httpMethod;
	}

	@Override
	public Callback getCallback() {
		return callback;
	}

	@Override
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		void onComplete(NetworkResponse response);
	}

	/**
	 * Gets Volley's raw response, headers included, before the body is decoded.
	 */
	public interface HeaderCallback {
		void onComplete(com.android.volley.NetworkResponse response);
	}

	/**
	 * Each setter returns the builder for chaining, and build() can be called repeatedly, each
	 * time making a new request from the same settings.
	 */
	public static class NetworkRequestBuilder {
		private NetworkSession session;
		private HeaderCallback headerCallback;
		private Map<String, String> header;
		private String path;
		private IResponseHandler responseHandler;
		private NetworkParams parmas;
		/**
		 * Left unset, this stays 0, which is Volley's GET code.
		 */
		private int httpMethod;
		private String contentType;
		private Callback callback;
		private String jsonParam;
		private String rawString;

		/**
		 * Session and path come from the constructor, and every other setting is optional and may
		 * stay null.
		 */
		public NetworkRequestBuilder(NetworkSession session, String path) {
			super();

			this.session = session;
			this.path = path;
		}

		public NetworkRequest build() {
			NetworkRequest result = new NetworkRequest(this);
			validateObject(result);
			return result;
		}

		private void validateObject(NetworkRequest result) {
		}

		public NetworkRequestBuilder setContentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		public NetworkRequestBuilder setHeader(Map<String, String> header) {
			this.header = header;
			return this;
		}

		public NetworkRequestBuilder setResponseHandler(IResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			return this;
		}
		
		public NetworkRequestBuilder setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		public NetworkRequestBuilder setParams(NetworkParams parmas) {
			this.parmas = parmas;
			return this;
		}

		public NetworkRequestBuilder setHttpMethod(int httpMethod) {
			this.httpMethod = httpMethod;
			return this;
		}

		public NetworkRequestBuilder setHeaderCallBack(HeaderCallback headerCallback) {
			this.headerCallback = headerCallback;
			return this;
		}

		/**
		 * Read only when the content type is exactly application/json.
		 */
		public NetworkRequestBuilder setJSONOparam(String jsonOparam) {
			this.jsonParam = jsonOparam;
			return this;
		}
		/**
		 * Takes priority over both params and the JSON string in execute.
		 */
		public NetworkRequestBuilder setRawString(String rawString) {
			this.rawString = rawString;
			return this;
		}
	}

}

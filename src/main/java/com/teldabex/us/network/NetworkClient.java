/*
 * Sends HTTP calls through one lazily created Volley request queue and builds the shared image
 * loader alongside it. The executeRequest overloads turn NetworkParams into a body or query
 * string, substitute a no-op handler when none is given, and pass everything to
 * executeRequestInternal. That method builds a StringRequest whose headers carry the user agent,
 * the content type and the session's token, CSRF value and cookie. Before Volley decodes a
 * response, its Content-Type is made to name UTF-8, and the result reaches the caller's
 * IResponseHandler.
 */
package com.teldabex.us.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.manager.SessionManager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class NetworkClient {

	/**
	 * Number of retries before giving up
	 */
	private static final int MAX_RETRIES = 0;
	/**
	 * Backoff Multiplier after each attempt
	 */
	private static final float BACKOFF_MULT = 1f;
	/**
	 * Default connection timeout to wait in millisecond.
	 */
	private static final int SOCKET_TIMEOUT = 30000;
	/**
	 * Status Cache should be always off.
	 */
	private static final boolean CACHE = false;
	public static final String JSON_CONTENT_TYPE = "application/json";
	/**
	 * For the JSON content type, the whole body is the string stored under this key instead of the
	 * params' own string form.
	 */
	public static final String JSON_NOOBPARAMS_KEY = "__JSON__";
	public static final String DEFAULT_ENCODING = "UTF-8";
	protected static final String TYPE_UTF8_CHARSET = "charset=UTF-8";
	/**
	 * initVolley creates both together, so whichever getter runs first builds both for the whole
	 * process.
	 */
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;

	// ------------------------------------------ Helpers

	private static RequestQueue getRequestQueue() {
		// NetworkSession must already hold a Context here, or initVolley throws
		// IllegalStateException.
		if (requestQueue == null) {
			initVolley();
		}
		return requestQueue;
	}

	/**
	 * initialize the volley stack for the requestqueue and the image loader.
	 */
	private static void initVolley() {
		// Volley's debug logging follows the app's log switch as it stands at initialization.
		VolleyLog.DEBUG = BoxLog.isEnable();
		if (NetworkSession.getSession().getContext() == null) {
			throw new IllegalStateException("RequestQueue not initialized. Required Context");
		}
		requestQueue = Volley.newRequestQueue(NetworkSession.getSession().getContext());

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(NetworkSession.getSession().getContext())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache())
				.build();

		// The loader is a process-wide singleton, and destroying an earlier one lets the new
		// configuration take effect.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}

		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * Discards both outcomes, so Volley still has listeners when the caller passes no handler.
	 */
	private static IResponseHandler buildEmptyResponseHandler() {
		return new IResponseHandler() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(String response) {
			}
		};
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			initVolley();
		}
		return imageLoader;
	}

	// ----------------------------------------------- Request methods

	static void executeRequest(int httpMethod, String url, Map<String, String> header, NetworkParams params,
							   IResponseHandler responseHandler, NetworkRequest.HeaderCallback headerCallback) {
		// A null content type means params are sent as their string form and only a charset is
		// declared as the body type.
		executeRequest(httpMethod, url, header, params, null, responseHandler, headerCallback);
	}

	static void executeRequest(int httpMethod, String url, Map<String, String> header, NetworkParams params,
			String contentType, IResponseHandler responseHandler, NetworkRequest.HeaderCallback headerCallback) {
		String paramString = null;
		if (params != null) {
			if (contentType != null && JSON_CONTENT_TYPE.equals(contentType)) {
				paramString = (String) params.get(JSON_NOOBPARAMS_KEY);

			} else {
				paramString = params.toString();
			}
		}
		executeRequest(httpMethod, url, header, paramString, contentType, responseHandler, headerCallback);

	}

	static void executeRequest(int httpMethod, String url, Map<String, String> header, String params,
			String contentType, IResponseHandler responseHandler, NetworkRequest.HeaderCallback headerCallback) {
		// Without a response handler, an empty one is used.
		if (responseHandler == null) {
			executeRequestInternal(httpMethod, url, header, params, contentType, buildEmptyResponseHandler(),
					headerCallback);
		} else {
			executeRequestInternal(httpMethod, url, header, params, contentType, responseHandler, headerCallback);
		}

	}

	private static Request<?> executeRequestInternal(int httpMethod, String url, final Map<String, String> header,
													 final String params, final String contentType,  final IResponseHandler responseHandler,
													 final NetworkRequest.HeaderCallback headerCallback) {
		// Only GET moves params into the URL, so /api/v1/orders/ with a=1 becomes
		// /api/v1/orders/?a=1, and null or empty params leave the URL unchanged.
		if (httpMethod == Request.Method.GET) {
			if (params != null && !params.isEmpty()) {
				url = url + '?' + params;
			}
		}
		Request<String> request = new StringRequest(httpMethod, url, responseHandler, responseHandler) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A caller-supplied map is filled in place and returned, so it keeps the added
				// entries afterwards.
				Map<String, String> headers;
				if (header == null) {
					headers = new HashMap<String, String>();
					setUserAgentAndContentType(headers, contentType);
				} else {
					headers = header;
					setUserAgentAndContentType(header, contentType);
				}
				return headers;
			}

			@Override
			public String getBodyContentType() {
				String contentYype;
				// Falls back to a bare charset with no media type.
				if (!TextUtils.isEmpty(contentType)) {
					contentYype = contentType;
					BoxLog.w("contentType : " + contentType);
				} else {
					contentYype = "charset=utf-8";
				}
				return contentYype;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					// A null parameter string sends no body, and since Java always supports UTF-8
					// the catch is not reached in practice.
					return params == null ? null : params.getBytes(DEFAULT_ENCODING);
				} catch (UnsupportedEncodingException uee) {
					throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
				}
			}

			@Override
			protected void deliverResponse(String response) {
				super.deliverResponse(response);
			}

			@Override
			protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
				// Runs on Volley's worker thread with the raw response, before any Content-Type
				// change or body decoding.
				if (headerCallback != null) {
					headerCallback.onComplete(response);
				}
				try {
					String contentType = response.headers.get("Content-Type");

					// StringRequest takes its charset from Content-Type, so naming UTF-8 keeps
					// non-ASCII text from being decoded with Volley's default charset; for
					// example, application/json becomes application/json;charset=UTF-8.
					if (TextUtils.isEmpty(contentType)) {
						BoxLog.d("content type was null");
						contentType = TYPE_UTF8_CHARSET;
						response.headers.put("Content-Type", contentType);
					} else if (!contentType.contains(DEFAULT_ENCODING)) {
						BoxLog.d("content type had UTF-8 missing");
						contentType += ";" + TYPE_UTF8_CHARSET;
						response.headers.put("Content-Type", contentType);
					}
				} catch (Exception e) {

				}
				return super.parseNetworkResponse(response);
			}

			private void setUserAgentAndContentType(Map<String, String> headers, String contentType) {
				if(NetworkSession.getSession().getContext() != null) {
					UserAgent.apply(NetworkSession.getSession().getContext(), headers);
				}
				if (!TextUtils.isEmpty(contentType)) {
					headers.put("Content-Type", contentType);
				}

				// Session values are read each time headers are built, and a null or empty value
				// leaves that header out.
				if(!TextUtils.isEmpty(SessionManager.get().getToken())) {
					headers.put("Authorization", "BEARER " + SessionManager.get().getToken());
				}
				if(!TextUtils.isEmpty(SessionManager.get().getCsrf())) {
					headers.put("X-CSRF-Token", SessionManager.get().getCsrf());
				}
				if(!TextUtils.isEmpty(SessionManager.get().getCookie())) {
					headers.put("Cookie", SessionManager.get().getCookie());
				}
				BoxLog.w("======= header ==== " + headers.keySet().toString());
			}
		};
		// Each request gets one attempt only: no caching, a 30 s timeout and zero retries, so a
		// timeout fails the request at once.
		request.setShouldCache(CACHE);
		request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, MAX_RETRIES, BACKOFF_MULT));
		getRequestQueue().add(request);

		return request;
	}

}

/*
 * Wraps one API endpoint. Each request builds params from the optional ParamBuilder plus the
 * caller's map, sends them through a NetworkRequest, parses the response with the given parser and
 * reports to the listener under the notification name. The last parsed data, the params that
 * produced it and the time of the last reply form a cache. The non-forced request calls answer
 * from this cache when cachePeriod is nonzero, the reply is recent enough and the params match.
 * Only one request is tracked at a time: a new one cancels the previous unless duplicates are
 * allowed. Delayed requests run through a Handler created with the object, and they skip the
 * cache.
 */
package com.teldabex.us.network.handler;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.data.config.SystemInfo;
import com.teldabex.us.network.IResponseHandler;
import com.teldabex.us.network.NetworkParams;
import com.teldabex.us.network.NetworkRequest;
import com.teldabex.us.network.NetworkResponse;
import com.teldabex.us.network.NetworkSession;

import java.util.Map;

public class ApiHandler<T> {
	static final String TAG = "ApiHandler";
	
	public interface OnStatusListener {
		void onRequest(ApiHandler<?> handler);
		void onReceive(String notificationName, Object data, Throwable error);
		void onServiceInfo(SystemInfo serviceInfo);
	}
	
	private String path;
	private ApiBaseParser parser;
	private int httpMethod;
	private String notificationName;
	private OnStatusListener onReceiveListener;
	/**
	 * Last parsed response, read by validateCache and returned by request calls that are answered
	 * from the cache.
	 */
	private Object data;
	private NetworkRequest request;
	private Map<String, String> arbitraryParams;
	/**
	 * Milliseconds of the last reply, whether a success or an error; 0 means no reply yet, which
	 * disables the cache.
	 */
	private long timeStamp;
	/**
	 * Cache lifetime in milliseconds; 0 turns the cache off.
	 */
	private long cachePeriod;
	
	private ParamBuilder paramBuilder;
	/**
	 * Handler() binds to the Looper of the thread that builds this object, so delayed requests run
	 * on that thread.
	 */
	private Handler mHandler = new Handler();
	
	public ApiHandler(String path, ApiBaseParser parser, int httpMethod, String notificationName) {
		this.path = path;
		this.parser = parser;
		this.httpMethod = httpMethod;
		this.notificationName = notificationName;
	}

	public ApiHandler(String path, ApiBaseParser parser, int httpMethod, String notificationName, long period) {
		this.path = path;
		this.parser = parser;
		this.notificationName = notificationName;
		this.httpMethod = httpMethod;
		this.cachePeriod = period;
	}
	
	public ApiHandler(String path, ParamBuilder paramBulder, ApiBaseParser parser, int httpMethod, String notificationName) {
		this.path = path;
		this.paramBuilder = paramBulder;
		this.parser = parser;
		this.httpMethod = httpMethod;
		this.notificationName = notificationName;
	}
	
	public ApiHandler(String path, ParamBuilder paramBulder, ApiBaseParser parser, int httpMethod, String notificationName, long period) {
		this.path = path;
		this.paramBuilder = paramBulder;
		this.parser = parser;
		this.httpMethod = httpMethod;
		this.notificationName = notificationName;
		this.cachePeriod = period;
	}
	
	/**
	 * Passes null params, so a cache hit needs the last successful response to have had null
	 * params too.
	 */
	public void request() {
		if(!validateCache(null)) {
			requestInternal(null, false);
		}else {
			if(onReceiveListener != null) {
				onReceiveListener.onReceive(notificationName, data, null);
			}
		}
	}
	
	public void requestForce() {
		requestInternal(null, false);
	}
	
	/**
	 * Skips validateCache, so a delayed call always goes to the network once the delay ends.
	 */
	public void requestDelayed(long delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestInternal(null, false);
			}
		}, delay);
	}
	
	public void request(Map<String, String> arbitraryParams) {
		request(arbitraryParams, false);
	}

	
	/**
	 * With isDuplicateAllowed true, a request still in flight is left running and the field points
	 * at the newer one.
	 */
	public void request(Map<String, String> arbitraryParams, boolean isDuplicateAllowed) {
		if(!validateCache(arbitraryParams)) {
			requestInternal(arbitraryParams, isDuplicateAllowed);
		}else {
			if(onReceiveListener != null) {
				onReceiveListener.onReceive(notificationName, data, null);
			}
		}
	}
	
	public void requestForce(Map<String, String> arbitraryParams) {
		requestForce(arbitraryParams, false);
	}
	
	public void requestForce(Map<String, String> arbitraryParams, boolean isDuplicateAllowed) {
		requestInternal(arbitraryParams, isDuplicateAllowed);
	}

	public void requestDelayed(long delay, final Map<String, String> arbitraryParams) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestInternal(arbitraryParams, false);
			}
		}, delay);
	}
	 
	protected void requestInternal(final Map<String, String> arbitraryParams, boolean isDuplicateAllowed) {
		BoxLog.i(TAG, "requestInternal", arbitraryParams);
		// The old request is cancelled before onRequest and before the new build, so its callbacks
		// no longer reach the listener.
		if(request != null && !isDuplicateAllowed) {
			BoxLog.i(TAG, "Previous request canceled !!!", request);
			request.cancel();
			request = null;
		}
		if (onReceiveListener != null) {
			onReceiveListener.onRequest(this);
		}
		request = new NetworkRequest.NetworkRequestBuilder(NetworkSession.getSession(), path).setHttpMethod(httpMethod)
				.setParams(buildParams(arbitraryParams)).setResponseHandler(new IResponseHandler() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Clearing the reference means the next call has no finished request to
						// cancel.
						request = null;
						// The timestamp is renewed but data is kept. Example: cachePeriod 60000,
						// success at 0, error at 50000; a request at 90000 gives 40000 ≤ 60000, so
						// the earlier data is returned.
						timeStamp = new java.util.Date().getTime();
						if(onReceiveListener != null) {
							onReceiveListener.onReceive(notificationName, null, error);
						}
					}


					@Override
					public void onResponse(final String response) {
						BoxLog.e("onResponse : " + response);
						// If the parser returns null, for example for an empty body, validateCache
						// fails and the next request goes out.
						data = parser.parseString(response);
						// Stored with the parsed data, so the cache is compared against the params
						// that produced it.
						ApiHandler.this.arbitraryParams = arbitraryParams;

						request = null;
						timeStamp = new java.util.Date().getTime();

						if(onReceiveListener != null) {
							onReceiveListener.onReceive(notificationName, data, null);
						}
					}
				}).build();

		request.execute();
	}

	/**
	 * Drops the cached data when the response carries an error, so validateCache misses
	 * afterwards.
	 */
	protected void parseResponseData(NetworkResponse response) {
		if(response.getError() != null) {
			data = null;
		}
	}

	/**
	 * The builder's params are put first and the caller's entries after them; a null builder or a
	 * null map adds nothing.
	 */
	protected NetworkParams buildParams(Map<String, String> arbitraryParams) {
		NetworkParams params = new NetworkParams();

		// session params
		if (paramBuilder != null) {
			paramBuilder.build(params);
		}
		// arbitrary params
		if (arbitraryParams != null) {
			for (String key : arbitraryParams.keySet()) {
				params.put(key, arbitraryParams.get(key));
			}
		}
		return params;
	}
	
	/**
	 * The period check is inclusive. Example: timeStamp 1000 and cachePeriod 30000 give a hit at
	 * 31000 but a miss at 31001.
	 */
	protected boolean validateCache(Map<String, String> params) {
		if(data != null && cachePeriod != 0 && timeStamp != 0 ){
			
			long time = new java.util.Date().getTime();
			
			if(time - timeStamp <= cachePeriod && sameParams(params)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Compares the params by size and then by each key and value, so key order does not matter;
	 * two null maps count as equal.
	 */
	private boolean sameParams(Map<String, String> params){
		
		// both null case
		if(params == null && arbitraryParams == null){
			return true;
		}
		
		// one is null case
		if(params == null || arbitraryParams == null){
			return false;
		}
		
		// size difference
		
		if(params.size() != arbitraryParams.size()){
			return false;
		}
		
		// data  diff
		for(String key : params.keySet()){
			if(!arbitraryParams.containsKey(key)){
				return false;
			}
			
			if (!arbitraryParams.get(key).equals(params.get(key))){
				return false;
			}
			
		}
		
		return true;
		
	}

	public String getNotificationName() {
		return notificationName;
	}
	
	public void setNotificationName(String notificationName) {
		this.notificationName = notificationName;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setHttpMethod(int httpMethod) {
		this.httpMethod = httpMethod;
	}

	public Object getData() {
		return data;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public OnStatusListener getOnRecevieListener() {
		return onReceiveListener;
	}
	
	public void setOnReceiveListener(OnStatusListener onReceiveListener) {
		this.onReceiveListener = onReceiveListener;
	}

	public long getCachePeriod() {
		return cachePeriod;
	}

	public void setCachePeriod(long cachePeriod) {
		this.cachePeriod = cachePeriod;
	}

	

	
}

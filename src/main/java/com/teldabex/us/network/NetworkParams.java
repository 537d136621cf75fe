package com.teldabex.us.network;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order. toString gives the URL-encoded form "k=v&k2=v2" ("" when
 * empty); keys with a null value are left out of it.
 */
public class NetworkParams {
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
		}
		return builder.toString();
	}
}

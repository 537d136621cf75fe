/*
 * Turns a JSON string into an object of the stored reflected type using Gson, and returns null for
 * a null or empty string.
 */
package com.teldabex.us.network.handler;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class ApiDataParser extends ApiBaseParser {
	
	private Type type;
	
	public ApiDataParser(String nodeName, Type type) {
		super(nodeName);
		this.type = type;
	}
	
	@Override
	public Object parseString(String json) {
		Object data = null;
		if(!TextUtils.isEmpty(json)) {
	        Gson gson = new Gson();
	        data = gson.fromJson(json, type);
		}
		return data;
	}
}

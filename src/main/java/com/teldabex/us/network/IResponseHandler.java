/*
 * Merges Volley's string-success and error listeners so one object receives both outcomes.
 */
package com.teldabex.us.network;

import com.android.volley.Response;

public interface IResponseHandler extends Response.Listener<String>, Response.ErrorListener {

}

/*
 * Turns Volley outcomes into calls on one INetworkRequest. A success is parsed as a JSON object
 * and passed on with code 200. For an error, the response body is parsed into a NetworkError. If
 * NetworkSession.expireSession reports an expired token, the reply waits on
 * NetworkSession.refresh. The request is then run again, or answered with 401 if the refresh
 * fails. A canceled request gets no response.
 */
package com.teldabex.us.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.teldabex.us.common.BoxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler implements IResponseHandler {

    private static final String TAG = ResponseHandler.class.getSimpleName();

    private INetworkRequest request;

    public ResponseHandler(INetworkRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(String data) {
        // A canceled request gets no response at all, and the handler drops its reference to it.
        if(request.isCanceled() == true) {
            BoxLog.d(TAG, "onResponse:isCanceled", request);
            this.request = null;
            return;
        }
        String url = "";
        if(request instanceof  NetworkRequest) {
            String name = ((NetworkRequest)request).getPath();
            url = name + ":";
        }
        BoxLog.d(TAG, url + data);
        JSONObject body = parseBody(data);
        // An empty body passes through as success with a null object. A non-empty body that is not
        // a JSON object is reported as a ParseError, still with code 200.
        if (body == null && !TextUtils.isEmpty(data)) {
            this.request.response(200, new NetworkException(new ParseError()), null);
            return;
        }
        this.request.response(200, null, body);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(request.isCanceled() == true) {
            BoxLog.d(TAG, "onResponse:isCanceled", request);
            this.request = null;
            return;
        }
        NetworkException networkException = new NetworkException(error);
        // Only ServerError and AuthFailureError bodies are read; other errors, or those without a
        // network response, keep code -1 and a null body.
        int code = -1;
        String str = null;
        if (error instanceof ServerError) {
            if (error.networkResponse != null) {
                code = error.networkResponse.statusCode;
                str = new String(error.networkResponse.data);
            }
            BoxLog.d(TAG, "error statusCode:" + code + "," + str);
        } else if (error instanceof AuthFailureError) {
            if (error.networkResponse != null) {
                code = error.networkResponse.statusCode;
                str = new String(error.networkResponse.data);
            }
            BoxLog.d(TAG, "error statusCode:" + code + "," + str);
        } else {
            BoxLog.d(TAG, error.toString());
        }

        JSONObject bodyObject = parseBody(str);

        NetworkError networkError = NetworkError.parseError(bodyObject);
        // Expiry is judged from the parsed server error, so a refresh happens only when the body
        // names an expired or invalid token.
        if (networkError != null && NetworkSession.getSession().expireSession(networkError)) {
            NetworkSession.getSession().refresh(new NetworkSession.Callback() {
                @Override
                public void onComplete(NetworkSession session, VolleyError error) {
                    if(error != null)
                        ResponseHandler.this.request.response(401, error, null);
                    else
                        ResponseHandler.this.request.execute();
                }
            });
        } else {
            // A parsed NetworkError takes priority over the generic NetworkException that wraps
            // the Volley error.
            this.request.response(code, networkError==null ? networkException : networkError, bodyObject);
        }
    }

    /**
     * Returns null for null, empty or malformed text, and for JSON whose top level is not an
     * object.
     */
    protected JSONObject parseBody(String str) {
        JSONObject responseBody = null;
        if (TextUtils.isEmpty(str))
            responseBody = null;
        else {
            try {
                responseBody = new JSONObject(str);
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }
        return responseBody;
    }
}

// Stand-in for the Braintree drop-in UI, which these machines lack: only the members the app calls.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

public class DropInRequest {
    static final String EXTRA_CLIENT_TOKEN = "client_token";
    private String clientToken;

    public DropInRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class).putExtra(EXTRA_CLIENT_TOKEN, clientToken);
    }
}

// Stand-in for the Braintree drop-in UI, which these machines lack: only the members the app calls.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.models.PaymentMethodNonce;

/** Shows nothing: answers at once, unpaid (RESULT_CANCELED) unless paid is set; paid, with a nonce for the client token. */
public class DropInActivity extends Activity {
    /** Only tests set it. */
    public static volatile boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paid) {
            String nonce = "nonce_" + getIntent().getStringExtra(DropInRequest.EXTRA_CLIENT_TOKEN);
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, new DropInResult(new PaymentMethodNonce(nonce))));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

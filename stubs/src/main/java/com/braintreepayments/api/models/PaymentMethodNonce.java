// Stand-in for the Braintree SDK, which these machines lack: only the members the app calls.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {
    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}

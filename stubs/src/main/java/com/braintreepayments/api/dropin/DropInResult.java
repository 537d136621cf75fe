// Stand-in for the Braintree drop-in UI, which these machines lack: only the members the app calls.
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInResult implements Parcelable {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";
    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            return new DropInResult(new PaymentMethodNonce(in.readString()));
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
    private final PaymentMethodNonce nonce;

    DropInResult(PaymentMethodNonce nonce) {
        this.nonce = nonce;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return nonce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the nonce string crosses the parcel in this stub, while the drop-in library's
        // result also carries the payment method type and device data.
        dest.writeString(nonce.getNonce());
    }
}

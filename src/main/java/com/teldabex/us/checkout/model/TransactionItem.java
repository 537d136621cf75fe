/*
 * Parcelable model with no state: writeToParcel writes nothing, and CREATOR returns a new empty
 * item for each read.
 */
package com.teldabex.us.checkout.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldabex.us.base.BaseModel;

/**
 * A line item of a TransactionResult. Nothing reads its contents, so it carries none.
 */
public class TransactionItem extends BaseModel implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<TransactionItem> CREATOR = new Parcelable.Creator<TransactionItem>() {
        // Reads nothing, matching the empty writeToParcel, so values that follow in the same
        // parcel stay aligned.
        public TransactionItem createFromParcel(Parcel source) {
            return new TransactionItem();
        }

        public TransactionItem[] newArray(int size) {
            return new TransactionItem[size];
        }
    };
}

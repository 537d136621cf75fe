/*
 * Carries the outcome of a transaction so it can be passed between Android components as a
 * Parcelable: status, message, order and transaction IDs, revenue, shipping and tax as strings,
 * and a list of items. writeToParcel and the private Parcel constructor are the two halves of one
 * format, so they must write and read the same fields in the same order. CREATOR is what the
 * platform calls to rebuild an instance. The class has no setters, and within it only the parcel
 * constructor assigns the fields.
 */
package com.teldabex.us.checkout.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teldabex.us.base.BaseModel;

import java.util.ArrayList;

public class TransactionResult extends BaseModel implements Parcelable {
    private int status;
    private String message;
    private String orderID;
    private String transactionID;
    private String transactionRevenue;
    private String transactionShipping;
    private String transactionTax;
    private ArrayList<TransactionItem> transactionItems;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTransactionRevenue() {
        return transactionRevenue;
    }

    public String getTransactionShipping() {
        return transactionShipping;
    }

    public String getTransactionTax() {
        return transactionTax;
    }

    public ArrayList<TransactionItem> getTransactionItems() {
        return transactionItems;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.message);
        dest.writeString(this.orderID);
        dest.writeString(this.transactionID);
        dest.writeString(this.transactionRevenue);
        dest.writeString(this.transactionShipping);
        dest.writeString(this.transactionTax);
        // The item list is written last, so it must be read last. Each item is flattened through
        // its own Parcelable writer.
        dest.writeTypedList(this.transactionItems);
    }

    public TransactionResult() {
    }

    private TransactionResult(Parcel in) {
        this.status = in.readInt();
        this.message = in.readString();
        this.orderID = in.readString();
        this.transactionID = in.readString();
        this.transactionRevenue = in.readString();
        this.transactionShipping = in.readString();
        this.transactionTax = in.readString();
        // readTypedList fills a list it is given and does not return one, so an empty list has to
        // exist first.
        this.transactionItems = new ArrayList<>();
        in.readTypedList(this.transactionItems, TransactionItem.CREATOR);
    }

    public static final Parcelable.Creator<TransactionResult> CREATOR = new Parcelable.Creator<TransactionResult>() {
        public TransactionResult createFromParcel(Parcel source) {
            return new TransactionResult(source);
        }

        public TransactionResult[] newArray(int size) {
            return new TransactionResult[size];
        }
    };
}

/*
 * Gson fills the fields from the server's capitalised JSON keys, and the setters let the app build
 * a card itself. id and deletedAt have only getters, so they come only from JSON or a Parcel.
 * Parcelable lets a Card, including its local isSelected flag, travel in a Parcel: writeToParcel
 * writes the nine fields in a fixed order, the private Parcel constructor reads them back in that
 * order, and CREATOR calls that constructor.
 */
package com.teldabex.us.mypage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

/**
 * Gson model of one saved credit card (User.CreditCards). A card added on the device has id 0 and
 * only a token id.
 */
public class Card extends BaseModel implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("TokenId")
    private String tokenId;

    @SerializedName("Type")
    private String type;

    /**
     * Held as an int, so 0042 is stored as 42; padding to four digits is left to whatever displays
     * it.
     */
    @SerializedName("LastFour")
    private int lastFour;

    /**
     * Month and year are plain ints and stay 0 when the JSON omits them.
     */
    @SerializedName("ExpMonth")
    private int expMonth;

    @SerializedName("ExpYear")
    private int expYear;

    @SerializedName("QuickCheckout")
    private boolean quickCheckout;

    @SerializedName("DeletedAt")
    private String deletedAt;

    /**
     * Not annotated: the local choice on the payment screens.
     */
    private boolean isSelected;

    /**
     * The no-arg constructor serves Gson and cards created on the device.
     */
    public Card() {
    }

    public int getId() {
        return id;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLastFour() {
        return lastFour;
    }

    public void setLastFour(int lastFour) {
        this.lastFour = lastFour;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }

    public boolean isQuickCheckout() {
        return quickCheckout;
    }

    public void setQuickCheckout(boolean quickCheckout) {
        this.quickCheckout = quickCheckout;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.tokenId);
        dest.writeString(this.type);
        dest.writeInt(this.lastFour);
        dest.writeInt(this.expMonth);
        dest.writeInt(this.expYear);
        // Booleans travel as ints: 1 for true and 0 for false. On reading, only 1 counts as true.
        dest.writeInt(this.quickCheckout ? 1 : 0);
        dest.writeString(this.deletedAt);
        dest.writeInt(this.isSelected ? 1 : 0);
    }

    /**
     * Private so that only CREATOR builds a Card from a Parcel. A new field must be added here and
     * in writeToParcel at the same position.
     */
    private Card(Parcel in) {
        this.id = in.readInt();
        this.tokenId = in.readString();
        this.type = in.readString();
        this.lastFour = in.readInt();
        this.expMonth = in.readInt();
        this.expYear = in.readInt();
        this.quickCheckout = in.readInt() == 1;
        this.deletedAt = in.readString();
        this.isSelected = in.readInt() == 1;
    }

    /**
     * Android finds this through the public static final field named CREATOR.
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}

/*
 * Holds one order from an order list, filled by Gson from the keys named in @SerializedName, with
 * getDate turning the creation timestamp into a Date.
 */
package com.teldabex.us.mypage.order;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Order extends BaseModel {

    @SerializedName("Id")
    private int id;

    @SerializedName("CreatedAt")
    private String createdAt;

    @SerializedName("UpdatedAt")
    private String updatedAt;

    @SerializedName("Nickname")
    private String Nickname;

    /**
     * Subtotal and grand total are kept as long exactly as received; no scaling or currency
     * handling happens here.
     */
    @SerializedName("Subtotal")
    private long subtotal;

    @SerializedName("GrandTotal")
    private long grandTotal;

    @SerializedName("Status")
    private String status;

    @SerializedName("ShippingAddressID")
    private int shippingAddressID;

    @SerializedName("ConfirmationID")
    private long confirmationID;

    @SerializedName("Carrier")
    private String carrier;

    @SerializedName("TrackingNumber")
    private String trackingNumber;

    public Date getDate() {
        // Keeps only the first ten characters, the yyyy-MM-dd part, so any time portion is
        // dropped; createdAt must be non-null and at least ten characters long, or substring
        // throws.
        String shortenCreatedAt = createdAt.substring(0, 10);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Parsing in GMT yields midnight GMT of that day, independent of the device time zone.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date;
        try {
            date = df.parse(shortenCreatedAt);
        } catch (ParseException e) {
            e.printStackTrace();
            // If the prefix does not parse, the current time is returned instead of an exception.
            date = new Date();
        }

        return date;
    }

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getNickname() {
        return Nickname;
    }

    public long getSubtotal() {
        return subtotal;
    }

    public long getGrandTotal() {
        return grandTotal;
    }

    public String getStatus() {
        return status;
    }

    public int getShippingAddressID() {
        return shippingAddressID;
    }

    public long getConfirmationID() {
        return confirmationID;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }
}

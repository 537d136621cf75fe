/*
 * Describes the signed-in account mapped from JSON by Gson, including payment keys, saved cards
 * and addresses, and offers getters only. getDate turns the birthday text into a Date.
 */
package com.teldabex.us.mypage;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class User extends BaseModel {

    @SerializedName("Email")
    private String email;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("StripeKey")
    private String stripeKey;

    @SerializedName("BraintreeKey")
    private String braintreeKey;

    @SerializedName("Guest")
    private boolean guest;

    @SerializedName("CreditCards")
    private List<Card> creditCards;

    /**
     * Null when the JSON has no such key, since Gson leaves absent fields unset.
     */
    @SerializedName("Addresses")
    private List<Address> addresses;

    @SerializedName("Birthday")
    private String birthday;

    @SerializedName("RewardpointBalance")
    private int rewardpointBalance;

    public String getBraintreeKey() {
        return braintreeKey;
    }

    public String getEmail() {
        return email;
    }

    public Date getDate() {
        if (birthday == null) {
            // A missing birthday falls back to the current time, like an unparsable one.
            return new Date();
        }
        // The quotes make T and Z literal characters, so the time zone comes from setTimeZone
        // below, which reads the value as GMT; "1990-05-01T00:00:00Z" becomes midnight GMT on that
        // day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        try {
            date = df.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparsable text yields the current time instead of null, so callers always get a
            // Date.
            date = new Date();
        }
        return date;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStripeKey() {
        return stripeKey;
    }

    public boolean isGuest() {
        return guest;
    }

    public List<Card> getCreditCards() {
        return creditCards;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getRewardpointBalance() {
        return rewardpointBalance;
    }
}

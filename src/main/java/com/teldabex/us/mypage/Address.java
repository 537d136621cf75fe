/*
 * Holds one postal address mapped from JSON keys by Gson's SerializedName annotations, and lets it
 * travel between Android components as a Parcelable. Apart from the default-shipping flag, which
 * has a setter, every field is read-only after creation. Writing goes through writeToParcel and
 * reading back goes through the private Parcel constructor, which is reached only through CREATOR,
 * so the two field sequences together form one wire format.
 */
package com.teldabex.us.mypage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class Address extends BaseModel implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("FullName")
    private String fullName;

    @SerializedName("Address1")
    private String address1;

    @SerializedName("Address2")
    private String address2;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    @SerializedName("Zip5")
    private String zip5;

    @SerializedName("Zip4")
    private String zip4;

    @SerializedName("CountryCode")
    private String countryCode;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("IsVerified")
    private boolean isVerified;

    @SerializedName("DeletedAt")
    private String deletedAt;

    @SerializedName("BusinessName")
    private String businessName;

    @SerializedName("IsDefaultShipping")
    private boolean isDefaultShipping;

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }


    public String getZip5() {
        return zip5;
    }

    public String getZip4() {
        return zip4;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public boolean isDefaultShipping() {
        return isDefaultShipping;
    }

    /**
     * This is the only mutable field, so the default-shipping choice can be changed locally
     * without rebuilding the object.
     */
    public void setDefaultShipping(boolean defaultShipping) {
        isDefaultShipping = defaultShipping;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * Leaves every field at its Java default (0, null, false); having a public no-argument form
     * lets reflective deserializers build an instance before assigning fields.
     */
    public Address() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.fullName);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zip5);
        dest.writeString(this.zip4);
        dest.writeString(this.countryCode);
        dest.writeString(this.phoneNumber);
        // Booleans are stored as ints, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        dest.writeInt(this.isVerified ? 1 : 0);
        dest.writeString(this.deletedAt);
        dest.writeString(this.businessName);
        dest.writeInt(this.isDefaultShipping ? 1 : 0);
    }

    /**
     * Reads fields in exactly the sequence writeToParcel wrote them, and a string written as null
     * comes back as null; reading out of sequence would assign values to the wrong fields or read
     * an int where a string was written.
     */
    private Address(Parcel in) {
        this.id = in.readInt();
        this.fullName = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zip5 = in.readString();
        this.zip4 = in.readString();
        this.countryCode = in.readString();
        this.phoneNumber = in.readString();
        this.isVerified = in.readInt() == 1;
        this.deletedAt = in.readString();
        this.businessName = in.readString();
        this.isDefaultShipping = in.readInt() == 1;
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, when unpacking a Parcel
     * such as an Intent extra.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}

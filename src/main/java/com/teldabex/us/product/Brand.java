/*
 * Parcelable model whose name comes from JSON and whose count the app supplies. The public
 * constructor sets both values, and setCount changes the tally later. writeToParcel and the
 * private Parcel constructor move the name first and then the count, so both must keep that order.
 */
package com.teldabex.us.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

/**
 * A product's brand (Gson element of Brands). The count is not from the JSON: the category filter
 * uses it to count products per brand.
 */
public class Brand extends BaseModel implements Parcelable {

    @SerializedName("Name")
    private String name;

    private int count;

    public Brand(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.count);
    }

    /**
     * Reads in the write order: name first, then count.
     */
    private Brand(Parcel in) {
        this.name = in.readString();
        this.count = in.readInt();
    }

    /**
     * Android finds this through the public static final field named CREATOR; newArray only
     * allocates a typed array.
     */
    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}

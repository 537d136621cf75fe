/*
 * Holds a product's review count and average rating. Gson fills them from the "Count" and "Rating"
 * JSON keys, and the object is passed between components as a Parcelable.
 */
package com.teldabex.us.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class ReviewSummary extends BaseModel implements Parcelable {
    @SerializedName("Count")
    private int count;
    @SerializedName("Rating")
    private float rating;

    public int getCount() {
        return count;
    }

    public float getRating() {
        return rating;
    }


    public static final Parcelable.Creator<ReviewSummary> CREATOR = new Parcelable.Creator<ReviewSummary>() {
        @Override
        public ReviewSummary createFromParcel(Parcel in) {
            return new ReviewSummary(in);
        }

        @Override
        public ReviewSummary[] newArray(int size) {
            return new ReviewSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reading order in the Parcel constructor: count first,
        // then rating.
        dest.writeInt(count);
        dest.writeFloat(rating);
    }

    public ReviewSummary(Parcel in){
        this.count = in.readInt();
        this.rating = in.readFloat();
    }
}

/*
 * Gson-mapped model of one product review that also implements Parcelable so it can travel between
 * Android components. JSON fills the fields, and dates stay as strings until getCreatedDate or
 * getPublishedDate parses their first ten characters as a yyyy-MM-dd day in GMT, returning the
 * current moment if parsing fails. writeToParcel and the private Parcel constructor must write and
 * read the same values in the same order, and the image list is flattened to a count, with -1 for
 * null, followed by five values per image.
 */
package com.teldabex.us.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 单个产品的单条ReviewModel
 */
public class Review extends BaseModel implements Parcelable {
    @SerializedName("Id")
    private int id;
    @SerializedName("CreatedAt")
    private String createdAt;
    @SerializedName("PublishedAt")
    private String publishedAt;
    @SerializedName("Country")
    private String country;
    @SerializedName("ReviewType")
    private String reviewType;
    @SerializedName("Rating")
    private int rating;
    @SerializedName("Title")
    private String title;
    @SerializedName("Firstname")
    private String firstname;
    @SerializedName("Description")
    private String description;
    @SerializedName("DescriptionOriginal")
    private String descriptionOriginal;
    @SerializedName("ReviewStatus")
    private String reviewStatus;
    @SerializedName("Images")
    List<ReviewImage> reviewImageList; // 一个评论可能有多张图片

    public int getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getReviewType() {
        return reviewType;
    }

    public String getCountry() {
        return country;
    }

    public List<ReviewImage> getReviewImageList() {
        return reviewImageList;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getDescriptionOriginal() {
        return descriptionOriginal;
    }

    /**
     * A string such as yyyy-MM-ddTHH:mm:ss is cut to its yyyy-MM-dd part and parsed as midnight
     * GMT of that day; a null createdAt, or one shorter than ten characters, throws before the try
     * block, and only a ParseException falls back to the current time.
     */
    public Date getCreatedDate() {
        String shortenCreatedAt = createdAt.substring(0, 10);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date;
        try {
            date = df.parse(shortenCreatedAt);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Works like getCreatedDate but on publishedAt, with the same failure cases.
     */
    public Date getPublishedDate() {
        String shortenCreatedAt = publishedAt.substring(0, 10);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date;
        try {
            date = df.parse(shortenCreatedAt);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    public int getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public String getFirstname() {
        return firstname;
    }

    /**
     * Non-static inner class, so the Parcel constructor's new ReviewImage() ties each image to the
     * Review being rebuilt.
     */
    public class ReviewImage {
        @SerializedName("Id")
        private int id;
        @SerializedName("ReviewId")
        private int reviewId;
        @SerializedName("ProductId")
        private int productId;
        @SerializedName("ImageURL")
        private String imageURL;
        @SerializedName("IsActive")
        private boolean isActive;


        public int getId() {
            return id;
        }

        public int getProductId() {
            return productId;
        }

        public int getReviewId() {
            return reviewId;
        }

        public String getImageURL() {
            return imageURL;
        }

        public boolean isActive() {
            return isActive;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written needs special handling such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // reviewType is written both first and eighth; the constructor reads it at both positions,
        // so the stream stays aligned and the second read sets the same value again.
        dest.writeString(this.reviewType);
        dest.writeInt(this.rating);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.reviewStatus);
        dest.writeString(this.firstname);
        dest.writeString(this.createdAt);
        dest.writeString(this.reviewType);
        dest.writeInt(this.id);
        dest.writeString(this.publishedAt);
        dest.writeString(this.country);
        dest.writeString(this.descriptionOriginal);
        // -1 marks a null list, so the reader can tell it apart from an empty one, which writes 0.
        if (this.reviewImageList == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.reviewImageList.size());
            for (ReviewImage image : this.reviewImageList) {
                // Each image takes five values in this order: id, reviewId, productId, URL, and
                // isActive as 1 or 0.
                dest.writeInt(image.id);
                dest.writeInt(image.reviewId);
                dest.writeInt(image.productId);
                dest.writeString(image.imageURL);
                dest.writeInt(image.isActive ? 1 : 0);
            }
        }

    }

    /**
     * Android rebuilds Review objects from a Parcel through this static CREATOR.
     */
    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            return new Review(source);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };


    /**
     * Reads back every value in the exact order writeToParcel wrote it; reading one value out of
     * place would shift every value after it.
     */
    private Review(Parcel in) {

        this.reviewType = in.readString();
        this.rating = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.reviewStatus = in.readString();
        this.firstname = in.readString();
        this.createdAt = in.readString();
        this.reviewType = in.readString();
        this.id = in.readInt();
        this.publishedAt = in.readString();
        this.country = in.readString();
        this.descriptionOriginal = in.readString();
        // A negative count leaves the list null and 0 gives an empty list, the reverse of how
        // writeToParcel encoded them.
        int imageCount = in.readInt();
        if (imageCount >= 0) {
            this.reviewImageList = new ArrayList<>(imageCount);
            for (int i = 0; i < imageCount; i++) {
                ReviewImage image = new ReviewImage();
                image.id = in.readInt();
                image.reviewId = in.readInt();
                image.productId = in.readInt();
                image.imageURL = in.readString();
                // Any nonzero int means true, matching the 1 or 0 written for isActive.
                image.isActive = in.readInt() != 0;
                this.reviewImageList.add(image);
            }
        }

    }
}

/*
 * Compact product summary used in product lists: id, name, brand, two prices, ASIN, review count,
 * rating, image URL and source. Gson fills it from JSON, and Parcelable lets it travel between
 * components. ProductAdapter binds it to rows, and its click listener forwards name, brand, rating
 * and review count to the product screen. The parcel write and read must keep the same field order
 * and types.
 */
package com.teldabex.us.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class MinimumProduct  extends BaseModel implements Parcelable { 

	@SerializedName("Id")
	private int id;
	public int getId() { return id; }

	@SerializedName("Name")
	private String name;
	public String getName() { return name; }

	@SerializedName("Brand")
	private String brand;
	public String getBrand() { return brand; }

	@SerializedName("Price")
	private int price;
	public int getPrice() { return price; }

	@SerializedName("AmazonPrice")
	private int amazonPrice;
	public int getAmazonPrice() { return amazonPrice; }

	@SerializedName("ASIN")
	private String asin;
	public String getAsin() { return asin; }

	@SerializedName("ReviewCount")
	private int reviewCount;
	public int getReviewCount() { return reviewCount; }

	@SerializedName("Rating")
	private float rating;
	public float getRating() { return rating; }

	@SerializedName("ImgURL")
	private String imgURL;
	public String getImgURL() { return imgURL; }

	@SerializedName("Source")
	private String source;
	public String getSource() { return source; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order id, name, brand, price, amazonPrice, asin, reviewCount, rating, imgURL, source
     * is the order the private constructor reads; a new field must go at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(brand);
        dest.writeInt(price);
        dest.writeInt(amazonPrice);
        dest.writeString(asin);
        dest.writeInt(reviewCount);
        // Rating is written as a float and must be read with readFloat; a mismatched type would
        // misalign every later read.
        dest.writeFloat(rating);
        dest.writeString(imgURL);
        dest.writeString(source);
    }

    public static final Parcelable.Creator<MinimumProduct> CREATOR = new Parcelable.Creator<MinimumProduct>() {
        @Override
        public MinimumProduct createFromParcel(Parcel in) {
            return new MinimumProduct(in);
        }

        @Override
        public MinimumProduct[] newArray(int size) {
            return new MinimumProduct[size];
        }
    };

    /**
     * Public no-arg constructor for Gson and direct creation; the private Parcel constructor is
     * reached only through CREATOR.
     */
    public MinimumProduct() {
        super();
    }

    private MinimumProduct(Parcel in) {

        id = in.readInt();
        name = in.readString();
        brand = in.readString();
        price = in.readInt();
        amazonPrice = in.readInt();
        asin = in.readString();
        reviewCount = in.readInt();
        rating = in.readFloat();
        imgURL = in.readString();

        // source is the last value written, so it must remain the last read.
        source = in.readString();
    }

}

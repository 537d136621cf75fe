/*
 * Full product model filled by Gson from JSON, with nested brands, options, images, reviews,
 * benefits, related products, review summary, keywords and the inner Content, Disclaimer and
 * FullIngredient types. It implements Parcelable, but writeToParcel and the private constructor
 * carry only id, name, reviewSummary, brands and images; every other field of an unparceled copy
 * stays at its default (null, 0 or false). getBenefitMap builds a lookup from benefit text to the
 * first Benefit with that text.
 */
package com.teldabex.us.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.review.Review;
import com.teldabex.us.review.ReviewKeyword;
import com.teldabex.us.review.ReviewSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Product extends BaseModel implements Parcelable {

    @SerializedName("Id")
    private int id;

    public int getId() {
        return id;
    }

    @SerializedName("Sku")
    private String sku;

    public String getSku() {
        return sku;
    }

    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }

    @SerializedName("Brands")
    private ArrayList<Brand> brands;

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    @SerializedName("Options")
    private List<Option> options;

    public List<Option> getOptions() {
        return options;
    }

    @SerializedName("Images")
    private List<Image> images;

    public List<Image> getImages() {
        return images;
    }

    @SerializedName("Reviews")
    private ArrayList<Review> reviews;

    public ArrayList<Review> getReviews() {
        return reviews;
    }

    @SerializedName("Price")
    private int price;

    public int getPrice() {
        return price;
    }

    @SerializedName("SpecialPrice")
    private int specialPrice;

    public int getSpecialPrice() {
        return specialPrice;
    }

    @SerializedName("IsActive")
    private boolean isActive;

    public boolean isActive() {
        return isActive;
    }


    @SerializedName("ShortDescription")
    private String shortDescription;

    public String getShortDescription() {
        return shortDescription;
    }

    @SerializedName("LongDescription")
    private String longDescription;

    public String getLongDescription() {
        return longDescription;
    }

    @SerializedName("Ingredients")
    private String ingredients;

    public String getIngredients() {
        return ingredients;
    }

    @SerializedName("Instructions")
    private String instructions;

    public String getInstructions() {
        return instructions;
    }

    @SerializedName("Status")
    private String status;

    public String getStatus() {
        return status;
    }

    @SerializedName("GtinType")
    private String gtinType;

    public String getGtinType() {
        return gtinType;
    }

    @SerializedName("Gtin")
    private String gtin;

    public String getGtin() {
        return gtin;
    }

    @SerializedName("Availability")
    private String availability;

    public String getAvailability() {
        return availability;
    }

    /**
     * Self-referencing list: Gson builds a nested Product for each related item, each with its own
     * fields.
     */
    @SerializedName("RelatedProducts")
    private List<Product> relatedProducts;

    public List<Product> getRelatedProducts() {
        return relatedProducts;
    }

    @SerializedName("ReviewSummary")
    private ReviewSummary reviewSummary;

    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    @SerializedName("MaxCartQuantity")
    private int maxCartQuantity;

    public int getMaxCartQuantity() {
        return maxCartQuantity;
    }

    @SerializedName("IsFinalSale")
    private boolean isFinalSale;

    public boolean isFinalSale() {
        return isFinalSale;
    }

    @SerializedName("Disclaimer")
    private Disclaimer disclaimer;

    public Disclaimer getDisclaimer() {
        return disclaimer;
    }

    @SerializedName("MsrpValue")
    private int msrp;

    public int getMsrp() {
        return msrp;
    }

    @SerializedName("FullIngredient")
    private FullIngredient fullIngredient;

    public FullIngredient getFullIngredient() {
        return fullIngredient;
    }

    @SerializedName("Benefits")
    private List<Benefit> benefits;

    public List<Benefit> getBenefits() {
        return benefits;
    }

    @SerializedName("Source")
    private String source;

    public String getSource() {
        return source;
    }

    @SerializedName("Content")
    List<Content> contents;

    public List<Content> getContents() {
        return contents;
    }

    public class Content extends BaseModel {

        @SerializedName("Id")
        private int id;

        public int getId() {
            return id;
        }

        @SerializedName("Title")
        private String title;

        public String getTitle() {
            return title;
        }

        @SerializedName("Description")
        private String description;

        public String getDescription() {
            return description;
        }
    }

    public class Disclaimer extends BaseModel {

        @SerializedName("Name")
        private String name;

        public String getName() {
            return name;
        }

        @SerializedName("Description")
        private String description;

        public String getDescription() {
            return description;
        }
    }

    public class FullIngredient extends BaseModel {

        @SerializedName("FreeFrom")
        private String freeFrom;

        /**
         * The getter sits above its field; the field below is the one mapped from
         * "FullIngredientList".
         */
        public String getFullIngredientList() {
            return fullIngredientList;
        }

        public String getFreeFrom() {
            return freeFrom;
        }

        @SerializedName("FullIngredientList")
        private String fullIngredientList;
    }

    /**
     * No-arg constructor for Gson and direct creation; the private Parcel constructor is used only
     * by CREATOR.
     */
    public Product() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null, not an empty map, when the benefits list is absent. Otherwise keeps the first
     * entry per benefit text: for a list A("Hydrating"), B("Hydrating"), C("Soothing") the result
     * is {"Hydrating"=A, "Soothing"=C}. A null benefit text also becomes a key, since HashMap
     * allows one null key.
     */
    public Map<String, Benefit> getBenefitMap() {

        List<Benefit> benefitList = getBenefits();
        if (benefitList == null) {
            return null;
        }

        Map<String, Benefit> returnMap = new HashMap<>();

        for (Benefit benefit : benefitList) {
            // The containsKey check stops later duplicates from overwriting the first entry.
            if (!returnMap.containsKey(benefit.getBenefit())) {
                returnMap.put(benefit.getBenefit(), benefit);
            }
        }

        return returnMap;
    }

    /**
     * Writes only id, name, reviewSummary, brands and images, in the exact order the private
     * constructor reads them; writeParcelable and writeTypedList need ReviewSummary, Brand and
     * Image to be Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(name);
        dest.writeParcelable(reviewSummary, flags);
        dest.writeTypedList(brands);
        dest.writeTypedList(images);

    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    private Product(Parcel in) {

        id = in.readInt();
        name = in.readString();

        // ReviewSummary's own class loader is passed so the app class can be found when
        // unparceling.
        reviewSummary = in.readParcelable(ReviewSummary.class.getClassLoader());

        // readTypedList fills an existing list, so each list is created empty first; brands use
        // Brand.CREATOR and images Image.CREATOR.
        brands = new ArrayList<>();
        in.readTypedList(brands, Brand.CREATOR);

        images = new ArrayList<>();
        in.readTypedList(images, Image.CREATOR);
    }

    /**
     * Gson maps this field by its annotation wherever it is declared in the class.
     */
    @SerializedName("ReviewKeywords")
    List<ReviewKeyword> reviewKeywords;
    public List<ReviewKeyword> getReviewKeywords() {
        return reviewKeywords;
    }
}

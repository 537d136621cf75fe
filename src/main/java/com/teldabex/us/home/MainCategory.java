/*
 * Gson model for one home-screen category: a title, a numeric id, a link name and a list of
 * products, with each field mapped to a capitalised JSON key. MainItem is an inner, fuller product
 * shape with brands, normal and special prices, an active flag, availability, images and a nested
 * review summary of count and rating. Every type here exposes getters only.
 */
package com.teldabex.us.home;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.product.Brand;
import com.teldabex.us.product.Image;
import com.teldabex.us.product.MinimumProduct;

import java.util.ArrayList;
import java.util.List;

public class MainCategory extends BaseModel {
    @SerializedName("Title")
    private String title;

    @SerializedName("Id")
    private int id;

    /**
     * Items are read as MinimumProduct, the same type MainProductAdapter binds to its rows.
     */
    @SerializedName("Items")
    private List<MinimumProduct> items;

    @SerializedName("LinkName")
    private String linkName;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public List<MinimumProduct> getItems() {
        return items;
    }

    public String getLinkName() {
        return linkName;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MainCategory.
     */
    public class MainItem {
        @SerializedName("Id")
        private int id;

        @SerializedName("Name")
        private String name;

        @SerializedName("Brands")
        private ArrayList<Brand> brands;

        @SerializedName("Price")
        private int price;

        @SerializedName("IsActive")
        private boolean isActive;

        /**
         * Kept separate from price, and read through its own getter.
         */
        @SerializedName("SpecialPrice")
        private int specialPrice;

        @SerializedName("Availability")
        private String availability;

        @SerializedName("ReviewSummary")
        private ReviewSummary reviewSummary;

        @SerializedName("Images")
        private List<Image> images;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Brand> getBrands() {
            return brands;
        }

        public int getPrice() {
            return price;
        }

        public boolean isActive() {
            return isActive;
        }

        public String getAvailability() {
            return availability;
        }

        public int getSpecialPrice() {
            return specialPrice;
        }

        public List<Image> getImages() {
            return images;
        }

        public ReviewSummary getReviewSummary() {
            return reviewSummary;
        }


        /**
         * Holds the number of reviews as an int and the rating as a float.
         */
        public class ReviewSummary extends BaseModel {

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
        }

    }


}

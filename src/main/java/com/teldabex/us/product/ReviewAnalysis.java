/*
 * Gson-mapped model of one product's review analysis: the product id, an overall review summary,
 * breakdowns by country, by star rating and by keyword group, and a favorite count. Gson fills the
 * private fields by their serialized JSON keys, and the getters only read them back. The inner
 * classes hold the rows of each breakdown, and each keyword group nests its own list of keyword
 * counts.
 */
package com.teldabex.us.product;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.review.ReviewSummary;

import java.util.List;

public class ReviewAnalysis extends BaseModel{
    @SerializedName("ProductId")
    private int productId;
    @SerializedName("ReviewSummary")
    private ReviewSummary reviewSummary;
    @SerializedName("CountrySummary")
    private List<CountrySummary> countrySummary;
    @SerializedName("StarSummary")
    private List<StarSummary> starSummary;
    @SerializedName("KeywordsSummary")
    private List<KeywordsSummary> keywordsSummary;

    /**
     * The JSON key "WishlistSummary" is stored as favoritesSummary and exposed through
     * getFavoritesSummary.
     */
    @SerializedName("WishlistSummary")
    private FavoriteSummary favoritesSummary;

    public int getProductId() {
        return productId;
    }

    public ReviewSummary getReviewSummary() {
        return reviewSummary;
    }

    public List<CountrySummary> getCountrySummary() {
        return countrySummary;
    }

    public List<StarSummary> getStarSummary() {
        return starSummary;
    }

    public List<KeywordsSummary> getKeywordsSummary() {
        return keywordsSummary;
    }

    public FavoriteSummary getFavoritesSummary() {
        return favoritesSummary;
    }

    public class FavoriteSummary extends BaseModel {
        /**
         * The JSON key "WishlistCount" fills favoriteCount.
         */
        @SerializedName("WishlistCount")
        private int favoriteCount;

        public int getFavoriteCount() {
            return favoriteCount;
        }
    }

    public class CountrySummary extends BaseModel{
        @SerializedName("Source")
        private String source;
        @SerializedName("Country")
        private String country;
        @SerializedName("Count")
        private int count;

        public String getSource() {
            return source;
        }

        public String getCountry() {
            return country;
        }

        public int getCount() {
            return count;
        }
    }
    public class StarSummary extends BaseModel{
        /**
         * The serialized name sets the JSON key, so the capitalized field name has no effect on
         * parsing.
         */
        @SerializedName("Stars")
        private int Stars;
        @SerializedName("Count")
        private int count;

        public int getStars() {
            return Stars;
        }

        public int getCount() {
            return count;
        }
    }

    public class KeywordsSummary extends BaseModel{
        @SerializedName("Name")
        private  String name;
        /**
         * The list is read from the key "Keyword", the same key each element uses for its own
         * text.
         */
        @SerializedName("Keyword")
        private List<Keyword> keywords;

        public String getName() {
            return name;
        }

        public List<Keyword> getKeywords() {
            return keywords;
        }
    }
    public class Keyword extends BaseModel {
        @SerializedName("Count")
        private int count;
        @SerializedName("Keyword")
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public int getCount() {
            return count;
        }

    }
}

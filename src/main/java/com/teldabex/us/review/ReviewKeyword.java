/*
 * Gson model of one review keyword with its id, label, overall frequency, positive flag and alias.
 * Its detail object splits the matching review ids and frequencies into All, US, KR and CN groups.
 * ReviewActivity narrows reviews by the All ids and picks keywords by the US or KR frequency.
 */
package com.teldabex.us.review;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

import java.util.List;

public class ReviewKeyword extends BaseModel {
    /**
     * Marks that no keyword is selected. ReviewActivity compares mSelectedKeywordId against it
     * before any keyword narrowing.
     */
    public static final int NOT_SELECTED = -1;

    @SerializedName("ReviewKeyword")
    private String reviewKeyword;
    @SerializedName("ReviewKeywordId")
    private int reviewKeywordId;
    @SerializedName("Frequency")
    private int frequency;
    @SerializedName("ReviewKeywordDetail")
    private ReviewKeywordDetail reviewKeywordDetail;

    public String getReviewKeyword() {
        return reviewKeyword;
    }

    public int getReviewKeywordId() {
        return reviewKeywordId;
    }

    public int getFrequency() {
        return frequency;
    }

    public ReviewKeywordDetail getReviewKeywordDetail() {
        return reviewKeywordDetail;
    }

    public boolean isPositive() {
        return isPositive;
    }

    public String getAlias() {
        return alias;
    }

    @SerializedName("IsPositive")
    private boolean isPositive;
    @SerializedName("Alias")
    private String alias;

    /**
     * A group is null when its JSON key is absent. ReviewActivity null-checks the detail and its
     * US and KR groups, but reads All directly.
     */
    public class ReviewKeywordDetail extends BaseModel {
        @SerializedName("All")
        private ReviewKeywordDetailCountry all;
        @SerializedName("USReviewIDs")
        private ReviewKeywordDetailCountry us;
        @SerializedName("KRReviewIDs")
        private ReviewKeywordDetailCountry kr;
        @SerializedName("CNReviewIDs")
        private ReviewKeywordDetailCountry cn;

        public ReviewKeywordDetailCountry getAll() {
            return all;
        }

        public ReviewKeywordDetailCountry getUs() {
            return us;
        }

        public ReviewKeywordDetailCountry getKr() {
            return kr;
        }

        public ReviewKeywordDetailCountry getCn() {
            return cn;
        }

        public class ReviewKeywordDetailCountry extends BaseModel {
            @SerializedName("Frequency")
            private int frequency;
            @SerializedName("ReviewIDs")
            private List<Integer> reviewIDs;

            public int getFrequency() {
                return frequency;
            }

            public List<Integer> getReviewIDs() {
                return reviewIDs;
            }
        }
    }
}

/*
 * Carries a member's loyalty summary mapped from JSON by Gson and exposes it through getters only,
 * so values stay fixed once deserialized.
 */
package com.teldabex.us.mypage;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class Loyalty extends BaseModel {

    /**
     * Status and spending year arrive as text rather than numbers, so callers get them exactly as
     * sent.
     */
    @SerializedName("Status")
    private String status;

    @SerializedName("SpendingYear")
    private String spendingYear;

    @SerializedName("SpendingAmount")
    private int spendingAmount;

    @SerializedName("Points")
    private int points;

    @SerializedName("Money")
    private int money;

    @SerializedName("RewardpointsEarning")
    private int rewardpointsEarning;

    /**
     * MypageFragment reads this flag to set the newsletter switch when the loyalty notification
     * arrives.
     */
    @SerializedName("NewsletterStatus")
    private boolean newsletterStatus;

    public String getStatus() {
        return status;
    }

    public String getSpendingYear() {
        return spendingYear;
    }

    public int getSpendingAmount() {
        return spendingAmount;
    }

    public int getPoints() {
        return points;
    }

    public int getMoney() {
        return money;
    }

    public int getRewardpointsEarning() {
        return rewardpointsEarning;
    }

    public boolean isNewsletterStatus() {
        return newsletterStatus;
    }
}

/*
 * Holds a cart's discount and points summary, filled from JSON by Gson. The @SerializedName keys
 * map response fields such as CartVersion, PointsEarned, FreeShipping, Discount and Coupon onto
 * private fields. Those fields are read only through getters.
 */
package com.teldabex.us.cart;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class CartDiscountAndPoints {

    @SerializedName("CartVersion")
    private int cartVersion;

    @SerializedName("PointsEarned")
    private int pointsEarned;

    @SerializedName("FreeShipping")
    private boolean freeShipping;

    @SerializedName("Discount")
    private int discount;

    @SerializedName("Coupon")
    private Coupon coupon;

    public int getCartVersion() {
        return cartVersion;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public int getDiscount() {
        return discount;
    }

    public int getPointsEarned() {
        return pointsEarned;
    }

    public boolean isFreeShipping() {
        return freeShipping;
    }

    /**
     * Nested coupon record of id and code. Of the two, only the code can be changed after parsing,
     * through setCode.
     */
    public class Coupon extends BaseModel {

        @SerializedName("ID")
        private int id;

        @SerializedName("Code")
        private String code;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

    }

}

/*
 * Gson-mapped app configuration holding payment keys, points settings, shipping options and
 * disclaimer, a top banner and a feature flag, each bound by its SerializedName key. freeShipping
 * has no such annotation. setFreeShipping derives it as the lowest minimum price among shipping
 * options with a zero charge.
 */
package com.teldabex.us.common;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.checkout.model.ShippingOption;

import java.util.List;

public class Config extends BaseModel {

    @SerializedName("BraintreeKey")
    private String braintreeKey;

    @SerializedName("CentsPerPoint")
    private int centsPerPoint;

    @SerializedName("CheckoutPointsInterval")
    private int checkoutPointsInterval;

    @SerializedName("ShippingDisclaimer")
    private String shippingDisclaimer;

    @SerializedName("ShippingOptions")
    private List<ShippingOption> shippingOptions;

    @SerializedName("StripeKey")
    private String stripeKey;

    @SerializedName("TopBanner")
    private TopBanner topBanner;

    @SerializedName("IsTeckstEnabled")
    private boolean isTeckstEnabled;

    /**
     * Without SerializedName, Gson binds this only to a key literally named freeShipping.
     * Otherwise it keeps 0 until setFreeShipping runs.
     */
    private int freeShipping;

    public Config() {
    }

    public String getBraintreeKey() {
        return braintreeKey;
    }

    public int getCentsPerPoint() {
        return centsPerPoint;
    }

    public int getCheckoutPointsInterval() {
        return checkoutPointsInterval;
    }

    public String getStripeKey() {
        return stripeKey;
    }

    public List<ShippingOption> getShippingOptions() {
        return shippingOptions;
    }

    public String getShippingDisclaimer() {
        return shippingDisclaimer;
    }

    public int getFreeShipping() {
        return freeShipping;
    }

    public TopBanner getTopBanner() {
        return topBanner;
    }

    public boolean isTeckstEnabled() { return isTeckstEnabled; }

    /**
     * Set free shipping value
     */
    public void setFreeShipping() {
        // With null options the previous freeShipping value is kept.
        if (shippingOptions != null) {
            // 1000000 seeds the minimum, so if no option has a zero charge, freeShipping becomes
            // 1000000. Example: options (charge 0, min 5000), (charge 0, min 3500) and (charge
            // 500, min 0) give 3500, because the third option's charge is not zero.
            int freeShipping = 1000000;
            for (ShippingOption shippingOption : shippingOptions) {
                if (shippingOption.getShippingCharge() == 0) {
                    freeShipping = Math.min(freeShipping, shippingOption.getMinPrice());
                }
            }

            this.freeShipping = freeShipping;
        }
    }

    /**
     * Non-static inner class holding the banner's top and footer texts and an update time kept as
     * a plain string.
     */
    public class TopBanner {

        @SerializedName("FooterText")
        private String footerText;

        @SerializedName("TopText")
        private String topText;

        @SerializedName("UpdatedAt")
        private String updatedAt;

        public TopBanner() {
        }

        public String getFooterText() {
            return footerText;
        }

        public String getTopText() {
            return topText;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }

}

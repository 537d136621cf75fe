/*
 * Holds the detail of one order as Gson fills it from the keys named in @SerializedName: totals,
 * payment and shipping fields, the purchased line items and any returns, each return carrying its
 * own returned items. OrderItem, Return and ReturnItem are inner classes that serve as the element
 * types of those lists. OrderDetail and Return expose getDate, which parses the first ten
 * characters of their own createdAt the same way Order does, while every other timestamp is
 * returned as a raw string.
 */
package com.teldabex.us.mypage.order;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OrderDetail extends BaseModel {

    /**
     * Null when the response omits the key, since Gson leaves missing fields at their default;
     * primitive fields likewise stay 0 or false.
     */
    @SerializedName("OrderItems")
    private List<OrderItem> orderItems;

    /**
     * Reward point and money amounts here are int, whereas Order stores subtotal and grand total
     * as long.
     */
    @SerializedName("RewardpointSpent")
    private int rewardpointSpent;

    @SerializedName("RewardpointEarned")
    private int rewardpointEarned;

    @SerializedName("TaxAmount")
    private int taxAmount;

    @SerializedName("ShippingAmount")
    private int shippingAmount;

    @SerializedName("DiscountAmount")
    private int discountAmount;

    @SerializedName("GrandTotal")
    private int grandTotal;

    @SerializedName("Status")
    private String status;

    @SerializedName("ShippingAddressID")
    private int shippingAddressID;

    @SerializedName("PaymentMethod")
    private String paymentMethod;

    /**
     * Held as long, so confirmation numbers beyond the int range still fit.
     */
    @SerializedName("ConfirmationID")
    private long confirmationID;

    @SerializedName("Id")
    private int id;

    @SerializedName("CreatedAt")
    private String createdAt;

    @SerializedName("UpdatedAt")
    private String updatedAt;

    @SerializedName("Subtotal")
    private int subtotal;

    @SerializedName("Carrier")
    private String carrier;

    @SerializedName("TrackingNumber")
    private String trackingNumber;

    /**
     * One entry per return in the response; each Return holds its own list of ReturnItem rows.
     */
    @SerializedName("Returns")
    private List<Return> returns;

    /**
     * Kept as the single string the response sends; it is not split into separate ids here.
     */
    @SerializedName("AppliedCouponIds")
    private String appliedCouponIds;

    /**
     * Returns the held list itself, so changes made by a caller affect this object.
     */
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public String getAppliedCouponIds() {
        return appliedCouponIds;
    }

    public List<Return> getReturns() {
        return returns;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public long getConfirmationID() {
        return confirmationID;
    }

    public int getShippingAddressID() {
        return shippingAddressID;
    }

    public int getGrandTotal() {
        return grandTotal;
    }

    public int getShippingAmount() {
        return shippingAmount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getTaxAmount() {
        return taxAmount;
    }

    public int getRewardpointEarned() {
        return rewardpointEarned;
    }

    public int getRewardpointSpent() {
        return rewardpointSpent;
    }

    public String getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public Date getDate() {
        // Reads only the yyyy-MM-dd prefix of createdAt; a null or shorter value makes substring
        // throw rather than reach the fallback below.
        String shortenCreatedAt = createdAt.substring(0, 10);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // With GMT set, the result is midnight GMT of that day regardless of the device's zone.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date;
        try {
            date = df.parse(shortenCreatedAt);
        } catch (ParseException e) {
            e.printStackTrace();
            // A prefix that does not match yyyy-MM-dd is logged and replaced by the current time.
            date = new Date();
        }

        return date;
    }

    /**
     * One purchased product line with its price, quantity, per-line amounts, status, final-sale
     * flag and return reason.
     */
    public class OrderItem extends BaseModel {

        @SerializedName("ProductId")
        private int ProductId;

        @SerializedName("ProductName")
        private String productName;

        @SerializedName("BrandName")
        private String brandName;

        /**
         * skuPrice is long while the other per-line amounts are int.
         */
        @SerializedName("SkuPrice")
        private long skuPrice;

        @SerializedName("Qty")
        private int qty;

        @SerializedName("DiscountAmount")
        private int discountAmount;

        @SerializedName("RewardpointSpent")
        private int rewardpointSpent;

        @SerializedName("RewardpointEarned")
        private int rewardpointEarned;

        @SerializedName("TaxAmount")
        private int taxAmount;

        @SerializedName("ShippingAmount")
        private int shippingAmount;

        @SerializedName("BaseTotal")
        private int baseTotal;

        @SerializedName("Total")
        private int total;

        @SerializedName("Status")
        private String status;

        @SerializedName("BaseSubtotal")
        private int baseSubtotal;

        /**
         * A missing key leaves this false, as it leaves every primitive field here at its default.
         */
        @SerializedName("FinalSale")
        private boolean finalSale;

        /**
         * The key must stay spelled exactly as ReaturnReason, since Gson matches it against the
         * response key verbatim.
         */
        @SerializedName("ReaturnReason")
        private String reaturnReason;

        public int getProductId() {
            return ProductId;
        }

        public String getProductName() {
            return productName;
        }

        public String getBrandName() {
            return brandName;
        }

        public long getSkuPrice() {
            return skuPrice;
        }

        public int getQty() {
            return qty;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Null when the response has no ReaturnReason key.
         */
        public String getReaturnReason() {
            return reaturnReason;
        }

        public boolean isFinalSale() {
            return finalSale;
        }
    }

    /**
     * One return with its own totals, reward points, timestamps and the list of products returned
     * in it.
     */
    public class Return extends BaseModel {

        @SerializedName("Id")
        private int id;

        @SerializedName("SaleOrderId")
        private int saleOrderId;

        @SerializedName("ItemsReturned")
        private int itemsReturned;

        @SerializedName("QtyReturned")
        private int qtyReturned;

        @SerializedName("Subtotal")
        private int subtotal;

        @SerializedName("DiscountAmount")
        private int discountAmount;

        @SerializedName("RewardpointSpent")
        private int rewardpointSpent;

        @SerializedName("RewardpointEarned")
        private int rewardpointEarned;

        @SerializedName("TaxAmount")
        private int taxAmount;

        @SerializedName("ShippingAmount")
        private int shippingAmount;

        @SerializedName("GrandTotal")
        private int grandTotal;

        @SerializedName("CreatedAt")
        private String createdAt;

        @SerializedName("UpdatedAt")
        private String updatedAt;

        /**
         * Null when the key is missing, like the other lists here.
         */
        @SerializedName("ReturnedItems")
        private List<ReturnItem> returnedItems;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public int getId() {
            return id;
        }

        public int getSaleOrderId() {
            return saleOrderId;
        }

        public int getItemsReturned() {
            return itemsReturned;
        }

        public int getQtyReturned() {
            return qtyReturned;
        }

        public int getSubtotal() {
            return subtotal;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }

        public int getRewardpointSpent() {
            return rewardpointSpent;
        }

        public int getRewardpointEarned() {
            return rewardpointEarned;
        }

        public int getTaxAmount() {
            return taxAmount;
        }

        public int getShippingAmount() {
            return shippingAmount;
        }

        public int getGrandTotal() {
            return grandTotal;
        }

        public List<ReturnItem> getReturnedItems() {
            return returnedItems;
        }

        /**
         * Same conversion as OrderDetail.getDate but from this return's createdAt: the first ten
         * characters are parsed as yyyy-MM-dd in GMT, the current time is used on a
         * ParseException, and substring throws if createdAt is null or shorter than ten
         * characters.
         */
        public Date getDate() {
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
    }

    /**
     * One product line inside a Return; unlike OrderItem it has no brand name, status or
     * final-sale flag, and its reward point keys carry a Return prefix.
     */
    public class ReturnItem extends BaseModel {

        @SerializedName("ProductId")
        private int ProductId;

        @SerializedName("ProductName")
        private String productName;

        @SerializedName("SkuPrice")
        private long skuPrice;

        @SerializedName("Qty")
        private int qty;

        @SerializedName("DiscountAmount")
        private int discountAmount;

        /**
         * Keyed ReturnRewardpointSpent rather than RewardpointSpent, so it fills only from that
         * exact name.
         */
        @SerializedName("ReturnRewardpointSpent")
        private int returnRewardpointSpent;

        @SerializedName("ReturnRewardpointEarned")
        private int returnRewardpointEarned;

        @SerializedName("TaxAmount")
        private int taxAmount;

        @SerializedName("Total")
        private int total;

        /**
         * Same ReaturnReason key spelling as OrderItem; Gson matches it verbatim.
         */
        @SerializedName("ReaturnReason")
        private String reaturnReason;

        @SerializedName("CreatedAt")
        private String createdAt;

        @SerializedName("UpdatedAt")
        private String updatedAt;

        /**
         * Returned as the raw string; ReturnItem has no getDate conversion.
         */
        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public int getProductId() {
            return ProductId;
        }

        public String getProductName() {
            return productName;
        }

        public int getQty() {
            return qty;
        }

        public long getSkuPrice() {
            return skuPrice;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }

        public int getReturnRewardpointSpent() {
            return returnRewardpointSpent;
        }

        public int getReturnRewardpointEarned() {
            return returnRewardpointEarned;
        }

        public int getTaxAmount() {
            return taxAmount;
        }

        public int getTotal() {
            return total;
        }

        public String getReaturnReason() {
            return reaturnReason;
        }
    }
}

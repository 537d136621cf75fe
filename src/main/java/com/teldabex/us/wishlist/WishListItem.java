/*
 * Gson model for one wish list entry, mapping the "CreatedAt" string and the "Item" product object
 * in the response onto these fields.
 */
package com.teldabex.us.wishlist;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.product.MinimumProduct;

public class WishListItem extends BaseModel {

    @SerializedName("CreatedAt")
    private String CreatedAt;

    @SerializedName("Item")
    MinimumProduct product;

    public String getCreatedAt() {
        return CreatedAt;
    }

    public MinimumProduct getProduct() {
        return product;
    }
}

/*
 * One cart line parsed from JSON by Gson: product id and type, the number of units in the cart,
 * and a nested Product with full details, all exposed only through getters.
 */
package com.teldabex.us.cart;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.product.Product;

public class CartItem extends BaseModel {

    @SerializedName("ProductId")
    private int productId;

    @SerializedName("ProductType")
    private String productType;

    @SerializedName("Quantity")
    private int quantity;

    @SerializedName("Details")
    private Product details;

    public int getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public int getQuantity() {
        return quantity;
    }

    public Product getDetails() {
        return details;
    }

}

package com.teldabex.us.wishlist;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

import java.util.List;

/**
 * One wish list of the user with its saved products.
 */
public class WishList extends BaseModel {

    @SerializedName("Id")
    private int id;

    @SerializedName("Items")
    private List<WishListItem> items;

    public int getId() {
        return id;
    }

    public List<WishListItem> getItems() {
        return items;
    }
}

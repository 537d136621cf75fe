/*
 * Holds one page of search results as Gson maps it from JSON: the page count, which defaults to 1,
 * and the product list are exposed, while record_count and records are mapped by their annotated
 * keys.
 */
package com.teldabex.us.search;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.product.Product;

import java.util.List;

public class SearchProduct extends BaseModel {

    private int totalPage = 1;

    @SerializedName("record_count")
    private int recordCount;

    @SerializedName("records")
    private Records records;

    private class Records extends BaseModel {
        private List<Product> products;
    }

    private List<Product> items;// product items

    public int getTotalPage() {
        return totalPage;
    }

    public List<Product> getItems() {
        return items;
    }
}

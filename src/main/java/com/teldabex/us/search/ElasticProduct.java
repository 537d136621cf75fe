/*
 * Gson model of one search-engine hit, where the _id and _source keys map to the fields below and
 * the nested Source carries the display fields that AutoCompleteAdapter reads.
 */
package com.teldabex.us.search;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class ElasticProduct extends BaseModel {

    @SerializedName("_id")
    private int id;

    @SerializedName("_source")
    private Source source;

    public Source getSource() {
        return source;
    }

    public class Source extends BaseModel {

        @SerializedName("brands")
        private String brands;

        /**
         * This id, not the hit's _id, is what AutoCompleteAdapter passes to the product screen.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("sml_img_url")
        private String imgUrl;

        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getId() {
            return id;
        }

        public String getBrands() {
            return brands;
        }
    }
}

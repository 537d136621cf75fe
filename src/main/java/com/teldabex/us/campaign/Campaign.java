/*
 * Holds a campaign read from JSON: each SerializedName maps a capitalized JSON key onto a private
 * field, exposed only through getters. The inner Block type describes each content block with its
 * own banner, text and video fields, brand, category and product ids, and MinimumProduct data.
 * Nothing here sets fields, so values come solely from deserialization.
 */
package com.teldabex.us.campaign;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.product.MinimumProduct;

import java.util.List;

/**
 * 사실상 vo 임.
 */

public class Campaign extends BaseModel {

    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("BannerRelPath")
    private String bannerRelPath;
    @SerializedName("Description")
    private String description;
    @SerializedName("VideoURL")
    private String videoURL;
    /**
     * A missing key leaves Java defaults: false here, 0 for the ids, and null for strings and
     * lists.
     */
    @SerializedName("IsActive")
    private boolean isActive;
    @SerializedName("Blocks")
    private List<Block> blocks;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBannerRelPath() {
        return bannerRelPath;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public boolean isActive() {
        return isActive;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public class Block extends BaseModel {

        @SerializedName("BlockType")
        private String blockType;
        @SerializedName("BannerRelPath")
        private String bannerRelPath;
        @SerializedName("Title")
        private String title;
        @SerializedName("Description")
        private String description;
        @SerializedName("VideoURL")
        private String videoURL;
        /**
         * Ints default to 0 when the key is absent, so 0 cannot be told apart from a missing id.
         */
        @SerializedName("BrandID")
        private int brandID;
        @SerializedName("CategoryID")
        private int categoryID;
        @SerializedName("ProductID")
        private int productID;
        /**
         * CategoryItems holds a list of MinimumProduct and ProductInfo a single one; either is
         * null when its key is absent from the JSON.
         */
        @SerializedName("CategoryItems")
        private List<MinimumProduct> categoryItems;
        @SerializedName("ProductInfo")
        private MinimumProduct productInfo;

        public String getBlockType() {
            return blockType;
        }

        public String getTitle() {
            return title;
        }

        public String getBannerRelPath() {
            return bannerRelPath;
        }

        public int getProductID() {
            return productID;
        }


        public String getDescription() {
            return description;
        }

        public String getVideoURL() {
            return videoURL;
        }

        public int getCategoryID() {
            return categoryID;
        }

        public MinimumProduct getProductInfo() {
            return productInfo;
        }

        public int getBrandID() {
            return brandID;
        }

        public List<MinimumProduct> getCategoryItems() {
            return categoryItems;
        }
    }
}

/*
 * Holds one video parsed from JSON: each field takes the key named in its SerializedName
 * annotation. The getters return the stored values as they are, including the product and tag
 * lists.
 */
package com.teldabex.us.home;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.product.MinimumProduct;

import java.util.ArrayList;
import java.util.List;

public class Video extends BaseModel {
    @SerializedName("ChannelId")
    private String ChannelId;

    @SerializedName("ChannelTitle")
    private String ChannelTitle;

    @SerializedName("Description")
    private String description;

    @SerializedName("ImgURL")
    private String imgURL;

    /**
     * Stays false when the JSON lacks the IsActive key, as Java's default for a boolean field.
     */
    @SerializedName("IsActive")
    private boolean isActive;

    @SerializedName("Title")
    private String title;

    @SerializedName("Products")
    private ArrayList<MinimumProduct> products;

    @SerializedName("YoutubeId")
    private String youtubeId;

    /**
     * Tags as id/name pairs; stays null when the JSON has no Tags key.
     */
    @SerializedName("Tags")
    private List<VideoTag> tags;

    /**
     * Non-static inner class, so each tag instance belongs to an enclosing Video.
     */
    public class VideoTag {

        @SerializedName("Id")
        private int id;

        @SerializedName("Name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public String getChannelId() {
        return ChannelId;
    }

    public String getChannelTitle() {
        return ChannelTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getImgURL() {
        return imgURL;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<MinimumProduct> getProducts() {
        return products;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public List<VideoTag> getTags() {
        return tags;
    }
}

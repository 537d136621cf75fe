/*
 * Gson model for one video entry: its YouTube id, channel, title, description, image URL, active
 * flag, tags and the MinimumProduct list shown with it. Values come from the capitalized JSON keys
 * and are exposed only through getters. products is an ArrayList, the type that
 * Bundle.putParcelableArrayList accepts and that VideoModuleActivity reads back under
 * minimumProductList.
 */
package com.teldabex.us.video;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.product.MinimumProduct;

import java.util.ArrayList;
import java.util.List;

public class VideoV2 extends BaseModel {

    /**
     * The annotation fixes the JSON key, so renaming this capitalized field, or ChannelTitle, does
     * not change parsing.
     */
    @SerializedName("ChannelId")
    private String ChannelId;

    @SerializedName("ChannelTitle")
    private String ChannelTitle;

    @SerializedName("Description")
    private String description;

    @SerializedName("ImgURL")
    private String imgURL;

    /**
     * A missing key leaves the primitive at false.
     */
    @SerializedName("IsActive")
    private boolean isActive;

    @SerializedName("Title")
    private String title;

    @SerializedName("Products")
    private ArrayList<MinimumProduct> products;

    @SerializedName("YoutubeId")
    private String youtubeId;

    @SerializedName("Tags")
    private List<VideoTag> tags;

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

    /**
     * A nested tag type separate from Video.VideoTag, which VideoTabData uses; id and name come
     * from the Id and Name keys.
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
}

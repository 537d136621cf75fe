/*
 * Gson model for one Instagram post, read from capitalized JSON keys: the author name and icon,
 * the media URL and type, a title and description, linked products, tags and an active flag.
 */
package com.teldabex.us.video;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.product.MinimumProduct;

import java.util.List;

public class InstagramData extends BaseModel {

    @SerializedName("Id")
    private int id;

    @SerializedName("Username")
    private String username;
    
    @SerializedName("MediaURL")
    private String mediaURL;

    @SerializedName("MediaType")
    private String mediaType;

    @SerializedName("ProfileIconURL")
    private String profileIconURL;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("Products")
    private List<MinimumProduct> products;

    @SerializedName("Tags")
    private List<InstagramTag> tags;

    @SerializedName("IsActive")
    private boolean isActive;

    /**
     * A tag entry with an id and a name, taken from the post's Tags array; it is declared as an
     * inner class of the post model.
     */
    public class InstagramTag extends BaseModel {
        @SerializedName("Id")
        private int id;

        @SerializedName("Name")
        private String name;
    }
}

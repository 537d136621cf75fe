/*
 * A category tree node that is parsed from JSON by Gson and can be sent between Android components
 * as a Parcelable. parse deserializes the top-level list and then walks it recursively to set each
 * node's in-memory parent link. The parcel code writes and reads fields in one fixed order and
 * omits the parent link.
 */
package com.teldabex.us.data.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem extends BaseModel implements Parcelable {
    @SerializedName("Id") private int id;

    @SerializedName("Name") private String name;

    @SerializedName("Description") private String description;

    @SerializedName("SubCategories") private List<CategoryItem> subCategories;
    /**
     * The parent link is set only by applyParent and is not written to the parcel, so after
     * unparceling getParent returns null.
     */
    private CategoryItem parent;

    @SerializedName("ParentId") private int parentId;

    @SerializedName("Level") private int level;

    @SerializedName("IsBrand") private boolean isBrand;

    @SerializedName("IsHomepage") private boolean isHomepage;

    @SerializedName("BannerUrl") private String bannerUrl;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order (id, name, level, description, parentId, subCategories, isBrand,
     * isHomepage, bannerUrl) must match the read order in the Parcel constructor exactly. Booleans
     * are stored as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.level);
        dest.writeString(this.description);
        dest.writeInt(this.parentId);
        dest.writeTypedList(this.subCategories);
        dest.writeInt(this.isBrand ? 1 : 0);
        dest.writeInt(this.isHomepage ? 1 : 0);
        dest.writeString(this.bannerUrl);
    }

    public CategoryItem() {
    }

    private CategoryItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.level = in.readInt();
        this.description = in.readString();
        this.parentId = in.readInt();
        // A fresh list is created before reading, so an unparceled item never has null
        // subCategories, unlike one from Gson.
        this.subCategories = new ArrayList<CategoryItem>();
        in.readTypedList(this.subCategories, CategoryItem.CREATOR);
        this.isBrand = in.readInt() == 1;
        this.isHomepage = in.readInt() == 1;
        this.bannerUrl = in.readString();
    }

    public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    /**
     * Parses a JSON category list and links each item to its parent.
     */
    public static List<CategoryItem> parse(String data) {
        List<CategoryItem> retList = null;

        // Null or empty input returns null, not an empty list.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        Gson gson = new Gson();

        retList = gson.fromJson(data, new TypeToken<List<CategoryItem>>() {}.getType());

        // Passing null makes every top-level item a root with no parent.
        applyParent(null, retList);

        return retList;
    }

    /**
     * Depth-first recursion. For example, with A containing B and B containing C, B gets A as its
     * parent and C gets B.
     */
    private static void applyParent(CategoryItem parent, List<CategoryItem> childs) {
        for (CategoryItem child : childs) {
            child.parent = parent;
            // Null or empty child lists end the recursion for that branch.
            if (child.getSubCategories() != null && child.getSubCategories().size() > 0) {
                applyParent(child, child.getSubCategories());
            }
        }
    }
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public boolean isBrand() {
        return isBrand;
    }

    public boolean isHomepage() {
        return isHomepage;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public CategoryItem getParent() {
        return parent;
    }

    public List<CategoryItem> getSubCategories() {
        return subCategories;
    }

    public int getParentId() {
        return parentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This replaces the list rather than appending to it, and does not set the new children's
     * parent links.
     */
    public void setSubCategories(List<CategoryItem> subCategories) {
        this.subCategories = subCategories;
    }
}

/*
 * A Gson-mapped home banner record. The display fields (image URL, title, subtitle) and the link
 * fields (type, type id, link name, filter type, filter id, platform) are filled from the
 * annotated JSON keys. Only type and typeId can also be changed after deserialization, through
 * their setters.
 */
package com.teldabex.us.home;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class Banner extends BaseModel {

    @SerializedName("Type")
    private String type;
    @SerializedName("LinkName")
    private String linkName;
    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("ImgURL")
    private String imgURL;
    @SerializedName("Title")
    private String title;
    @SerializedName("SubTitle")
    private String subTitle;
    @SerializedName("Platform")
    private String platform;
    @SerializedName("FilterType")
    private String filterType;
    @SerializedName("FilterId")
    private int filterId;

    public Banner() {
        super();
    }

    public String getLinkName() {
        return linkName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPlatform() {
        return platform;
    }

    public String getFilterType() {
        return filterType;
    }

    public int getFilterId() {
        return filterId;
    }


    /**
     * Together with setType, this is the only way to change a banner after Gson fills it, for
     * example to build a banner in code.
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setType(String type) {
        this.type = type;
    }
}

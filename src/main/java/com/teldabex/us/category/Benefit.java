/*
 * One benefit entry parsed by Gson. BenefitFragment lists these and passes the id and name on when
 * a row is tapped.
 */
package com.teldabex.us.category;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class Benefit extends BaseModel {

    @SerializedName("Id")
    private int id;

    @SerializedName("BenefitName")
    private String benefitName;

    @SerializedName("IconUrl")
    private String iconUrl;

    public int getId() {
        return id;
    }

    public String getBenefitName() {
        return benefitName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}

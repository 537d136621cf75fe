/*
 * A read-only model of a product video record, filled from JSON by Gson. Each field is set from
 * the JSON key named in its SerializedName annotation and is read back only through getters. There
 * are no setters, so instances get their values from deserialization and not from code.
 */
package com.teldabex.us.common.video;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class ProductVideo extends BaseModel {

  @SerializedName("ChannelId")
  private String channelId;
  @SerializedName("Description")
  private String description;
  @SerializedName("ImgURL")
  private String imgURL;
  @SerializedName("IsActive")
  private boolean isActive;
  @SerializedName("ProductId")
  private int productId;
  @SerializedName("Title")
  private String title;
  @SerializedName("YoutubeId")
  private String youtubeId;

  public ProductVideo() {
    super();
  }

  public int getProductId() {
    return productId;
  }

  public String getYoutubeId() {
    return youtubeId;
  }

  public String getChannelId() {
    return channelId;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getImgURL() {
    return imgURL;
  }

  /**
   * The getter is named isActive but returns the field mapped from the IsActive key.
   */
  public boolean isActive() {
    return isActive;
  }

}

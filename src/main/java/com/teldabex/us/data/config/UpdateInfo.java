/*
 * A Gson-mapped notice about an app update: a version string, a title, a message and a force flag.
 * All four are filled from the JSON keys in the annotations and exposed through getters only.
 */
package com.teldabex.us.data.config;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;

public class UpdateInfo extends BaseModel {

  @SerializedName("Version")
  private String version;
  @SerializedName("Title")
  private String title;
  @SerializedName("Message")
  private String message;
  @SerializedName("IsForce")
  private boolean isForce;

  public UpdateInfo() {
    super();
  }

  public String getVersion() {
    return version;
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public boolean isForce() {
    return isForce;
  }

}

/*
 * Gson model for the video tab response: a list of tags and a list of titled modules, each
 * grouping VideoV2 entries under a numeric id. Fields are filled from the capitalized JSON keys
 * and read through getters only, and a list stays null when its key is absent.
 */
package com.teldabex.us.video;

import com.google.gson.annotations.SerializedName;
import com.teldabex.us.base.BaseModel;
import com.teldabex.us.home.Video;

import java.util.List;

public class VideoTabData extends BaseModel {

  @SerializedName("Tags")
  private List<Video.VideoTag> tags;

  @SerializedName("Modules")
  private List<VideoModule> modules;

  public List<Video.VideoTag> getTags() {
    return tags;
  }

  public List<VideoModule> getModules() {
    return modules;
  }

  public class VideoModule extends BaseModel {

    @SerializedName("Title")
    private String title;

    @SerializedName("Id")
    private int id;

    @SerializedName("Videos")
    private List<VideoV2> videos;

    public int getId() {
      return id;
    }

    public String getTitle() {
      return title;
    }

    public List<VideoV2> getVideos() {
      return videos;
    }
  }
}

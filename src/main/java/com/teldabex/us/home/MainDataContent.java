/*
 * Gson model for the home screen data: main banners, a list of categories, a titled group of
 * sub-banners and a video module with tags and videos. parse turns a JSON array string into a list
 * of these objects, and the TypeToken supplies the generic list type that Gson needs.
 */
package com.teldabex.us.home;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.teldabex.us.base.BaseModel;

import java.util.List;

public class MainDataContent extends BaseModel {

    @SerializedName("Banners")
    private List<Banner> banners;

    @SerializedName("Categories")
    private List<MainCategory> categories;

    /**
     * Despite the plural key, this is one object that holds its own title and its own list of
     * banners.
     */
    @SerializedName("SubBanners")
    private SubBanner subBanners;

    @SerializedName("VideoModule")
    private VideoModule videoModule;

    /**
     * Returns null for a null or empty string. Otherwise Gson parses the string as a JSON array,
     * and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static List<MainDataContent> parse(String dataString) {
        List<MainDataContent> mainDataContent = null;
        if(TextUtils.isEmpty(dataString)) {
            mainDataContent = null;
        }else{
            Gson gson = new Gson();
            mainDataContent = gson.fromJson(dataString,  new TypeToken<List<MainDataContent>>() {}.getType());
        }

        return mainDataContent;
    }

    /**
     * Returns the "Categories" list.
     */
    public List<MainCategory> getItems() {
        return categories;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public SubBanner getSubBanners() {
        return subBanners;
    }

    public VideoModule getVideoModule() {
        return videoModule;
    }



    public class SubBanner extends BaseModel {
        @SerializedName("Title")
        private String title;

        @SerializedName("SubBanners")
        private List<Banner> subBanners;

        public String getTitle() {
            return title;
        }

        public List<Banner> getSubBanners() {
            return subBanners;
        }
    }

    public class VideoModule extends BaseModel {
        @SerializedName("Id")
        private int id;

        @SerializedName("Title")
        private String title;

        @SerializedName("Tags")
        private List<Video.VideoTag> videoTagList;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Gson maps fields by their annotations, so declaring this field below the getters has no
         * effect on parsing.
         */
        @SerializedName("Videos")
        private List<Video> videos;

        public List<Video> getVideos() {
            return videos;
        }

        public List<Video.VideoTag> getVideoTagList() {
            return videoTagList;
        }
    }




}

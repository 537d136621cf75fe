/*
 * Model whose only field is a list of Video entries.
 */
package com.teldabex.us.home;

import com.teldabex.us.base.BaseModel;

import java.util.List;

public class VideoTab extends BaseModel {
    private List<Video> videoList;
}

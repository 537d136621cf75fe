/*
 * Empty activity that inherits YouTube player support from YouTubeBaseActivity.
 */
package com.teldabex.us.common;

import com.google.android.youtube.player.YouTubeBaseActivity;

public class YoutubeActivity  extends YouTubeBaseActivity{
}

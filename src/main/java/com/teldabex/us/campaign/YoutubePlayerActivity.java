/*
 * Plays one YouTube video whose id arrives as the "videoId" intent extra, with a close button that
 * finishes the screen. onCreate reads the id, starts the player's asynchronous initialization and
 * applies a first layout. The player then reports back through onInitializationSuccess or
 * onInitializationFailure. Once received, the player is shared by the lifecycle methods, which
 * pause it on stop and release it on destroy. Fullscreen and configuration changes both go through
 * doLayout, which sizes the player and shows or hides the close button from the fullscreen flag.
 */
package com.teldabex.us.campaign;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.YoutubeActivity;

public class YoutubePlayerActivity extends YoutubeActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {

    /**
     * Sensor-driven portrait from Gingerbread on, fixed portrait on older versions.
     */
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Request code given to the error dialog; onActivityResult matches it to retry initialization.
     */
    private static final int RECOVERY_REQUEST = 1;

    private YouTubePlayerView youTubePlayerView;
    /**
     * Null until initialization succeeds, so onStop and onDestroy check it first.
     */
    private YouTubePlayer player;
    private boolean fullscreen;
    private String videoId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // init must run before initView, because the id read there is what loadVideo uses once
        // initialization succeeds. doLayout needs youTubePlayerView, which initView sets.
        init();
        initView();
        doLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(player!=null && player.isPlaying()){
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player!=null) player.release();
    }

    private void init(){
        videoId = getIntent().getStringExtra("videoId");
        BoxLog.e("videoId : " + videoId);
    }

    private void initView(){
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.player);
        youTubePlayerView.initialize(getResources().getString(R.string.youtube_id), this);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                  YouTubePlayer youTubePlayer, boolean wasRestored) {
        BoxLog.e("success");
        player = youTubePlayer;
        player.setShowFullscreenButton(false);
        player.setOnFullscreenListener(this);
        BoxLog.e("wasRestored : " +wasRestored);
        // A restored player keeps its video and position; loading again would restart the video.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                  YouTubeInitializationResult youTubeInitializationResult) {
        BoxLog.e("failure");
        // A recoverable error shows the library's dialog, whose result comes back to
        // onActivityResult under RECOVERY_REQUEST. Any other failure only shows a toast.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.video_module_init_failure), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Initialization is retried whatever the result code was.
        if (requestCode == RECOVERY_REQUEST) {
            youTubePlayerView.initialize(getResources().getString(R.string.youtube_id), this);
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        BoxLog.e("onFullscreen : " +isFullscreen);
        fullscreen = isFullscreen;
        doLayout();
    }

    /**
     * Changes the player's existing layout params object in place. Fullscreen fills the parent
     * both ways and removes the close button; otherwise the player is full width with wrapped
     * height and the close button is visible.
     */
    private void doLayout() {
        RelativeLayout.LayoutParams playerParams =
                (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        if (fullscreen) {
            playerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            findViewById(R.id.close).setVisibility(View.GONE);
        } else {
            playerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            findViewById(R.id.close).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when the activity handles configuration changes itself instead of being recreated;
     * the layout is reapplied from the current fullscreen flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doLayout();
    }
}

// Stand-in for the YouTube Android Player API, which these machines lack: only the members the app calls.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Initialises at once: each initialize hands a new player to the listener, with this view as provider. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private String developerKey;
    private StandInPlayer player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        player = new StandInPlayer();
        listener.onInitializationSuccess(this, player, false);
    }
}

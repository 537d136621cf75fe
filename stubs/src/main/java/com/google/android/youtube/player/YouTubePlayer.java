// Stand-in for the YouTube Android Player API, which these machines lack: only the members the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    void loadVideo(String videoId);

    boolean isPlaying();

    void pause();

    void release();

    void setFullscreen(boolean fullscreen);

    void setShowFullscreenButton(boolean show);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlayerStyle(PlayerStyle style);

    void addFullscreenControlFlag(int flags);

    /**
     * Only DEFAULT exists here, while the real API also offers MINIMAL and CHROMELESS.
     */
    enum PlayerStyle {
        DEFAULT
    }

    /**
     * Empty here, so onError can get no reason, while the real enum lists causes such as
     * NETWORK_ERROR.
     */
    enum ErrorReason {
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean buffering);

        void onSeekTo(int millis);
    }
}

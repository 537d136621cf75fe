// Stand-in for the YouTube Android Player API, which these machines lack: only the members the app calls.
package com.google.android.youtube.player;

/** Plays nothing: loading a video reports it loaded, started and playing at once. */
class StandInPlayer implements YouTubePlayer {
    String videoId;
    private boolean playing;
    private boolean fullscreen;
    private OnFullscreenListener fullscreenListener;
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
        if (stateListener != null) {
            stateListener.onLoading();
            stateListener.onLoaded(videoId);
            stateListener.onVideoStarted();
        }
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pause() {
        playing = false;
        if (playbackListener != null) {
            playbackListener.onPaused();
        }
    }

    /**
     * Only clears playing, and this player keeps accepting calls, while the real player is
     * unusable after release.
     */
    @Override
    public void release() {
        playing = false;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Style and control flags are ignored here, as there is no view to apply them to.
     */
    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void addFullscreenControlFlag(int flags) {
    }
}

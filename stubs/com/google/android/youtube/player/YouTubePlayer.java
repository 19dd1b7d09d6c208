// Stand-in for the YouTube Android Player API (it needs the YouTube app): the player that the
// stand-in fragment hands out. It only remembers which video is cued or loaded.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}

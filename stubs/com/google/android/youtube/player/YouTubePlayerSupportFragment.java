// Stand-in for the YouTube Android Player API (it needs the YouTube app): a support Fragment whose
// view shows which video is cued or loaded, in place of the real player.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {
    private TextView screen;
    private String videoId;
    private boolean playing;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * Ignores the key and succeeds at once, with the fragment itself as the player. The real
     * fragment connects to the YouTube service asynchronously and can fail.
     */
    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getActivity());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setMinHeight(300);
        show();
        return screen;
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        playing = false;
        show();
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
        show();
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void show() {
        if (screen != null && videoId != null) {
            screen.setText((playing ? "Playing " : "Cued ") + videoId);
        }
    }
}

/*
 * An ArrayList of YouTube API videos that also holds a fixed playlist id and a settable token for
 * the next page of results.
 */
package video.dewabet.dewabetasia.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

public class PlaylistVideos extends ArrayList<Video> {
    public final String playlistId;
    /**
     * Stays null until setNextPageToken is called, and each call replaces the previous value.
     */
    private String mNextPageToken;

    public PlaylistVideos(String playlistId) {
        super();
        this.playlistId = playlistId;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }
}

/*
 * Holds YouTube videos in list order, plus a fixed identifier taken from the constructor's videoId
 * argument and a settable page token.
 */
package video.dewabet.dewabetasia.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

public class Playlist extends ArrayList<Video> {
    public final String casinoId;
    /**
     * Null until first set.
     */
    private String mNextPageToken;

    public Playlist(String videoId) {
        super();
        casinoId = videoId;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }
}

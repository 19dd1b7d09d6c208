/*
 * A growable list of YouTube videos that also keeps a fixed identifier and the token for
 * requesting the following page.
 */
package video.dewabet.dewabetasia.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

public class LatestVideos extends ArrayList<Video> {
    public final String latestId;
    /**
     * Null until set; the getter returns whatever was last stored.
     */
    private String mNextPageToken;

    public LatestVideos(String videoId) {
        super();
        latestId = videoId;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }
}

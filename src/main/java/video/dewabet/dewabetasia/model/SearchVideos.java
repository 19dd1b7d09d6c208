/*
 * Collects YouTube videos as a list and keeps the constructor's id and a page token that the
 * caller sets and reads between requests.
 */
package video.dewabet.dewabetasia.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

public class SearchVideos extends ArrayList<Video> {
    public final String searchId;
    /**
     * Starts as null, the default for fields.
     */
    private String mNextPageToken;

    public SearchVideos(String videoId) {
        super();
        searchId = videoId;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }
}

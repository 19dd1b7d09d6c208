/*
 * A list of YouTube videos with a final identifier and a settable next-page token that is null
 * until assigned.
 */
package video.dewabet.dewabetasia.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

public class TopVideos extends ArrayList<Video> {
    public final String topId;
    private String mNextPageToken;

    /**
     * The videoId argument becomes topId, which cannot change afterwards.
     */
    public TopVideos(String videoId) {
        super();
        topId = videoId;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }
}

/*
 * A growable list of YouTube comment threads tied to one identifier, plus a page token that the
 * caller stores between fetches.
 */
package video.dewabet.dewabetasia.model;

import com.google.api.services.youtube.model.CommentThread;

import java.util.ArrayList;

public class Comments extends ArrayList<CommentThread> {
    public final String commentId;
    /**
     * Null until setNextPageToken is first called.
     */
    private String mNextPageToken;

    public Comments(String videoId) {
        super();
        commentId = videoId;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }
}

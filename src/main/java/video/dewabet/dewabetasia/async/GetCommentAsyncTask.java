/*
 * Fetches comment threads with their replies for one video from the YouTube Data API on a
 * background thread, and returns the next page token paired with the threads. The video id is not
 * a task parameter; it comes from a static field that getIdforComment sets. That call must
 * therefore come before execute, and the id is shared by every instance.
 */
package video.dewabet.dewabetasia.async;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CommentThread;
import com.google.api.services.youtube.model.CommentThreadListResponse;

import java.io.IOException;
import java.util.List;

import video.dewabet.dewabetasia.Config;

public abstract class GetCommentAsyncTask extends AsyncTask<String, Void, Pair<String, List<CommentThread>>> {
    private static final String YOUTUBE_COMMENT_PART = "snippet,replies";
    private static final String YOUTUBE_COMMENT_FIELDS = "items(snippet, replies), nextPageToken";
    private static SharedPreferences preferences;
    /**
     * Static and shared across all instances, so the last id stored is the one used.
     */
    private static String videoID;
    private YouTube mYouTubeDataApi;

    public GetCommentAsyncTask(YouTube youtube) {
        mYouTubeDataApi = youtube;
    }

    public static void getIdforComment(String id) {
        videoID = id;
    }

    /**
     * Ignores params and builds the request from the static id, ordered by relevance and with
     * plain-text bodies. Any IOException yields null, while an empty result still yields a pair.
     */
    @Override
    protected Pair<String, List<CommentThread>> doInBackground(String... params) {
        System.out.println("getIdforComment: " + videoID);



        CommentThreadListResponse videoCommentsListResponse = null;
        try {
            videoCommentsListResponse = mYouTubeDataApi.commentThreads()
                    .list(YOUTUBE_COMMENT_PART)
                    .setVideoId(videoID)
                    .setTextFormat("plainText")
                    .setKey(Config.YOUTUBE_API_KEY)
                    .setOrder("relevance")
                    .setFields(YOUTUBE_COMMENT_FIELDS)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        List<CommentThread> videoComments = videoCommentsListResponse.getItems();
        if (videoComments.isEmpty()) {
            System.out.println("Can't get video comments.");
        }

        return new Pair<>(videoCommentsListResponse.getNextPageToken(), videoCommentsListResponse.getItems());
    }
}

/*
 * Fetches one fixed video's snippet, content details and statistics from the YouTube Data API in
 * the background. It returns the raw response, or null when the request fails. The request is
 * built only from constants.
 */
package video.dewabet.dewabetasia.async;

import android.os.AsyncTask;
import android.util.Log;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;

import video.dewabet.dewabetasia.Config;

public abstract class GetOfficialAsyncTask extends AsyncTask<String[], Void, VideoListResponse> {
    private static final String TAG = "GetOfficialAsyncTask";
    private static final String YOUTUBE_CHANNEL = "UCMao0-mmrdRxr6Toxrm-55w";
    private static final String YOUTUBE_OFFICIAL = "AGzePyIIRzA";
    private static final String YOUTUBE_LATEST_PART = "snippet";
    private static final String YOUTUBE_TYPE = "video";
    private static final String YOUTUBE_VIDEOS_PART = "snippet,contentDetails,statistics";
    private static final String YOUTUBE_VIDEOS_FIELDS = "items(id,snippet(title,description,thumbnails/high,publishedAt),contentDetails/duration,statistics)";

    private YouTube mYouTubeDataApi;

    public GetOfficialAsyncTask(YouTube youtube) {
        mYouTubeDataApi = youtube;
    }

    @Override
    protected VideoListResponse doInBackground(String[]... type) {
        // Requires at least one array argument; executing with none makes type[0] throw.
        String[] types = type[0];

        VideoListResponse videoListResponse = null;
        try{
            // No fields mask is set, so the response carries every field of the three requested
            // parts.
            videoListResponse = mYouTubeDataApi.videos()
                    .list(YOUTUBE_VIDEOS_PART)
                    .setId(YOUTUBE_OFFICIAL)
                    .setKey(Config.YOUTUBE_API_KEY)
                    .execute();
        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (videoListResponse == null) {
            Log.e(TAG, "Failed to get videos");
            return null;
        }

        return videoListResponse;
    }
}

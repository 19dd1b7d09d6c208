/*
 * Loads a channel's newest uploads with two YouTube Data API calls. A search ordered by date
 * returns up to three video ids, and a videos request then fetches the snippet, duration and
 * statistics for those ids. The result pairs the search response's next page token with the
 * detailed videos, and either failed call yields null. The class is abstract, so callers run it
 * through a subclass.
 */
package video.dewabet.dewabetasia.async;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import video.dewabet.dewabetasia.Config;

public abstract class GetLatestAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    private static final String TAG = "GetLatestAsyncTask";
    private static final String YOUTUBE_CHANNEL = "UCMao0-mmrdRxr6Toxrm-55w";
    private static final String YOUTUBE_LATEST_PART = "snippet";
    private static final String YOUTUBE_ORDER = "date";
    private static final String YOUTUBE_TYPE = "video";
    private static final String YOUTUBE_VIDEOS_PART = "snippet,contentDetails,statistics";
    private static final String YOUTUBE_VIDEOS_FIELDS = "items(id,snippet(title,description,thumbnails/high,publishedAt),contentDetails/duration,statistics)";

    /**
     * Search page size: each search call returns at most three results.
     */
    private static final Long YOUTUBE_LATEST_MAX_RESULTS = 3l;
    private YouTube mYouTubeDataApi;

    public GetLatestAsyncTask(YouTube youtube) {
        mYouTubeDataApi = youtube;
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        // Search for the channel's latest videos
        SearchListResponse searchResponse = null;
        try {
            searchResponse = mYouTubeDataApi.search()
                    .list(YOUTUBE_LATEST_PART)
                    .setChannelId(YOUTUBE_CHANNEL)
                    .setMaxResults(YOUTUBE_LATEST_MAX_RESULTS)
                    .setKey(Config.YOUTUBE_API_KEY)
                    .setOrder(YOUTUBE_ORDER)
                    .setType(YOUTUBE_TYPE)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (searchResponse == null) {
            Log.e(TAG, "Failed to get videos");
            return null;
        }

        // The search asks only for the snippet part, so duration and statistics need a second
        // request keyed by these ids; ids a, b and c are joined as "a,b,c".
        List<String> videoIds = new ArrayList<>();
        for (SearchResult result : searchResponse.getItems()) {
            videoIds.add(result.getId().getVideoId());
        }

        VideoListResponse videosResponse = null;

        try {
            videosResponse = mYouTubeDataApi.videos()
                    .list(YOUTUBE_VIDEOS_PART)
                    .setFields(YOUTUBE_VIDEOS_FIELDS)
                    .setKey(Config.YOUTUBE_API_KEY)
                    .setId(TextUtils.join(",", videoIds))
                    .execute();
        } catch (IOException e){
            // Unlike the search failure, this catch does not return; the null check below ends the
            // task instead.
            e.printStackTrace();
        }

        if (videosResponse == null) {
            Log.e(TAG, "Failed to get videos");
            return null;
        }

        // The token comes from the search response, not from the videos response.
        return new Pair<>(searchResponse.getNextPageToken(), videosResponse.getItems());
    }
}

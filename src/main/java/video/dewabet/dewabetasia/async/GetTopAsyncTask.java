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

/**
 * A {@link AsyncTask} used to get the channel's top videos using the API.
 * The videos are filtered from the SearchListResponse and the details are returned in VideoListResponse.
 */
public abstract class GetTopAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    private static final Long YOUTUBE_PLAYLIST_MAX_RESULTS = 10L;
    private static final String YOUTUBE_PLAYLIST_PART = "snippet";
    private static final String YOUTUBE_CHANNEL = "UCMao0-mmrdRxr6Toxrm-55w";
    /**
     * Orders the channel's search results by view count, most viewed first.
     */
    private static final String YOUTUBE_ORDER = "viewCount";
    private static final String YOUTUBE_VIDEOS_PART = "snippet,contentDetails,statistics";

    private static final String YOUTUBE_VIDEOS_FIELDS =
            "items(id,snippet(title,description,thumbnails/maxres,publishedAt),contentDetails/duration,statistics)";

    private static final String TAG = "GetTopAsyncTask";

    private YouTube mYouTubeDataApi;

    public GetTopAsyncTask(YouTube api) {

        mYouTubeDataApi = api;
    }

    /**
     * params are not read and no page token is set, so each run returns the same top ten.
     */
    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {

        SearchListResponse searchListResponse = null;
        try {
            searchListResponse = mYouTubeDataApi.search()
                    .list(YOUTUBE_PLAYLIST_PART)
                    .setChannelId(YOUTUBE_CHANNEL)
                    .setMaxResults(YOUTUBE_PLAYLIST_MAX_RESULTS)
                    .setKey(Config.YOUTUBE_API_KEY)
                    .setOrder(YOUTUBE_ORDER)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            // A null result means the search request failed.
            return null;
        }

        if (searchListResponse == null) {
            Log.e(TAG, "Failed to get videos");
            return null;
        }

        // The ids keep the view-count order of the search.
        List<String> videoIds = new ArrayList<String>();
        for (SearchResult item : searchListResponse.getItems()) {
            // Extract the video ID from the search result.
            videoIds.add(item.getId().getVideoId());
        }

        // Query the YouTube Data API for details from the available video IDs.
        VideoListResponse videoListResponse = null;
        try {
            videoListResponse = mYouTubeDataApi.videos()
                    .list(YOUTUBE_VIDEOS_PART)
                    .setFields(YOUTUBE_VIDEOS_FIELDS)
                    .setKey(Config.YOUTUBE_API_KEY)
                    .setId(TextUtils.join(",", videoIds))
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed videos request fails the task, as a failed first request does.
            return null;
        }


        // The token is from the search response. The videos response carries no paging data under
        // these fields.
        return new Pair<>(searchListResponse.getNextPageToken(), videoListResponse.getItems());
    }
}

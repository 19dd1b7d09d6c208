/*
 * Searches a fixed YouTube channel for videos that match a query saved in shared preferences, then
 * fetches their details. getQuery must run first to copy the stored query into the static value
 * field, which doInBackground sends as the search text while asking for up to 25 video results.
 * When the search reports zero total results, a UI callback is posted to the main thread and the
 * task returns null. Otherwise the result ids go to one videos call, and the videos are returned
 * with the search's next page token. A failed request also yields null.
 */
package video.dewabet.dewabetasia.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.facebook.FacebookSdk;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import video.dewabet.dewabetasia.Config;
import video.dewabet.dewabetasia.fragments.SearchRecyclerViewFragment;

/**
 * A {@link AsyncTask} used to get the channel's search videos using the API.
 * The videos are filtered from the SearchListResponse and the details are returned in VideoListResponse.
 */
public abstract class GetSearchAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    /**
     * Caps the search page at 25 results, so all their ids fit in one videos call.
     */
    private static final Long YOUTUBE_LATEST_MAX_RESULTS = 25L;
    private static final String YOUTUBE_LATEST_PART = "snippet";
    private static final String YOUTUBE_VIDEOS_PART = "snippet,contentDetails,statistics";
    /**
     * Restricts the search to video results, so each result's id carries a video id for the second
     * request.
     */
    private static final String YOUTUBE_TYPE = "video" ;
    private static final String YOUTUBE_CHANNEL = "UCMao0-mmrdRxr6Toxrm-55w";
    /**
     * Unlike the masks in the other tasks, this one asks for the high thumbnail size.
     */
    private static final String YOUTUBE_VIDEOS_FIELDS =
            "items(id,snippet(title,description,thumbnails/high,publishedAt),contentDetails/duration,statistics)";

    private static final String TAG = "GetSearchAsyncTask";
    /**
     * Static and shared by every instance; it is null until getQuery first runs, and it keeps the
     * last loaded query across tasks.
     */
    private static String value;
    private static SharedPreferences preferences;
    /**
     * Bound to the main looper so the posted no-results callback runs on the UI thread rather than
     * on this background thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static SearchListResponse searchListResponse;
    private YouTube mYouTubeDataApi;

    public GetSearchAsyncTask(YouTube api) {
        mYouTubeDataApi = api;
    }


    public static void getQuery() {

        // Reads through the application context returned by the Facebook SDK, so the SDK must
        // already be initialised; an absent key yields an empty query.
        preferences = FacebookSdk.getApplicationContext().getSharedPreferences("SearchActivity", Context.MODE_PRIVATE);
        value = preferences.getString("query", "");
        System.out.println(value);
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        SearchListResponse searchListResponse;
        try {
            searchListResponse = mYouTubeDataApi.search()
                    .list(YOUTUBE_LATEST_PART)
                    .setChannelId(YOUTUBE_CHANNEL)
                    .setMaxResults(YOUTUBE_LATEST_MAX_RESULTS)
                    .setQ(value)
                    .setKey(Config.YOUTUBE_API_KEY)
                    .setType(YOUTUBE_TYPE)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Zero results is signalled twice, through the posted callback and through a null result.
        // A network failure returns the same null, so only the callback tells the two cases apart.
        if(searchListResponse.getPageInfo().getTotalResults() == 0){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("TAG","no videos found");
                    SearchRecyclerViewFragment.noVideoFound();

                }
            });
            return null;
        }else {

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
                // A failed videos request fails the task, as a failed search does.
                return null;
            }

            // The page token comes from the search response; the videos call itself is not paged.
            return new Pair<>(searchListResponse.getNextPageToken(), videoListResponse.getItems());
        }
    }
}

/*
 * Fetches one page of up to ten items from a YouTube playlist and then the full details of their
 * videos. doInBackground takes the playlist id as its first argument and an optional page token as
 * its second. It lists the playlist items, pulls out each item's video id, and requests snippet,
 * duration and statistics for those ids in a single videos call. The videos are returned with the
 * playlist's next page token, and passing that token back as the second argument of a later run
 * fetches the following page. Any failed request makes the task return null.
 */
package video.dewabet.dewabetasia.async;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import video.dewabet.dewabetasia.Config;

/**
 * A {@link AsyncTask} used to get the channel's random videos using the API.
 * The videos are filtered from the PlaylistItemListResponse and the details are returned in VideoListResponse.
 */
public abstract class GetRandomAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    /**
     * Page size for the playlist request; it also bounds how many ids go into the single videos
     * call, so no batching is needed.
     */
    private static final Long YOUTUBE_PLAYLIST_MAX_RESULTS = 10L;
    private static final String YOUTUBE_PLAYLIST_PART = "snippet";
    private static final String YOUTUBE_VIDEOS_PART = "snippet,contentDetails,statistics";

    /**
     * Partial-response mask: only page info, the page token and each item's video id are
     * requested, and this method reads nothing else from the playlist response.
     */
    private static final String YOUTUBE_PLAYLIST_FIELDS =
            "pageInfo,nextPageToken,items(id,snippet(resourceId/videoId))";
    private static final String YOUTUBE_VIDEOS_FIELDS =
            "items(id,snippet(title,description,thumbnails/maxres,publishedAt),contentDetails/duration,statistics)";

    private static final String TAG = "GetRandomAsyncTask";

    private YouTube mYouTubeDataApi;

    public GetRandomAsyncTask(YouTube api) {
        mYouTubeDataApi = api;
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        // params must hold at least one element; a call with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String playlistId = params[0];
        String nextPageToken = null;
        // The token is used only when exactly two arguments are passed; with one, or with three or
        // more, the first page is requested.
        if (params.length == 2) {
            nextPageToken = params[1];
        }

        PlaylistItemListResponse playlistItemListResponse = null;
        try {
            playlistItemListResponse = mYouTubeDataApi.playlistItems()
                    .list(YOUTUBE_PLAYLIST_PART)
                    .setPlaylistId(playlistId)
                    .setPageToken(nextPageToken)
                    .setFields(YOUTUBE_PLAYLIST_FIELDS)
                    .setMaxResults(YOUTUBE_PLAYLIST_MAX_RESULTS)
                    .setKey(Config.YOUTUBE_API_KEY)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (playlistItemListResponse == null) {
            Log.e(TAG, "Failed to get random videos");
            return null;
        }

        List<String> videoIds = new ArrayList<String>();
        // Ids keep the order of the playlist page and are sent to the videos call in that order,
        // joined with commas.
        for (PlaylistItem item : playlistItemListResponse.getItems()) {
            // Extract the video ID from the playlist item.
            videoIds.add(item.getSnippet().getResourceId().getVideoId());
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


        // The token comes from the playlist response, not the videos response, because paging
        // follows the playlist.
        return new Pair<>(playlistItemListResponse.getNextPageToken(), videoListResponse.getItems());
    }
}

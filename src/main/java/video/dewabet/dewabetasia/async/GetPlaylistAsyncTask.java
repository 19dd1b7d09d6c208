/*
 * Builds the video list for one category from a JSON catalogue that setCatalogue stores
 * statically, then loads those videos' details from the YouTube Data API. doInBackground scans the
 * catalogue items for published entries whose category names contain the requested text and
 * collects their ids. It then requests details in batches of at most 50 ids. The result pairs the
 * last batch's page token with all fetched videos. setCatalogue must run before execute, and the
 * catalogue is shared by every instance.
 */
package video.dewabet.dewabetasia.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.dewabet.dewabetasia.Config;

public class GetPlaylistAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    private static final String YOUTUBE_PLAYLIST_PART = "snippet";
    private static final String YOUTUBE_PLAYLIST_FIELDS =  "pageInfo,nextPageToken,items(id,snippet(resourceId/videoId))";
    private static final String YOUTUBE_VIDEOS_PART = "snippet,contentDetails,statistics";
    private static final String YOUTUBE_VIDEOS_FIELDS = "items(id,snippet(title,description,thumbnails/maxres,publishedAt),contentDetails/duration,statistics)";
    private static final String YOUTUBE_VIDEOS_HIGH_FIELDS = "items(id,snippet(title,description,thumbnails/high,publishedAt),contentDetails/duration,statistics)";


    private YouTube mYouTubeDataApi;

    private static final Long YOUTUBE_LATEST_MAX_RESULTS = 8l;

    /**
     * Scratch fields, reassigned for each catalogue item and category during the scan.
     */
    private String youtubeid, categories, status;
    private JSONArray category;
    private List<String> videoIds;
    private List<Video> datavideo;
    private List<String> playlist_title;
    private static int position;
    private static Context context;
    private static String catalogue;

    /**
     * Stores the catalogue JSON in a static field that every later run reads; the last value set
     * is the one used.
     */
    public static void setCatalogue(String json) {
        catalogue = json;
    }

    public GetPlaylistAsyncTask(YouTube youtube) {
        mYouTubeDataApi = youtube;
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... type) {
        // The first argument is the category text to match, so at least one argument is required.
        String types = type[0];
        System.out.println("title_playlist"+types);
        videoIds = new ArrayList<>();
        datavideo = new ArrayList<>();
        playlist_title = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(catalogue);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            // Each catalogue item must have a yid, a status and a categories array of objects with
            // a name; a missing key throws JSONException, which stops the scan but keeps the ids
            // gathered so far.
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jb = jsonArray.getJSONObject(i);
                youtubeid = jb.getString("yid");
                status = jb.getString("status");
                category = jb.getJSONArray("categories");
                for (int j = 0; j < category.length(); j++) {
                    categories = category.getJSONObject(j).getString("name");
                    playlist_title.add(categories);

                    // Rebuilds the title list without duplicates after each add; HashSet does not
                    // keep insertion order.
                    Set<String> set = new HashSet<>();
                    set.addAll(playlist_title);
                    playlist_title.clear();
                    playlist_title.addAll(set);


                    // Both tests match substrings, so a requested "Tutorial" also matches a
                    // category named "Tutorials". An item is added once for each of its matching
                    // categories, so its id can appear more than once.
                    if (status.contains("published")) {
                        if (categories.contains(types)) {
                            if (category.length() > 1) {
                                videoIds.add(youtubeid);
                            } else {
                                videoIds.add(youtubeid);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VideoListResponse videoListResponse = null;
        System.out.println("playlist_videos: "+videoIds);

        // Request video details in batches of 50 ids
        for(int start = 0; start < videoIds.size(); start+=50) {
            int end;
            if (start + 50 < videoIds.size()) {
                end = start + 50;
            } else {
                // This always equals videoIds.size(), so each batch ends at min(start + 50,
                // size).
                end = start + (videoIds.size() - start);
            }

            try {
                // "Tutorial" requests only high thumbnails, while every other category requests
                // maxres thumbnails, which the card adapter needs to load a real image.
                if("Tutorial".equals(types)) {
                    videoListResponse = mYouTubeDataApi.videos()
                            .list(YOUTUBE_VIDEOS_PART)
                            .setFields(YOUTUBE_VIDEOS_HIGH_FIELDS)
                            .setKey(Config.YOUTUBE_API_KEY)
                            .setId(TextUtils.join(",", videoIds.subList(start, end)))
                            .execute();
                }
                else{
                    videoListResponse = mYouTubeDataApi.videos()
                            .list(YOUTUBE_VIDEOS_PART)
                            .setFields(YOUTUBE_VIDEOS_FIELDS)
                            .setKey(Config.YOUTUBE_API_KEY)
                            .setId(TextUtils.join(",", videoIds.subList(start, end)))
                            .execute();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed batch fails the task, so no batch is missed or added twice.
                return null;
            }
            // Appends each batch's items after those of earlier batches.
            datavideo.addAll(videoListResponse.getItems());
        }

        // videoIds is recreated at the start of each run, so clearing it here only empties this
        // run's list.
        videoIds.clear();
        System.out.println("-------------------------------");
        System.out.println("playlist_titles: "+datavideo);
        System.out.println("playlist_titles: "+datavideo.size());
        // The token is taken from the last batch's response; with no ids no batch is requested.
        return new Pair<>(videoListResponse == null ? null : videoListResponse.getNextPageToken(), datavideo);
    }

}

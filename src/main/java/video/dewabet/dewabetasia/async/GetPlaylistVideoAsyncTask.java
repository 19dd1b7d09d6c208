/*
 * Turns a JSON catalogue, stored statically through setCatalogue before the task runs, into
 * YouTube video details grouped by category. A first pass over the catalogue's items collects the
 * distinct category names. Then, for each name, a second pass gathers the ids of items whose
 * status and category match, and sends those ids to the YouTube Data API videos endpoint in
 * batches of up to 50. All fetched videos are appended to one list, group after group, and
 * returned with a page token taken from the last response.
 */
package video.dewabet.dewabetasia.async;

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

/**
 * A {@link AsyncTask} used to get the published videos of each category listed in the response
 * set through {@link #setCatalogue(String)}. The details are returned in VideoListResponse.
 */
public abstract class GetPlaylistVideoAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    private static final String YOUTUBE_VIDEOS_PART = "snippet,contentDetails,statistics";
    private static final String YOUTUBE_VIDEOS_FIELDS = "items(id,snippet(title,description,thumbnails/maxres,publishedAt),contentDetails/duration,statistics)";

    /**
     * Static, so one value is shared by every instance and must be set before execute; each run of
     * doInBackground parses it once per pass.
     */
    private static String catalogue;
    private YouTube mYouTubeDataApi;
    private List<Video> datavideo;
    private List<String> videoIds, playlist_title;
    /**
     * Scratch fields that are overwritten for every catalogue item and category and read right
     * after being set; no later step depends on what they held before.
     */
    private String youtubeid,status,categories;
    private JSONArray category;

    public GetPlaylistVideoAsyncTask(YouTube api){
        mYouTubeDataApi = api;
    }

    public static void setCatalogue(String json) {
        catalogue = json;
    }
    /**
     * Builds one group of videos per category name, in the order of the distinct names, and
     * returns them as one list. The static response must already be set through setCatalogue().
     */
    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        // Reset at the start of each run so the lists hold only this run's ids, names and videos.
        videoIds = new ArrayList<String>();
        datavideo = new ArrayList<>();
        playlist_title = new ArrayList<>();

        try {
            JSONObject jsonrootobject = new JSONObject(catalogue);
            // Each item must carry yid, status and a categories array of objects with a name. A
            // missing key throws JSONException, which ends this pass and keeps only the names
            // gathered so far.
            JSONArray youtube = jsonrootobject.getJSONArray("items");
            for (int index = 0; index < youtube.length(); index++) {

                JSONObject jb = youtube.getJSONObject(index);
                youtubeid = jb.getString("yid");
                status = jb.getString("status");
                category = jb.getJSONArray("categories");

                for (int j = 0; j < category.length(); j++) {
                    categories = category.getJSONObject(j).getString("name");
                    playlist_title.add(categories);

                    // Keep each category name only once
                    Set<String> set = new HashSet<String>();
                    // Duplicates are removed after every add by a round trip through a HashSet, so
                    // the list then follows the set's iteration order, not the order the names
                    // appeared in; for example Music, News, Music ends as two entries.
                    set.addAll(playlist_title);
                    playlist_title.clear();
                    playlist_title.addAll(set);
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        VideoListResponse videoListResponse = null;
        // One group per distinct name: each pass fills videoIds, fetches it and clears it, so
        // datavideo holds the groups one after another.
        for(int z=0; z< playlist_title.size();z++) {
            System.out.println("playlist_titles: " + playlist_title.get(z));

            try {
                JSONObject jsonrootobject = new JSONObject(catalogue);
                JSONArray youtube = jsonrootobject.getJSONArray("items");
                for (int index = 0; index < youtube.length(); index++) {

                    JSONObject jb = youtube.getJSONObject(index);
                    youtubeid = jb.getString("yid");
                    status = jb.getString("status");
                    category = jb.getJSONArray("categories");

                    for (int j = 0; j < category.length(); j++) {
                        categories = category.getJSONObject(j).getString("name");
                         // Both checks are substring tests: a status counts if it contains
                         // published, and a category name counts if it contains the current title,
                         // so a category named Live News also matches the title News.
                         if (status.contains("published")) {
                            if (categories.contains(playlist_title.get(z))) {

                                if (category.length() > 1) {
                                    videoIds.add(youtubeid);
                                } else {
                                    videoIds.add(youtubeid);

                                }
                            }
                         }
                    }
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            System.out.println( "playlist_titles: " +videoIds);

            // Query the YouTube Data API for details from the available video IDs, 50 at a time.
            for (int start = 0; start < videoIds.size(); start += 50) {

                int end;

                // end is exclusive and capped at the list size; with 120 ids the batches are 0 to
                // 50, 50 to 100 and 100 to 120.
                if (start + 50 < videoIds.size()) {
                    end = start + 50;
                } else {
                    // start cancels out, so this is just videoIds.size().
                    end = start + videoIds.size() - start;
                }

                try {
                    videoListResponse = mYouTubeDataApi.videos()
                            .list(YOUTUBE_VIDEOS_PART)
                            .setFields(YOUTUBE_VIDEOS_FIELDS)
                            .setKey(Config.YOUTUBE_API_KEY)
                            .setId(TextUtils.join(",", videoIds.subList(start, end)))
                            .execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed batch fails the task, so no batch is missed or added twice.
                    return null;
                }

                // Each batch's items are appended in request order; videoListResponse keeps only
                // the latest response, and the returned token is read from it.
                datavideo.addAll(videoListResponse.getItems());
            }
            // Cleared so the next category starts from an empty id list.
            videoIds.clear();

            System.out.println("-------------------------------");
        }
        System.out.println( "playlist_titles: " +datavideo);
        System.out.println( "playlist_titles: " +datavideo.size());

        // The token comes from the last videos request made, if any was.
        return new Pair<>(videoListResponse == null ? null : videoListResponse.getNextPageToken(), datavideo);
    }
}

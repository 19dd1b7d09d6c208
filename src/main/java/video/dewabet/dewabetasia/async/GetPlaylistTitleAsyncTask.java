/*
 * Collects the distinct category names in the statically stored JSON catalogue, excluding
 * "Official", on a background thread. It scans every catalogue item whatever its status, and it
 * does not read the task arguments. The returned list has no duplicates, but its order comes from
 * a HashSet, not from the catalogue.
 */
package video.dewabet.dewabetasia.async;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlaylistTitleAsyncTask extends AsyncTask<String[], Void, List<String>> {
    private static final String YOUTUBE_PLAYLIST_PART = "snippet";
    private static final String YOUTUBE_PLAYLIST_FIELDS = "items(id,snippet(title))";

    private YouTube mYouTubeDataApi;
    private String youtubeid, categories, status;
    private JSONArray category;
    private List<String> playlist_title;
    private static String catalogue;

    /**
     * Must be called before execute; the value is shared by all instances.
     */
    public static void setCatalogue(String json) {
        catalogue = json;
    }

    public GetPlaylistTitleAsyncTask(YouTube youtube) {
        mYouTubeDataApi = youtube;
    }

    /**
     * On a JSONException it returns the names gathered before the error.
     */
    protected List<String> doInBackground(String[]... type) {
        playlist_title = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(catalogue);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jb = jsonArray.getJSONObject(i);
                youtubeid = jb.getString("yid");
                status = jb.getString("status");
                category = jb.getJSONArray("categories");
                for (int j = 0; j < category.length(); j++) {
                    categories = category.getJSONObject(j).getString("name");
                    playlist_title.add(categories);

                    // Drop "Official", then remove duplicated items
                    if (playlist_title.contains("Official")) {
                        playlist_title.remove("Official");
                    }
                    Set<String> set = new HashSet<>();
                    set.addAll(playlist_title);
                    playlist_title.clear();
                    playlist_title.addAll(set);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return playlist_title;
    }

}

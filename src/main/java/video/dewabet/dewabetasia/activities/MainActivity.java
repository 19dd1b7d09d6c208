/*
 * Hosts the YouTube player above an area that shows either a list screen (R.id.content) or the
 * video area with suggestions and comments, and switches between them by visibility. onCreate
 * builds one YouTube Data API client that every fragment shares, adds the player, suggestions and
 * comments fragments once, and fetches a catalogue in the background. Home appears only after that
 * fetch, once the playlist tasks hold the catalogue. The static entry points act on the field
 * instance and, for showVideo, on the player. So they may run only after onCreate and, where the
 * player is used, after onInitializationSuccess.
 */
package video.dewabet.dewabetasia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;

import video.dewabet.dewabetasia.Config;
import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.async.GetOfficialAsyncTask;
import video.dewabet.dewabetasia.async.GetPlaylistAsyncTask;
import video.dewabet.dewabetasia.async.GetPlaylistTitleAsyncTask;
import video.dewabet.dewabetasia.async.GetPlaylistVideoAsyncTask;
import video.dewabet.dewabetasia.async.GetSearchAsyncTask;
import video.dewabet.dewabetasia.fragments.CommentRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.LatestRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.PlaylistFullRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.PlaylistHomeRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.PlaylistListFullRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.PlaylistListRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.PlaylistRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.RandomRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.SearchRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.TopRecyclerViewFragment;

/**
 * The one screen: the player on top, under it either a list screen chosen from the options menu
 * or the video area (suggestions and comments). The fragments and adapters reach it through the
 * static methods below, which act on the instance created last.
 */
public class MainActivity extends FragmentActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Passed unchanged to every list fragment and to GetOfficialAsyncTask; the Latest screen reads
     * only the first entry.
     */
    private static final String[] YOUTUBE_PLAYLISTS = {"PL4YOL_ByGgwmae9IeGfQMiT8JSIKiMKBg", "PL4YOL_ByGgwkDP2TN30KgUnjovltqzc1X",
            "PL4YOL_ByGgwkBKWAT7vSa6QGl0R4AUCXW", "PL4YOL_ByGgwlD4mJIphgiJCx5U_c2pA9u",
            "PL4YOL_ByGgwkxutJAKFyXeAci5_9Tg9y1", "PL4YOL_ByGgwnFiqyXIuECSoYZ4YbfX-bh",
            "PL4YOL_ByGgwlZcencbHWDiYDJllbpBtWb", "PL4YOL_ByGgwmwDAoWYkNTas-3gt-KPDHl"};
    /**
     * The options menu, in order; an item's id is its index, and the Login item follows them.
     */
    private static final String[] SCREENS = {"Home", "Playlists", "Lists", "Top", "Latest", "Search"};
    /**
     * Must stay equal to SCREENS.length, so the login item's id and order come right after the six
     * screens and never clash with a screen index.
     */
    private static final int LOGIN = 6;

    /**
     * Set in onCreate, so it points at the most recently created activity. Each static method
     * below dereferences it and would throw NullPointerException if called before any onCreate.
     */
    private static MainActivity instance;
    /**
     * Static, so the title survives each rebuild of the options menu; only showLogin changes it.
     */
    private static String loginTitle = "Login";
    private static boolean shareClicked;

    private YouTube youtube;
    private YouTubePlayer player;
    private CommentRecyclerViewFragment comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Assigned before any fragment is added, so callbacks from those fragments that reach the
        // static methods already find this activity.
        instance = this;
        setContentView(R.layout.activity_main);

        // Built with a null request initializer, so the client adds nothing to its requests. The
        // root URL comes from Config instead of the library default.
        youtube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), null)
                .setRootUrl(Config.youtubeRootUrl())
                .setApplicationName("ExampleVideo Video").build();
        // The title card adapters take the client from this fragment's static.
        PlaylistRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS);

        YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
        // Kept in a field because showVideo and refreshComment reload it later.
        comments = CommentRecyclerViewFragment.newInstance(youtube);
        // These three fragments are added once and never replaced; menu screens only replace
        // R.id.content, so the player and the video area persist across screen changes.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.player, playerFragment)
                .add(R.id.suggestions, RandomRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS))
                .add(R.id.comments, comments)
                .commit();
        // Initialization is asynchronous: player stays null until onInitializationSuccess runs,
        // and stays null if initialization fails.
        playerFragment.initialize(Config.YOUTUBE_API_KEY, this);

        // The catalogue is fetched off the UI thread through the same client's request factory, so
        // it uses the same transport and root settings.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return youtube.getRequestFactory().buildGetRequest(new GenericUrl(Config.catalogueUrl()))
                            .execute().parseAsString();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure an empty catalogue is passed on and Home is still shown; HomeTest
                    // expects that Home to have no cards.
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String catalogue) {
                // All three setters run before showScreen creates the Home fragment, so any task
                // that screen starts finds the catalogue already set.
                GetPlaylistAsyncTask.setCatalogue(catalogue);
                GetPlaylistTitleAsyncTask.setCatalogue(catalogue);
                GetPlaylistVideoAsyncTask.setCatalogue(catalogue);
                // No back stack entry, so Back from Home leaves the activity instead of returning
                // to a blank content area.
                showScreen(PlaylistHomeRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS), false);
            }
        }.execute();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Stored before the task starts, because its onPostExecute reaches the player through this
        // field.
        player = youTubePlayer;
        new GetOfficialAsyncTask(youtube) {
            @Override
            public void onPostExecute(VideoListResponse response) {
                if (response != null && !response.getItems().isEmpty()) {
                    // cueVideo prepares the first returned video without playing it. A null or
                    // empty response leaves nothing cued.
                    player.cueVideo(response.getItems().get(0).getId());
                }
            }
        }.execute(YOUTUBE_PLAYLISTS);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's id and order both equal its index, so the switch in onOptionsItemSelected
        // maps by position. For example "Top" is index 3, gets id 3 and hits case 3, which opens
        // TopRecyclerViewFragment. Reordering SCREENS means reordering those cases too.
        for (int i = 0; i < SCREENS.length; i++) {
            menu.add(Menu.NONE, i, i, SCREENS[i]);
        }
        // Reads the static title each time the menu is built; showLogin invalidates the menu so
        // this runs again with the new text.
        menu.add(Menu.NONE, LOGIN, LOGIN, loginTitle);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu screen builds a fresh fragment and replaces the content without a back stack
        // entry, so Back never steps through previously picked menu screens.
        switch (item.getItemId()) {
            case 0:
                showScreen(PlaylistHomeRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS), false);
                return true;
            case 1:
                showScreen(PlaylistRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS), false);
                return true;
            case 2:
                showScreen(PlaylistListRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS), false);
                return true;
            case 3:
                showScreen(TopRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS), false);
                return true;
            case 4:
                showScreen(LatestRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS), false);
                return true;
            case 5:
                // Search changes the screen only when the dialog's button is pressed; dismissing
                // the dialog keeps the current screen.
                askQuery();
                return true;
            case LOGIN:
                // Login is handed to the suggestions fragment; the item's title changes only when
                // one of the signIn methods below is called.
                RandomRecyclerViewFragment.signInHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the query where GetSearchAsyncTask reads it, then shows the search results.
     */
    private void askQuery() {
        // Created in code with no id; ScreensTest finds it by its type.
        final EditText query = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(SCREENS[5])
                .setView(query)
                .setPositiveButton(SCREENS[5], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit finishes the write before returning, so the value is in place
                        // when GetSearchAsyncTask.getQuery runs on the next line.
                        getSharedPreferences("SearchActivity", MODE_PRIVATE).edit()
                                .putString("query", query.getText().toString()).commit();
                        // Runs before the results fragment is created, so the search that fragment
                        // starts uses the query just stored.
                        GetSearchAsyncTask.getQuery();
                        showScreen(SearchRecyclerViewFragment.newInstance(youtube, YOUTUBE_PLAYLISTS), false);
                    }
                })
                .show();
    }

    /**
     * addToBackStack is true only for the show-more screens. Back then restores the list the card
     * came from, as ScreensTest checks by going from Playlists to Poker's full list and back. Menu
     * screens pass false.
     */
    private void showScreen(Fragment screen, boolean addToBackStack) {
        // Showing any screen hides the video area, so choosing a menu item while a video is shown
        // brings the list back.
        findViewById(R.id.video_area).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.content, screen);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Plays the video stored under "yvideoID" in the "youtube" preferences and shows the video
     * area with that video's comments.
     */
    public static void showVideo() {
        // The caller must store the id in the preferences first; both the player and the comments
        // read the same value.
        String videoId = currentVideoId();
        // Needs player, so this must not run before onInitializationSuccess.
        instance.player.loadVideo(videoId);
        instance.findViewById(R.id.content).setVisibility(View.GONE);
        instance.findViewById(R.id.video_area).setVisibility(View.VISIBLE);
        instance.comments.reloadComments(videoId);
    }

    /**
     * Shared by showVideo and refreshComment so both use the same stored key and file.
     */
    private static String currentVideoId() {
        return instance.getSharedPreferences("youtube", MODE_PRIVATE).getString("yvideoID", "");
    }

    public static void showMore(String title) {
        // The category title passed in selects the list; unlike menu screens it goes on the back
        // stack.
        instance.showScreen(PlaylistFullRecyclerViewFragment.newInstance(instance.youtube, title), true);
    }

    public static void showMoreList(String title) {
        instance.showScreen(PlaylistListFullRecyclerViewFragment.newInstance(instance.youtube, title), true);
    }

    /**
     * Reloads the current video's comments on the UI thread; the comment tasks call it from
     * their worker threads.
     */
    public static void refreshComment() {
        // reloadComments starts an AsyncTask and later replaces an adapter, and both must happen
        // on the UI thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The id is read when the runnable runs, not when it is posted, so it picks up the
                // latest stored video.
                instance.comments.reloadComments(currentVideoId());
            }
        });
    }

    /**
     * signIn, signInFirst and notsignIn all do the same thing: the name or message given becomes
     * the title of the seventh menu item.
     */
    public static void signIn(String name) {
        showLogin(name);
    }

    public static void signInFirst(String name) {
        showLogin(name);
    }

    public static void notsignIn(String message) {
        showLogin(message);
    }

    private static void showLogin(String title) {
        loginTitle = title;
        // Makes the system call onCreateOptionsMenu again, which reads the new loginTitle.
        instance.invalidateOptionsMenu();
    }

    public static void clickedShare() {
        shareClicked = true;
    }

    public static void notClicked() {
        shareClicked = false;
    }
}

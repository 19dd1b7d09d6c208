/*
 * Checks the Home screen against the served data. With everything available it expects five
 * category cards, each listing its first published videos, and the official video cued in the
 * player. With the video details endpoint refused, the cards keep their titles but list no videos.
 * An unreachable catalogue leaves Home with no cards.
 */
package video.dewabet.dewabetasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.dewabet.dewabetasia.activities.MainActivity;

/**
 * A very tall screen, so the RecyclerView lays out all five cards at once and getChildCount counts
 * every one.
 */
@Config(qualifiers = "h3000dp")
public class HomeTest extends AppTest {
    /** The first published videos of each category in the data file, in its order. */
    private static final Map<String, List<String>> FIRST_VIDEOS = new HashMap<>();

    static {
        FIRST_VIDEOS.put("Music", Arrays.asList("Night Drive Mix", "Acoustic Sessions Live", "Summer Beats 2019"));
        FIRST_VIDEOS.put("Casino", Arrays.asList("Roulette Basics", "Inside a Macau Casino", "Slot Machine Myths"));
        FIRST_VIDEOS.put("Sports", Arrays.asList("Derby Day Highlights", "Marathon Morning"));
        FIRST_VIDEOS.put("Poker", Arrays.asList("Final Table Replay", "Reading Tells"));
        FIRST_VIDEOS.put("Lifestyle", Arrays.asList("A Day in Bangkok", "Rooftop Pool Tour"));
        FIRST_VIDEOS.put("Entertainment", Arrays.asList("Behind the Scenes", "Comedy Night"));
        // Seven categories are listed while Home shows five, so the test fixes only that each
        // shown card matches its category's list, not which five appear.
        FIRST_VIDEOS.put("Tutorial", Arrays.asList("Roulette Basics", "Reading Tells", "Blackjack Strategy"));
    }

    @Test
    public void homeShowsFiveCategoriesWithTheirFirstVideosAndCuesTheOfficialVideo() throws Exception {
        MainActivity activity = start();
        waitUntil(() -> activity.findViewById(R.id.playlist_recycler_view) != null);
        final ViewGroup home = (ViewGroup) activity.findViewById(R.id.playlist_recycler_view);
        // Cards appear before their videos load, so this waits until there are five cards and none
        // is without a video title.
        waitUntil(() -> {
            for (int i = 0; i < home.getChildCount(); i++) {
                if (texts(home.getChildAt(i), R.id.video_title).isEmpty()) {
                    return false;
                }
            }
            return home.getChildCount() == 5;
        });
        for (int i = 0; i < home.getChildCount(); i++) {
            View card = home.getChildAt(i);
            String category = texts(card, R.id.playlist_title).get(0);
            assertTrue(category, FIRST_VIDEOS.containsKey(category));
            assertEquals(category, FIRST_VIDEOS.get(category), texts(card, R.id.video_title));
        }
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.player);
        // Cued by onInitializationSuccess from the first item GetOfficialAsyncTask returns.
        assertEquals("AGzePyIIRzA", player.getVideoId());
    }

    @Test
    public void withVideoDetailsUnavailableHomeShowsItsCategoriesWithoutVideos() throws Exception {
        // Category titles still appear because they do not depend on this endpoint; only the video
        // titles do.
        server.refuse("/youtube/v3/videos");
        MainActivity activity = start();
        waitUntil(() -> activity.findViewById(R.id.playlist_recycler_view) != null);
        final View home = activity.findViewById(R.id.playlist_recycler_view);
        waitUntil(() -> texts(home, R.id.playlist_title).size() == 5);
        // Lets late responses land, so the empty result means no videos rather than not yet
        // loaded.
        settle();
        assertEquals(Arrays.asList(), texts(home, R.id.video_title));
    }

    @Test
    public void anUnreachableCatalogueLeavesHomeEmpty() throws Exception {
        // Overrides the value startServer set, which is possible because the @Before method has
        // already run, and points the catalogue at a path the server does not serve.
        System.setProperty("catalogue.url", System.getProperty("youtube.rootUrl") + "missing");
        MainActivity activity = start();
        waitUntil(() -> activity.findViewById(R.id.playlist_recycler_view) != null);
        // Settling first ensures that zero cards reflects the failed fetch and not timing.
        settle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.playlist_recycler_view)).getChildCount());
    }
}

/*
 * Drives each menu screen through shared helpers. Playlists and Lists open a category's full list
 * through its show-more button, Top and Latest are checked for order, and Search is entered
 * through its dialog. Server request counts show how often each screen fetches. The helpers find
 * views by id and visible text and wait for asynchronous loads before acting or reading.
 */
package video.dewabet.dewabetasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import video.dewabet.dewabetasia.activities.MainActivity;
import video.dewabet.dewabetasia.fragments.PlaylistListRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.PlaylistRecyclerViewFragment;

/**
 * Tall enough for every card of a list to be laid out, which the title checks and the request
 * count below both rely on.
 */
@Config(qualifiers = "h3000dp")
public class ScreensTest extends AppTest {

    @Test
    public void playlistsShowMoreListsACategorysPublishedVideosAndBackReturns() throws Exception {
        // Index 1 is Playlists in the activity's menu order.
        MainActivity activity = openScreen(1);
        showMore(activity, "Poker");
        assertEquals(Arrays.asList("Final Table Replay", "Reading Tells"), fullList(activity, "Poker"));
        // Show-more screens go on the back stack, so Back pops to the list screen; idle runs that
        // pop before the check.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PlaylistRecyclerViewFragment);
    }

    @Test
    public void listsShowMoreListsACategorysPublishedVideos() throws Exception {
        MainActivity activity = openScreen(2);
        // Index 2 is Lists.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PlaylistListRecyclerViewFragment);
        // Waits for a video from another category first, so the screen's cards have loaded before
        // show more is pressed.
        waitUntil(() -> texts(activity.findViewById(R.id.content), R.id.video_title).contains("Acoustic Sessions Live"));
        showMore(activity, "Entertainment");
        assertEquals(Arrays.asList("Behind the Scenes", "Comedy Night"), fullList(activity, "Entertainment"));
    }

    @Test
    public void topListsTheMostViewedFirst() throws Exception {
        MainActivity activity = openScreen(3);
        // Ten titles ordered by view count, including one video that belongs to none of the
        // categories.
        assertEquals(Arrays.asList("Derby Day Highlights", "Official channel trailer", "Inside a Macau Casino",
                "Summer Beats 2019", "Final Table Replay", "Night Drive Mix", "Comedy Night", "Blackjack Strategy",
                "Reading Tells", "Acoustic Sessions Live"), videoTitles(activity, 10));
    }

    @Test
    public void latestListsTheNewestFirst() throws Exception {
        MainActivity activity = openScreen(4);
        assertEquals(Arrays.asList("Dealing Cards Like a Pro", "Rooftop Pool Tour", "Slot Machine Myths"),
                videoTitles(activity, 3));
    }

    @Test
    public void searchShowsTheVideosMatchingTitleOrDescriptionInAnyCase() throws Exception {
        // Upper-case "CASINO" still matches. "Comedy Night" has no such word in its title, so it
        // can only match through its description.
        MainActivity activity = search("CASINO");
        assertEquals(Arrays.asList("Inside a Macau Casino", "Comedy Night"), videoTitles(activity, 2));
    }

    @Test
    public void searchWithNoMatchShowsTheErrorView() throws Exception {
        final MainActivity activity = search("zebra");
        // With no match the error view becomes visible and no video titles are shown.
        waitUntil(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertTrue(texts(activity.findViewById(R.id.content), R.id.video_title).isEmpty());
    }

    @Test
    public void withVideoDetailsUnavailableTopAndSearchShowNoVideos() throws Exception {
        server.refuse("/youtube/v3/videos");
        // The refusal set above holds for both screens, and openScreen starts a new activity for
        // each.
        for (MainActivity activity : Arrays.asList(openScreen(3), search("casino"))) {
            settle();
            assertEquals(Arrays.asList(), texts(activity.findViewById(R.id.content), R.id.video_title));
        }
    }

    @Test
    public void eachListScreenAsksForItsListOnce() throws Exception {
        // Counts build up during one test, since the server persists until @After: 2 after Top,
        // and 3 once the search adds its one request.
        openScreen(3);
        settle();
        // Top's first page, and the next one that its last card, shown on this tall screen, asks for.
        assertEquals(2, server.requests("/youtube/v3/search"));
        search("casino");
        settle();
        assertEquals(3, server.requests("/youtube/v3/search"));
        // Each show-more screen should make exactly one video details request.
        assertEquals(1, videoRequestsOfShowMore(openScreen(1), "Poker"));
        assertEquals(1, videoRequestsOfShowMore(openScreen(2), "Entertainment"));
    }

    private static MainActivity search(String query) throws Exception {
        MainActivity activity = openScreen(5);
        // The dialog opened by menu item 5, the search prompt.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) views(dialog.getWindow().getDecorView(), View.NO_ID).stream()
                .filter(view -> view instanceof EditText).findFirst().get()).setText(query);
        // The positive button stores the query and swaps in the results screen; idle runs that
        // transaction.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks "show more" on the card of this category once the screen shows it. */
    private static void showMore(final MainActivity activity, final String category) throws Exception {
        final View screen = activity.findViewById(R.id.content);
        waitUntil(() -> texts(screen, R.id.playlist_title).contains(category));
        List<View> titles = views(screen, R.id.playlist_title);
        // The card is taken as the title view's grandparent, so this depends on how the card
        // layout nests its title.
        View card = (View) titles.get(texts(screen, R.id.playlist_title).indexOf(category)).getParent().getParent();
        views(card, R.id.showMore).get(0).performClick();
    }

    /** How many video details requests clicking "show more" on this category's card makes. */
    private static int videoRequestsOfShowMore(final MainActivity activity, final String category) throws Exception {
        waitUntil(() -> texts(activity.findViewById(R.id.content), R.id.playlist_title).contains(category));
        settle();
        // Taken after settle has drained earlier requests, so the difference counts only what show
        // more causes.
        int before = server.requests("/youtube/v3/videos");
        showMore(activity, category);
        // Waits for the full list so its request has been made before counting.
        fullList(activity, category);
        settle();
        return server.requests("/youtube/v3/videos") - before;
    }

    private static List<String> fullList(final MainActivity activity, String category) throws Exception {
        final View screen = activity.findViewById(R.id.content);
        // The full list screen uses this recycler id whatever the category; it must be present,
        // visible and showing titles.
        waitUntil(() -> activity.findViewById(R.id.casino_recycler_view) != null
                && activity.findViewById(R.id.casino_recycler_view).getVisibility() == View.VISIBLE
                && !texts(screen, R.id.video_title).isEmpty());
        // The full screen shows only the chosen category's title.
        assertEquals(Arrays.asList(category), texts(screen, R.id.playlist_title));
        return texts(screen, R.id.video_title);
    }

    private static List<String> videoTitles(MainActivity activity, final int count) throws Exception {
        final View screen = activity.findViewById(R.id.content);
        // Waits for at least count titles but returns every shown one, so callers compare the
        // whole visible list.
        waitUntil(() -> texts(screen, R.id.video_title).size() >= count);
        return texts(screen, R.id.video_title);
    }
}

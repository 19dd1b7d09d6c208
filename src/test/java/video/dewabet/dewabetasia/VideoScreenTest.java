package video.dewabet.dewabetasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.dewabet.dewabetasia.activities.MainActivity;
import video.dewabet.dewabetasia.fragments.PlaylistFullRecyclerViewFragment;

@Config(qualifiers = "h3000dp")
public class VideoScreenTest extends AppTest {

    @Test
    public void aTappedTopCardPlaysWithItsDetailsAndCommentsAndASecondReplacesThem() throws Exception {
        MainActivity activity = openScreen(3);
        tapCard(activity, "Derby Day Highlights");
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.player);
        assertEquals("SportsVid01", player.getVideoId());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_area).getVisibility());
        View details = activity.findViewById(R.id.suggestions);
        assertEquals("Derby Day Highlights", texts(details, R.id.video_title).get(0));
        // The view count is shown with grouping commas and the word "views".
        assertEquals("120,450 views", texts(details, R.id.video_views).get(0));
        // The age depends on today's date, so only its form is checked: digits, then "year" or
        // "years", then "ago", as in "1 year ago" or "3 years ago".
        assertTrue(texts(details, R.id.video_time).get(0).matches("\\d+ years? ago"));
        showsComments(activity, Arrays.asList("That second goal!"));

        // Item 3 is clicked again, and the looper is idled so that the resulting screen change
        // runs before the next card is tapped.
        shadowOf(activity).clickMenuItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        tapCard(activity, "Final Table Replay");
        // The player reference was taken before the second tap, so the same fragment instance now
        // holds the second video.
        assertEquals("PokerVid001", player.getVideoId());
        showsComments(activity, Arrays.asList("The river card was brutal."));
    }

    @Test
    public void theLastSuggestionBringsTheNextPageAndACategoryButtonOpensTheCategory() throws Exception {
        MainActivity activity = openScreen(3);
        tapCard(activity, "Derby Day Highlights");
        RecyclerView suggestions = (RecyclerView) activity.findViewById(R.id.youtube_recycler_view);
        // Each tap on a suggestion reshuffles the suggestions; tap until they are the Music
        // playlist, the one with more than a page of videos.
        final List<Integer> insertedAt = new ArrayList<>();
        // Each pass registers one more observer through suggestionsShown, so insertedAt may get
        // duplicate entries. That does no harm, because the test later only asks contains(10).
        while (!suggestionsShown(suggestions, insertedAt).equals("Music")) {
            insertedAt.clear();
            views(suggestions, R.id.video_title).get(0).performClick();
        }
        // Scrolling to the last item makes the list fetch its next page. That page has arrived
        // once an insertion starts at position 10, meaning after ten items already shown.
        suggestions.scrollToPosition(suggestions.getAdapter().getItemCount() - 1);
        waitUntil(() -> insertedAt.contains(10));

        // The playlist title on a suggestion acts as the button for its category.
        views(suggestions, R.id.playlist_title).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PlaylistFullRecyclerViewFragment);
        assertEquals(Arrays.asList("Music"), texts(activity.findViewById(R.id.content), R.id.playlist_title));
    }

    @Test
    public void withVideoDetailsUnavailableATappedSuggestionLeavesNoSuggestions() throws Exception {
        MainActivity activity = openScreen(3);
        tapCard(activity, "Derby Day Highlights");
        final View suggestions = activity.findViewById(R.id.youtube_recycler_view);
        waitUntil(() -> !texts(suggestions, R.id.video_title).isEmpty());
        // From here every /youtube/v3/videos request gets a 503, so the details for the tapped
        // suggestion cannot load.
        server.refuse("/youtube/v3/videos");
        views(suggestions, R.id.video_title).get(0).performClick();
        settle();
        // With the details refused, the suggestions list ends up with no entries at all.
        assertEquals(Arrays.asList(), texts(suggestions, R.id.video_title));
    }

    /**
     * Waits until the suggestions show their first page, recording where the adapter inserts
     * items, and returns the category their buttons name.
     */
    private static String suggestionsShown(final RecyclerView suggestions, final List<Integer> insertedAt) throws Exception {
        // The observer is registered before the wait, so insertions made while the first page
        // arrives are recorded too.
        suggestions.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                insertedAt.add(positionStart);
            }
        });
        // isShown is true only when the list and all its ancestors are visible, so this also waits
        // for the list to appear on screen.
        waitUntil(() -> suggestions.isShown() && !texts(suggestions, R.id.playlist_title).isEmpty());
        return texts(suggestions, R.id.playlist_title).get(0);
    }
}

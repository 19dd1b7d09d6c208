/*
 * Opens a video from its card, opens the share popup, and checks that the popup's link field shows
 * the video's link and that each of the three share buttons starts an ACTION_SEND Intent whose
 * text carries that link.
 */
package video.dewabet.dewabetasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import video.dewabet.dewabetasia.activities.MainActivity;

@Config(qualifiers = "h3000dp")
public class ShareTest extends AppTest {
    private static final String LINK = "https://video-share.example/d/SportsVid01";

    @Test
    public void eachTargetSharesTheOpenedVideosLink() throws Exception {
        MainActivity activity = openScreen(3);
        tapCard(activity, "Derby Day Highlights");
        showsComments(activity, Arrays.asList("That second goal!"));
        activity.findViewById(R.id.share).performClick();
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(LINK, ((EditText) popup.findViewById(R.id.link)).getText().toString());

        popup.findViewById(R.id.facebook).performClick();
        assertSends(shadowOf(activity).getNextStartedActivity());
        popup.findViewById(R.id.gplus).performClick();
        // The Google+ button starts its Intent for a result, so it is taken from the for-result
        // queue; the other two buttons use a plain start.
        assertSends(shadowOf(activity).getNextStartedActivityForResult().intent);
        popup.findViewById(R.id.twitter).performClick();
        assertSends(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertSends(Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The Intent's text doubles as the failure message, so a mismatch shows what was sent. The
        // link only has to appear inside that text, since a title or description may come before
        // it.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT), intent.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
    }
}

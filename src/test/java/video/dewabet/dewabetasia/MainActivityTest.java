/*
 * Checks that the options menu lists the six screens in order followed by the login item. The
 * expected title is "Logged out" rather than the initial "Login", so a login status must have been
 * reported through showLogin during start.
 */
package video.dewabet.dewabetasia;

import static org.junit.Assert.assertEquals;

import android.view.Menu;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.dewabet.dewabetasia.activities.MainActivity;

public class MainActivityTest extends AppTest {

    @Test
    public void startsAndOffersEveryScreen() {
        MainActivity activity = start();
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Home", "Playlists", "Lists", "Top", "Latest", "Search", "Logged out"), titles);
    }
}

package video.dewabet.dewabetasia;

import static org.junit.Assert.assertEquals;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.dewabet.dewabetasia.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndOffersEveryScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Home", "Playlists", "Lists", "Top", "Latest", "Search", "Logged out"), titles);
    }
}

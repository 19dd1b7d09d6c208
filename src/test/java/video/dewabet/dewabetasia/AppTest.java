package video.dewabet.dewabetasia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;
import video.dewabet.dewabetasia.activities.MainActivity;

/**
 * Runs the app in Robolectric against the stand-in server, started afresh on a free port for each
 * test, with both settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;
    /** What any thread threw and left uncaught, which on a device stops the app. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server = ApiServer.start(0, Paths.get("stubs/channel.json"));
        System.setProperty("youtube.rootUrl", server.url());
        System.setProperty("catalogue.url", server.catalogueUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed", crashes.get(0));
        }
    }

    protected static MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Starts the app and picks the menu item at this index once Home has loaded. */
    protected static MainActivity openScreen(int item) throws Exception {
        final MainActivity activity = start();
        waitUntil(() -> activity.findViewById(R.id.playlist_recycler_view) != null);
        shadowOf(activity).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the title of the video card with this title once the list screen shows it. */
    protected static void tapCard(MainActivity activity, final String title) throws Exception {
        final View screen = activity.findViewById(R.id.content);
        waitUntil(() -> texts(screen, R.id.video_title).contains(title));
        views(screen, R.id.video_title).get(texts(screen, R.id.video_title).indexOf(title)).performClick();
    }

    /** Waits until the video screen's comments are these texts. */
    protected static void showsComments(MainActivity activity, final List<String> expected) throws Exception {
        final View comments = activity.findViewById(R.id.comments);
        waitUntil(() -> texts(comments, R.id.comment_text_view).equals(expected));
    }

    /** Runs the main looper, its clock and the app's background work until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    /** Lets the background work started so far finish, and runs the main looper ten seconds on. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The texts of the shown TextViews with this id under root, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        for (View view : views(root, id)) {
            found.add(((TextView) view).getText().toString());
        }
        return found;
    }

    /** The shown views with this id under root, in layout order. */
    protected static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), id));
            }
        }
        return found;
    }
}

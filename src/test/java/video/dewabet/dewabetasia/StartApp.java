/*
 * Treats Home as loaded once the playlist list has a first row whose own card list can be found.
 * Only then does it print the visible texts depth-first and draw the whole decor view onto a white
 * ARGB bitmap saved as PNG.
 */
package video.dewabet.dewabetasia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in server, lets Home load,
 * prints the texts on the screen and writes a picture of it to target/home.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class StartApp extends AppTest {

    @Test
    public void showHome() throws Exception {
        final View screen = start().getWindow().getDecorView();
        waitUntil(() -> {
            ViewGroup home = (ViewGroup) screen.findViewById(R.id.playlist_recycler_view);
            // The first row must also hold its nested card list. The outer list can have a child
            // before that row's contents exist.
            return home != null && home.getChildCount() > 0
                    && !views(home.getChildAt(0), R.id.playlist_card_recycler_view).isEmpty();
        });
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts transparent, so without this fill any area that nothing
        // draws on would stay transparent in the PNG.
        picture.eraseColor(Color.WHITE);
        screen.draw(new Canvas(picture));
        // FileOutputStream needs the target directory to exist already; a Maven build creates it.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/home.png");
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children, and INVISIBLE counts as hidden
        // just as GONE does. Only what would show on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are skipped, so no blank lines are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

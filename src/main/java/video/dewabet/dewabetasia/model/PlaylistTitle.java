/*
 * A list of strings paired with one title that is fixed at construction.
 */
package video.dewabet.dewabetasia.model;

import java.util.ArrayList;

public class PlaylistTitle extends ArrayList<String> {
    public final String title;

    public PlaylistTitle(String mtitle) {
        super();
        title = mtitle;
    }

}

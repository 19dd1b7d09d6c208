package video.dewabet.dewabetasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import video.dewabet.dewabetasia.activities.MainActivity;

@Config(qualifiers = "h3000dp")
public class SignInCommentsTest extends AppTest {
    private static final String ACCOUNT = "ann@example.com";

    @After
    public void forgetAccount() {
        Auth.GoogleSignInApi.signOut(null);
    }

    @Test
    public void signInAndOutFromTheVideoScreen() throws Exception {
        MainActivity activity = openVideo();
        activity.findViewById(R.id.Login).performClick();
        answerSignIn(activity, ACCOUNT);
        assertEquals(View.GONE, activity.findViewById(R.id.Login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llProfile).getVisibility());
        assertEquals(ACCOUNT, ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.imgProfilePic)).getDrawable());

        activity.findViewById(R.id.btn_sign_out).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llProfile).getVisibility());
    }

    @Test
    public void theMenuSignsInAndARestartSignsInSilentlyButAnAnswerWithoutAccountDoesNot() throws Exception {
        MainActivity activity = start();
        // Item id 6 is the item whose title loginItem reads back.
        shadowOf(activity).clickMenuItem(6);
        // An answer with no account name gives an unsuccessful sign-in result, so the menu keeps
        // its login title and the Login button stays visible.
        answerSignIn(activity, null);
        assertEquals("Click to LOGIN", loginItem(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Login).getVisibility());

        shadowOf(activity).clickMenuItem(6);
        answerSignIn(activity, ACCOUNT);
        assertEquals(ACCOUNT, loginItem(activity));
        assertEquals(ACCOUNT, loginItem(start()));
    }

    @Test
    public void aPostedCommentShowsWithEditAndDeleteWhileOthersHaveNeither() throws Exception {
        MainActivity activity = signedInOnVideo();
        post(activity, "What a match");
        showsComments(activity, Arrays.asList("That second goal!", "What a match"));
        View comments = activity.findViewById(R.id.comments);
        // Only the comment posted by ACCOUNT has Edit and Delete buttons, so each list holds
        // exactly one entry.
        assertEquals(Arrays.asList("Edit"), texts(comments, R.id.btn_edit));
        assertEquals(Arrays.asList("Delete"), texts(comments, R.id.btn_delete));
        // Index 1 is the new comment, which the order checked above puts after the existing one.
        assertEquals(ACCOUNT, texts(comments, R.id.author_text_view).get(1));

        // The own comment's card, recycled for the other comment, shows it plainly, also when it
        // was left in edit mode.
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.comments).getView();
        // A fresh holder is bound first to the own comment (position 1) and then to the other
        // comment (position 0). The second bind must take away the Delete button that the first
        // bind added.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 1);
        list.getAdapter().bindViewHolder(card, 0);
        assertEquals(Arrays.asList(), views(card.itemView, R.id.btn_delete));
        list.getAdapter().bindViewHolder(card, 1);
        // This puts the recycled card into edit mode before it is rebound to the other comment.
        views(card.itemView, R.id.btn_edit).get(0).performClick();
        list.getAdapter().bindViewHolder(card, 0);
        assertEquals(Arrays.asList("That second goal!"), texts(card.itemView, R.id.comment_text_view));
        // The plain text and the missing Update button show that the rebind left edit mode.
        assertEquals(Arrays.asList(), views(card.itemView, R.id.btn_update));
    }

    @Test
    public void ownCommentIsEditedThenDeleted() throws Exception {
        MainActivity activity = signedInOnVideo();
        post(activity, "What a match");
        showsComments(activity, Arrays.asList("That second goal!", "What a match"));
        View comments = activity.findViewById(R.id.comments);
        // Only one Edit button exists, the one on the own comment, so index 0 is that comment.
        views(comments, R.id.btn_edit).get(0).performClick();
        ((EditText) views(comments, R.id.edit_comment).get(0)).setText("What a goal");
        views(comments, R.id.btn_update).get(0).performClick();
        // The edited comment keeps its place after the existing one.
        showsComments(activity, Arrays.asList("That second goal!", "What a goal"));

        views(activity.findViewById(R.id.comments), R.id.btn_delete).get(0).performClick();
        showsComments(activity, Arrays.asList("That second goal!"));
    }

    @Test
    public void aRefusedPostShowsTheErrorText() throws Exception {
        final MainActivity activity = signedInOnVideo();
        // The server answers a blank comment with 400. The test waits for txterror because the
        // request completes later, and the comment list stays as it was.
        post(activity, "");
        waitUntil(() -> activity.findViewById(R.id.txterror).getVisibility() == View.VISIBLE);
        showsComments(activity, Arrays.asList("That second goal!"));
    }

    private static MainActivity openVideo() throws Exception {
        MainActivity activity = openScreen(3);
        tapCard(activity, "Derby Day Highlights");
        showsComments(activity, Arrays.asList("That second goal!"));
        return activity;
    }

    private static MainActivity signedInOnVideo() throws Exception {
        MainActivity activity = openVideo();
        activity.findViewById(R.id.Login).performClick();
        answerSignIn(activity, ACCOUNT);
        return activity;
    }

    private static void post(MainActivity activity, String comment) {
        ((EditText) activity.findViewById(R.id.edit_comment)).setText(comment);
        activity.findViewById(R.id.btn_comment).performClick();
    }

    /** Plays the sign-in screen: answers the sign-in intent with this account, or with none. */
    private static void answerSignIn(MainActivity activity, String account) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.getAction());
        Intent answer = new Intent();
        if (account != null) {
            answer.putExtra(GoogleSignInApi.EXTRA_ACCOUNT_NAME, account);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        // Idling the main looper runs whatever the activity posted while handling the result, so
        // the assertions that follow see the updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String loginItem(MainActivity activity) {
        // Idles first so that pending menu changes are applied before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu().findItem(6).getTitle().toString();
    }
}

/*
 * Shows a scrollable list of videos from one of eight built-in playlists, together with a panel
 * for the current video, a share popup and a comment box for a Google-signed-in user. On first
 * creation the first playlist loads, and shufflePlaylist swaps in a random one. reloadUi builds a
 * fresh RandomCardAdapter and starts a GetRandomAsyncTask; handleGetPlaylistResult appends each
 * page to the shared PlaylistVideos, and more pages are fetched as the adapter reports its last
 * item. Nearly all state sits in static fields, so the static entry points work only after
 * onCreateView has inflated the views and opened the preference files. Sign-in results enable the
 * comment box, and three AsyncTasks insert, update or delete comment threads through an
 * authenticated YouTube client built on each run.
 */
package video.dewabet.dewabetasia.fragments;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.PlusShare;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.api.services.youtube.model.Comment;
import com.google.api.services.youtube.model.CommentSnippet;
import com.google.api.services.youtube.model.CommentThread;
import com.google.api.services.youtube.model.CommentThreadSnippet;
import com.google.api.services.youtube.model.Video;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import video.dewabet.dewabetasia.Config;
import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.activities.MainActivity;
import video.dewabet.dewabetasia.adapters.RandomCardAdapter;
import video.dewabet.dewabetasia.async.GetRandomAsyncTask;
import video.dewabet.dewabetasia.model.PlaylistVideos;

/**
 * Serves both as click handler for the sign-in and sign-out buttons and as failure listener for
 * the auto-managed GoogleApiClient. An instance is also kept in a static field so that static
 * methods can start sign-in through it.
 */
public class RandomRecyclerViewFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Candidate playlists. shufflePlaylist picks one by an index from 0 to 7, and
     * onActivityCreated falls back to the first entry. Adding or removing entries means changing
     * the hard-coded index list in shufflePlaylist to match.
     */
    private static final String[] YOUTUBE_PLAYLISTS = {"PL4YOL_ByGgwmae9IeGfQMiT8JSIKiMKBg", "PL4YOL_ByGgwkDP2TN30KgUnjovltqzc1X",
            "PL4YOL_ByGgwkBKWAT7vSa6QGl0R4AUCXW", "PL4YOL_ByGgwlD4mJIphgiJCx5U_c2pA9u",
            "PL4YOL_ByGgwkxutJAKFyXeAci5_9Tg9y1", "PL4YOL_ByGgwnFiqyXIuECSoYZ4YbfX-bh",
            "PL4YOL_ByGgwlZcencbHWDiYDJllbpBtWb", "PL4YOL_ByGgwmwDAoWYkNTas-3gt-KPDHl"};
    /**
     * The transport and the JSON factory below are shared by every comment task when it builds its
     * own YouTube client.
     */
    private static final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    private static final JsonFactory jsonFactory = new GsonFactory();
    /**
     * Bundle key under which newInstance stores the playlist IDs and onCreate reads them back.
     */
    private static final String ARG_YOUTUBE_PLAYLIST_IDS = "YOUTUBE_PLAYLIST_IDS";
    /**
     * Request code sent with the Google+ share intent, which is started from the host activity.
     */
    public static final int SHARE_REQUEST_CODE = 1002;
    /**
     * Assigned in onAttach and again in onActivityCreated. InsertCommentTask uses it to post its
     * error display back to the UI thread.
     */
    private static FragmentActivity mContext;
    /**
     * Static, so it outlives fragment re-creation. onActivityCreated reuses it without a new fetch
     * whenever it is non-null.
     */
    private static PlaylistVideos mPlaylistVideos;
    private static YouTubePlayer YPlayer;
    private static RandomCardAdapter mPlaylistCardAdapter;
    private static RecyclerView mRecyclerView;
    private static RecyclerView.LayoutManager mLayoutManager;
    private static YouTubePlayerSupportFragment youTubePlayerFragment;
    private static ProgressBar spinner;
    /**
     * Client handed in through newInstance and used for playlist fetches. The comment tasks
     * instead build their own account-bound client into youtube.
     */
    private static YouTube mYouTubeDataApi;
    /**
     * Index into YOUTUBE_PLAYLISTS last chosen by shufflePlaylist.
     */
    private static int id;
    private static YouTube youtube;
    /**
     * Account from the last successful sign-in. It is passed to every comment task, so a comment
     * call made before any sign-in passes a null account.
     */
    private static Account account;
    /**
     * Tells onActivityResult which sign-in flow returned. RC_SIGN_IN updates only this fragment's
     * panel. RC_SIGN_IN_HOME also reports the login state to MainActivity.
     */
    private static final int RC_SIGN_IN = 7;
    private static final int RC_SIGN_IN_HOME = 6;

    /**
     * Assigned in onCreateView. preferences holds the current video, pref holds the comment to
     * edit, and sharedPreferences is opened on the delete file.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences pref;
    private static SharedPreferences sharedPreferences;
    /**
     * The current video's details as last read by getPreference. videoID is what the share links
     * and new comments point at.
     */
    private static String videoTitle;
    private static String videoViews;
    private static String videoPublishedAt;
    private static TextView youtube_title;
    private static TextView youtube_views;
    private static TextView youtube_publishedAt;

    /**
     * Makes the share handlers call MainActivity.notClicked on the first share and clickedShare on
     * later ones.
     */
    private boolean clicked = false;
    Button login;

    private ImageView imgProfilePic;
    private TextView txtName;
    private LinearLayout llProfileLayout;
    private ShareDialog shareDialog;
    AccessToken token;
    /**
     * Inputs for the update and delete tasks. They are stored statically before each task starts,
     * and the task reads them when it runs rather than taking them as parameters.
     */
    private static String videoIdforComment;
    private static String updateComment;
    private static String idDelete;

    EditText link;
    Button playlist_title;
    private static String videoID;
    private String[] mPlaylistIds;
    private static GoogleApiClient mGoogleApiClient;
    private Button btnSignIn, btnSignOut, btnComment;
    /**
     * This instance, kept so that the static signInHome can start an activity for result. The
     * result then arrives at this fragment's onActivityResult.
     */
    private static RandomRecyclerViewFragment activity;
    private EditText editComment;
    ImageView shareFb;
    ImageView shareGoogle;
    ImageView shareTwitter;
    private TextView txtError;
    Toolbar mToolbar;

    /**
     * Stores the host only when it is a FragmentActivity, as the type of mContext requires. Any
     * other host leaves the previous value in place.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentActivity) {
            //If using the support library (otherwise remove this check)
            mContext = (FragmentActivity) activity;
        }
    }


    /**
     * Static constructor to generate a new fragment object of this type.
     *
     * @param playlistIds YouTube playlists to fetch videos from
     */
    public static RandomRecyclerViewFragment newInstance(YouTube youtube, String[] playlistIds) {
        // The playlist IDs travel in the arguments bundle, so they survive re-creation. The API
        // client is set on a static field shared by all instances.
        RandomRecyclerViewFragment fragment = new RandomRecyclerViewFragment();

        // Add arguments
        Bundle args = new Bundle();
        args.putStringArray(ARG_YOUTUBE_PLAYLIST_IDS, playlistIds);
        fragment.setArguments(args);

        // Set the YouTube Data API object for futher API access
        fragment.setYouTubeDataApi(youtube);

        return fragment;
    }

    /**
     * Writes a static field, so setting it through one instance changes it for every instance of
     * this fragment.
     */
    public void setYouTubeDataApi(YouTube youtube) {
        RandomRecyclerViewFragment.mYouTubeDataApi = youtube;
    }
   
    /**
     * Retaining the instance keeps mPlaylistIds across configuration changes. When the fragment
     * has no arguments, mPlaylistIds stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make the fragment retain state between activity re-creations
        setRetainInstance(true);

        if (this.getArguments() != null) {
            // Set the playlists for this fragment from the arguments bundle
            mPlaylistIds = this.getArguments().getStringArray(ARG_YOUTUBE_PLAYLIST_IDS);
        }
    }

    /**
     * Reloads the current video's ID, title, views and publish date from the "youtube" preferences
     * into the static fields used by sharing and commenting, then shows the three strings passed
     * in. It needs onCreateView to have run first, since preferences and the text views are null
     * before that. A missing key reads as an empty string.
     */
    public static void getPreference(String videotitle, String videoviews, String videopublishedAt) {

        videoID = preferences.getString("yvideoID", "");
        videoTitle = preferences.getString("yvideoTitle", "");
        videoViews = preferences.getString("yvideoViews", "");
        videoPublishedAt = preferences.getString("yvideoPublishedAt", "");

        youtube_title.setText(videotitle);
        youtube_views.setText(videoviews);
        youtube_publishedAt.setText(videopublishedAt);


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Published first so that signInHome and the comment paths can reach this instance.
        activity = this;

        // Initialises the Facebook SDK, and once it is ready only logs whether a current access
        // token exists.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext(), new FacebookSdk.InitializeCallback() {

            @Override

            public void onInitialized() {

                token = AccessToken.getCurrentAccessToken();

                if (token == null) {

                    Log.d("DataMap", "not log in yet");

                } else {

                    Log.d("DataMap", "Logged in");

                }

            }
        });

        // Built on this fragment, so the Facebook share dialog reports back through it.
        shareDialog = new ShareDialog(this);

        // Turns off Picasso's debug source indicators on loaded images.
        Picasso.with(getActivity()).setIndicatorsEnabled(false);

        // getPreference reads the "youtube" file, and updateComment reads the "updateComment" file.
        preferences = getActivity().getSharedPreferences("youtube", Context.MODE_PRIVATE);
        pref = getActivity().getSharedPreferences("updateComment", Context.MODE_PRIVATE);
        sharedPreferences = getActivity().getSharedPreferences("deleteComment", Context.MODE_PRIVATE);

        final View rootView = inflater.inflate(R.layout.activity_youtube, container, false);

        login = (Button) rootView.findViewById(R.id.Login);
        // This listener is replaced later in this method, because the same Login view is given
        // this fragment as its click listener, so a tap starts sign-in rather than a comment
        // refresh.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.refreshComment();
            }
        });


        // Set up the recycler view for this fragment
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.youtube_recycler_view);


        // Only the delayed task in shufflePlaylist makes the list visible and hides the spinner
        // again.
        mRecyclerView.setVisibility(View.GONE);
        spinner = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        spinner.setVisibility(View.VISIBLE);


        // Held in static fields so that the static getPreference can update these views.
        youtube_title = (TextView) rootView.findViewById(R.id.video_title);
        youtube_views = (TextView) rootView.findViewById(R.id.video_views);
        youtube_publishedAt = (TextView) rootView.findViewById(R.id.video_time);


        // Each tap inflates a new popup with Facebook, Google+ and Twitter targets and a link
        // field. Every target reads videoID and videoTitle when it is tapped.
        final ImageView share = (ImageView) rootView.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View popupView = layoutInflater.inflate(R.layout.pop_up, null);

                FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());

                shareFb = (ImageView) popupView.findViewById(R.id.facebook);

                token = AccessToken.getCurrentAccessToken();

                shareFb = (ImageView) popupView.findViewById(R.id.facebook);
                shareFb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle("ExampleVideo")
                                .setContentDescription(videoTitle).setContentUrl(Uri.parse("https://video-share.example/d/" + videoID))
                                .setImageUrl(Uri.parse("http://img.youtube.com/vi/" + videoID + "/0.jpg")).build();
                        shareDialog.show(content);
                        // While the flag is false a share reports notClicked, and after that
                        // clickedShare. The flag is never reset within this instance.
                        if (clicked) {
                            MainActivity.clickedShare();
                        } else {
                            MainActivity.notClicked();
                        }
                        clicked = true;

                    }
                });

                shareGoogle = (ImageView) popupView.findViewById(R.id.gplus);
                shareGoogle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PlusShare.Builder builder = new PlusShare.Builder(getActivity());
                        builder.setText(videoTitle);
                        builder.setType("text/plain");
                        builder.setContentUrl(Uri.parse("https://video-share.example/d/" + videoID));
                        builder.setContentDeepLinkId("https://video-share.example/d/" + videoID);
                        Intent shareIntent = builder.getIntent();
                        // Started from the activity, so the result goes to the activity's
                        // onActivityResult and not to this fragment's.
                        getActivity().startActivityForResult(shareIntent, SHARE_REQUEST_CODE);
                        clicked = true;

                    }
                });

                shareTwitter = (ImageView) popupView.findViewById(R.id.twitter);
                shareTwitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TweetComposer.Builder builder = new TweetComposer.Builder(getActivity()).text(videoTitle + " " +
                                "https://video-share.example/d/" + videoID);

                        builder.image(Uri.parse("http://img.youtube.com/vi/" + videoID + "/0.jpg"));

                        builder.show();

                        if (clicked) {
                            MainActivity.clickedShare();
                        } else {
                            MainActivity.notClicked();
                        }
                        clicked = true;

                    }
                });

                link = (EditText) popupView.findViewById(R.id.link);
                // Fills the copyable link field with the same URL that the share targets use.
                link.setText("https://video-share.example/d/" + videoID);

                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Shown centred vertically in the window, offset by 30 horizontally and -30
                // vertically.
                popupWindow.showAtLocation(share, Gravity.CENTER_VERTICAL, 30, -30);

                MainActivity.notClicked();

                // These flags are set after the popup is shown, so update is needed to apply them
                // to the visible window.
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(true);
                popupWindow.update();
                // Every touch delivered to the popup calls MainActivity.clickedShare. Only an
                // outside touch dismisses the popup, and returning true consumes that event.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        MainActivity.clickedShare();
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

            }
        });


        // Setup the recyclerview's layout based upon the information on the theme
        Resources resources = getResources();
        // Tablets get a staggered grid with the column count from resources, and other devices get
        // a single vertical list.
        if (resources.getBoolean(R.bool.isTablet)) {
            mLayoutManager = new StaggeredGridLayoutManager(resources.getInteger(R.integer.columns),
                    StaggeredGridLayoutManager.VERTICAL);
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }

        mRecyclerView.setLayoutManager(mLayoutManager);



        btnSignIn = (Button) rootView.findViewById(R.id.Login);
        btnSignOut = (Button) rootView.findViewById(R.id.btn_sign_out);
        llProfileLayout = (LinearLayout) rootView.findViewById(R.id.llProfile);
        imgProfilePic = (ImageView) rootView.findViewById(R.id.imgProfilePic);
        txtName = (TextView) rootView.findViewById(R.id.txtName);
        editComment = (EditText) rootView.findViewById(R.id.edit_comment);
        btnComment = (Button) rootView.findViewById(R.id.btn_comment);
        txtError = (TextView) rootView.findViewById(R.id.txterror);

        txtError.setMovementMethod(LinkMovementMethod.getInstance());
        txtError.setVisibility(View.GONE);

        // These listeners route both buttons to onClick, which tells them apart by view ID.
        btnSignIn.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);



        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(YouTubeScopes.YOUTUBE_FORCE_SSL))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(FacebookSdk.getApplicationContext())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        return rootView;

    }

    // Load the random playlist
    public static void shufflePlaylist() {

        // Shows the spinner and schedules the list to appear after a fixed 10-second delay, then
        // loads a randomly chosen playlist. The reveal depends only on the timer, not on the fetch
        // finishing.
        spinner.setVisibility(View.VISIBLE);

        // Bound to the calling thread's looper, so shufflePlaylist must run on a thread that has
        // one, normally the main thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                spinner.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

            }
        }, 10000);

        Random randomGenerator = new Random();


        // The indices 0 to 7 as strings. The picked string is parsed back to an int: if nextInt(8)
        // returns 5, "5" is picked and YOUTUBE_PLAYLISTS[5] is loaded.
        ArrayList<String> list = new ArrayList<String>() {
            {
                add("0");
                add("1");
                add("2");
                add("3");
                add("4");
                add("5");
                add("6");
                add("7");
            }
        };

        String index = list.get(randomGenerator.nextInt(list.size()));

        id = Integer.parseInt(index);

        // A new PlaylistVideos replaces the old one, so earlier pages are discarded before the
        // fetch begins.
        mPlaylistVideos = new PlaylistVideos(YOUTUBE_PLAYLISTS[id]);
        reloadUi(mPlaylistVideos, true);

    }


    /**
     * Reuses the static playlist when one exists and rebuilds only the adapter, so rotation does
     * not start a new fetch. Otherwise it starts with playlist index 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        // If data has been retrieved, reload the existing playlist
        if (mPlaylistVideos != null) {
            reloadUi(mPlaylistVideos, false);
        } else { // else load the first built-in playlist and display it
            mPlaylistVideos = new PlaylistVideos(YOUTUBE_PLAYLISTS[0]);
            reloadUi(mPlaylistVideos, true);
        }
    }


    // Helper method to reload the UI with the given playlist
    private static void reloadUi(final PlaylistVideos playlistVideos, boolean fetchPlaylist) {

        // Initialize the card adapter for the current playlist
        initCardAdapter(playlistVideos);

        // Fetch the next data packet for the current playlist
        if (fetchPlaylist) {
            // onPostExecute runs on the main thread, so appending results and notifying the
            // adapter happen there. The arguments are the playlist ID and the page token to
            // request.
            new GetRandomAsyncTask(mYouTubeDataApi) {
                @Override
                public void onPostExecute(Pair<String, List<Video>> result) {
                    handleGetPlaylistResult(playlistVideos, result);
                }
            }.execute(playlistVideos.playlistId, playlistVideos.getNextPageToken());
        }
    }


    /**
     * Builds a new adapter over the given list on each call and replaces any earlier one on the
     * RecyclerView. The last-item callback fetches the next page using the token stored in the
     * list.
     */
    private static void initCardAdapter(final PlaylistVideos playlistVideos) {
        mPlaylistCardAdapter = new RandomCardAdapter(playlistVideos,
                new LastItemReachedListener() {
                    @Override
                    public void onLastItem(int position, String nextPageToken) {

                        // When the last item in the list is reached, asynchronously
                        // load the next packet of data
                        new GetRandomAsyncTask(mYouTubeDataApi) {
                            @Override
                            public void onPostExecute(Pair<String, List<Video>> result) {
                                handleGetPlaylistResult(playlistVideos, result);
                            }
                        }.execute(playlistVideos.playlistId, playlistVideos.getNextPageToken());
                    }
                });

        mRecyclerView.setAdapter(mPlaylistCardAdapter);
    }

    /**
     * A null result leaves the list unchanged. Otherwise the insert position is taken before
     * adding: with 20 items held and 10 returned, the adapter is told of 10 items inserted from
     * position 20, and the stored token becomes the result's first element.
     */
    private static void handleGetPlaylistResult(PlaylistVideos playlistVideos, Pair<String, List<Video>> result) {
        if (result != null) {
            int positionStart = playlistVideos.size();
            playlistVideos.setNextPageToken(result.first);
            playlistVideos.addAll(result.second);
            mPlaylistCardAdapter.notifyItemRangeInserted(positionStart, result.second.size());
        }
    }

    /**
     * Static entry point that starts Google sign-in with RC_SIGN_IN_HOME through the saved
     * instance. It needs onCreateView to have run, so that activity and mGoogleApiClient are set.
     */
    public static void signInHome() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN_HOME);
    }


    /**
     * Same intent as signInHome, but with RC_SIGN_IN, so only this fragment's panel reacts to the
     * result.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * The UI resets only when the asynchronous sign-out callback fires. That callback also hides
     * any earlier comment error.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        updateUI(false);
                        txtError.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * On success, saves the display name in the "account" preferences, keeps the account for the
     * comment tasks, fills the profile panel and wires the comment button. On failure it only
     * shows the sign-in button again.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("DataMap", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();

            SharedPreferences preferences = FacebookSdk.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("accountname", acct.getDisplayName());
            editor.apply();

            Log.e("DataMap", "display name: " + acct.getDisplayName());
            Log.e("DataMap", "userid " + acct.getId());
            Log.e("DataMap", "account " + acct.getAccount().name);
            Log.e("DataMap", "type " + acct.getAccount().type);

            String personName = acct.getDisplayName();
            account = acct.getAccount();

            txtName.setText(personName);
            editComment.setHint("  Add comment...");
            editComment.setHintTextColor(getResources().getColor(R.color.colorLightGray));

            // The listener is set only after a successful sign-in, so the comment button does
            // nothing before then. The text passes through the "insert" preference file, where
            // InsertCommentTask reads it back, and the box is cleared at once, before the insert's
            // outcome is known.
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String comment = editComment.getText().toString();
                    editComment.setText("");


                    SharedPreferences preferences = FacebookSdk.getApplicationContext().getSharedPreferences("insert", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("comment", comment);
                    editor.apply();

                    InsertCommentTask task = new InsertCommentTask();
                    task.execute(account);

                }
            });

            // When the account has no photo, getPhotoUrl returns null and toString throws, so the
            // catch shows the bundled profile drawable instead.
            try {
                String img_url = acct.getPhotoUrl().toString();
                Log.e("DataMap", "Name: " + personName + ", Image: " + img_url);

                Glide.with(FacebookSdk.getApplicationContext())
                        .load(img_url)
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgProfilePic);


            } catch (Exception e) {

                imgProfilePic.setImageResource(R.drawable.profile);

            }

            updateUI(true);

        } else {
            // Signed out
            updateUI(false);
        }
    }

    /**
     * Handles only the Login and sign-out buttons registered in onCreateView. Any other view ID is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Login:
                signIn();
                break;

            case R.id.btn_sign_out:
                signOut();
                break;

        }

    }


    /**
     * Only sign-in intents started through this fragment arrive here. Both sign-in codes run
     * handleSignInResult, and RC_SIGN_IN_HOME first runs handleSignInResultFirst to report the
     * login state to MainActivity. The two codes differ, so at most one branch runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

        if (requestCode == RC_SIGN_IN_HOME) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResultFirst(result);
            handleSignInResult(result);
        }
    }

    /**
     * Reports the cached sign-in from onStart to MainActivity: the display name on success, or the
     * text "Logged out" otherwise.
     */
    private void handleSignInResultHome(GoogleSignInResult result) {
        Log.d("DataMap", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("DataMap", "display name: " + acct.getDisplayName());

            Log.e("DataMap", "userid " + acct.getId());

            Log.e("DataMap", "account " + acct.getAccount().name);

            Log.e("DataMap", "type " + acct.getAccount().type);

            updateUIHome(true, acct.getDisplayName());

        } else {
            // Signed out
            String msg = "Logged out";
            updateUIHome(false, msg);

        }

    }

    /**
     * Works like handleSignInResultHome, but goes through updateUIFirst and passes "Click to
     * LOGIN" when sign-in failed.
     */
    private void handleSignInResultFirst(GoogleSignInResult result) {
        Log.d("DataMap", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("DataMap", "display name: " + acct.getDisplayName());

            Log.e("DataMap", "userid " + acct.getId());

            Log.e("DataMap", "account " + acct.getAccount().name);

            Log.e("DataMap", "type " + acct.getAccount().type);

            updateUIFirst(true, acct.getDisplayName());

        } else {
            // Signed out
            String msg = "Click to LOGIN";
            updateUIFirst(false, msg);

        }

    }

    /**
     * Passes the signed-in name to MainActivity.signIn, or the failure text to notsignIn, then
     * toasts the outcome.
     */
    private void updateUIHome(boolean isSignedIn, String signIn) {
        if (isSignedIn) {

            MainActivity.signIn(signIn);
            Toast.makeText(getActivity(), "Logged in as " + signIn,
                    Toast.LENGTH_SHORT).show();


        } else {
            MainActivity.notsignIn(signIn);
            Toast.makeText(getActivity(), "Not Logged in",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Differs from updateUIHome only in calling MainActivity.signInFirst on success.
     */
    private void updateUIFirst(boolean isSignedIn, String signIn) {
        if (isSignedIn) {

            MainActivity.signInFirst(signIn);
            Toast.makeText(getActivity(), "Logged in as " + signIn,
                    Toast.LENGTH_SHORT).show();


        } else {
            MainActivity.notsignIn(signIn);
            Toast.makeText(getActivity(), "Not Logged in",
                    Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Tries a silent sign-in each time the fragment starts. Only a result that is already done is
     * handled here; a pending result gets no callback, so the panel keeps its current state.
     */
    @Override
    public void onStart() {
        super.onStart();

        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d("DataMap", "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
            handleSignInResultHome(result);

        }
    }

    /**
     * Only logs the failure. No UI state changes.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d("DataMap", "onConnectionFailed:" + connectionResult);

    }

    /**
     * Shows either the sign-in button or the profile panel; after each call exactly one of the two
     * is visible.
     */
    private void updateUI(boolean isSignedIn) {
        if (isSignedIn) {
            btnSignIn.setVisibility(View.GONE);
            llProfileLayout.setVisibility(View.VISIBLE);

        } else {

            btnSignIn.setVisibility(View.VISIBLE);
            llProfileLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Reads the comment thread ID and the new text from the "updateComment" preferences into
     * static fields, then starts UpdateCommentTask for the signed-in account. Missing keys become
     * empty strings.
     */
    public static void updateComment() {


        videoIdforComment = pref.getString("id", "");
        updateComment = pref.getString("comment", "");
        System.out.println(videoIdforComment);

        UpdateCommentTask updatetask = new UpdateCommentTask();
        updatetask.execute(account);

    }


    /**
     * The task reads idDelete when it runs, not when it is created, so the most recently stored ID
     * is the one sent.
     */
    public static void deleteComment(String id) {

        idDelete = id;

        DeleteCommentTask task = new DeleteCommentTask();
        task.execute(account);

    }


    /**
     * Builds an OAuth2 credential for the given account with the force-SSL scope and deletes the
     * comment whose ID is in idDelete. I/O errors are only printed, and the task's result is null
     * in every case.
     */
    public static class DeleteCommentTask extends AsyncTask<Account, Void, CommentThread> {

        @Override
        protected CommentThread doInBackground(Account... params) {
            List<String> scopes = Lists.newArrayList(YouTubeScopes.YOUTUBE_FORCE_SSL);


            // assign credentials to the YouTube object
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(FacebookSdk.getApplicationContext(), scopes);
            // params[0] is the account passed to execute.
            credential.setSelectedAccount(params[0]);
            youtube = new YouTube.Builder(transport, jsonFactory, credential)
                    .setRootUrl(Config.youtubeRootUrl())
                    .setApplicationName("ExampleVideo Video").build();


            try {
                YouTube.Comments.Delete commentsDeleteRequest = youtube.comments().delete(idDelete);

                System.out.println(commentsDeleteRequest.execute());

                // Called from the background thread, and only when the delete request did not
                // throw.
                MainActivity.refreshComment();


            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends a commentThreads update with part "snippet", carrying the thread ID and the new
     * top-level text. Its result is null whether or not the request succeeds.
     */
    public static class UpdateCommentTask extends AsyncTask<Account, Void, CommentThread> {

        @Override
        protected CommentThread doInBackground(Account... params) {

            List<String> scopes = Lists.newArrayList(YouTubeScopes.YOUTUBE_FORCE_SSL);


            // assign credentials to the YouTube object
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(FacebookSdk.getApplicationContext(), scopes);
            credential.setSelectedAccount(params[0]);
            youtube = new YouTube.Builder(transport, jsonFactory, credential)
                    .setRootUrl(Config.youtubeRootUrl())
                    .setApplicationName("ExampleVideo Video").build();

            CommentThread commentThread = new CommentThread();

            // The thread is identified by the ID read from preferences. Only the top-level
            // comment's text is filled in the snippet.
            commentThread.set("id", videoIdforComment);

            CommentThreadSnippet indevCommentThreadSnippet = new CommentThreadSnippet();

            Comment indevComment = new Comment();
            CommentSnippet indevCommentSnippet = new CommentSnippet();

            indevCommentSnippet.set("textOriginal", updateComment);

            indevComment.setSnippet(indevCommentSnippet);
            indevCommentThreadSnippet.setTopLevelComment(indevComment);
            commentThread.setSnippet(indevCommentThreadSnippet);

            try {
                YouTube.CommentThreads.Update commentThreadsUpdateRequest = youtube.commentThreads().update("snippet", commentThread);

                CommentThread response = commentThreadsUpdateRequest.execute();

                System.out.println(response);

                // Reached only when the update request returned without an IOException.
                MainActivity.refreshComment();


            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;

        }
    }

    // insert Comment
    private class InsertCommentTask extends AsyncTask<Account, Void, CommentThread> {


        /**
         * Builds an authenticated client, reads the text saved by the comment button from the
         * "insert" preferences, and posts a new top-level comment on videoID. It returns the built
         * request object on success and null on failure.
         */
        @Override
        protected CommentThread doInBackground(Account... params) {

            // get Credentials including scopes to manage youtube account of user

            List<String> scopes = Lists.newArrayList(YouTubeScopes.YOUTUBE_FORCE_SSL);


            // assign credentials to the YouTube object
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(FacebookSdk.getApplicationContext(), scopes);
            credential.setSelectedAccount(params[0]);
            youtube = new YouTube.Builder(transport, jsonFactory, credential)
                    .setRootUrl(Config.youtubeRootUrl())
                    .setApplicationName("ExampleVideo Video").build();


            SharedPreferences preferences = FacebookSdk.getApplicationContext().getSharedPreferences("insert", Context.MODE_PRIVATE);
            String comment = preferences.getString("comment","");


            CommentThread commentThread = new CommentThread();

            CommentThreadSnippet indevCommentThreadSnippet = new CommentThreadSnippet();
            // The thread snippet carries a fixed channel ID, and the top-level comment carries the
            // video ID set below.
            indevCommentThreadSnippet.set("channelId", "UCMao0-mmrdRxr6Toxrm-55w");


            Comment indevComment = new Comment();
            CommentSnippet indevCommentSnippet = new CommentSnippet();

            indevCommentSnippet.set("textOriginal", comment);


            // videoID is read when the task runs, so a video change between the tap and the run
            // changes the target.
            indevCommentSnippet.set("videoId", videoID);
            System.out.println("videoId " + videoID);


            indevComment.setSnippet(indevCommentSnippet);
            indevCommentThreadSnippet.setTopLevelComment(indevComment);
            commentThread.setSnippet(indevCommentThreadSnippet);

            try {
                // make a call to YouTube API to insert a comment
                YouTube.CommentThreads.Insert commentThreadsInsertRequest = youtube.commentThreads().insert("snippet", commentThread);

                //Execute the youtube call and create the CommentThread object to return
                CommentThread response = commentThreadsInsertRequest.execute();
                System.out.println(response);

                MainActivity.refreshComment();

            } catch (IOException e) {
                e.printStackTrace();
                // doInBackground runs off the main thread, so the error text is shown through
                // runOnUiThread. It stays visible until signOut hides it.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        txtError.setVisibility(View.VISIBLE);

                    }
                });
                // Nulling it makes the task's result null whenever the insert failed.
                commentThread = null;

            }

            return commentThread;

        }

    }

    // Callback invoked when the last item of the list is reached
    public interface LastItemReachedListener {
        /**
         * Implemented in initCardAdapter. The adapter supplies the position and nextPageToken
         * values.
         */
        public void onLastItem(int position, String nextPageToken);
    }
}

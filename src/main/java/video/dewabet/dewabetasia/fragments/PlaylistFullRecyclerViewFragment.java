package video.dewabet.dewabetasia.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.squareup.picasso.Picasso;

import java.util.List;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.adapters.PlaylistFullCardAdapter;
import video.dewabet.dewabetasia.async.GetPlaylistAsyncTask;
import video.dewabet.dewabetasia.model.Playlist;

public class PlaylistFullRecyclerViewFragment extends Fragment {

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment. The progress runnables posted here touch views, so that thread must be the UI
     * thread.
     */
    private Handler handler = new Handler();
    private static final String ARG_YOUTUBE_PLAYLIST_IDS = "YOUTUBE_PLAYLIST_IDS";
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PlaylistFullCardAdapter mPlaylistCardAdapter;
    /**
     * Static, so every instance shares it. It points at the title view of whichever instance ran
     * onCreateView last.
     */
    private static TextView playlistTitle;
    private String[] mPlaylistIds;
    private YouTube mYouTubeDataApi;
    FragmentActivity mContext;
    private String mPlaylistTitle;
    private Playlist mPlaylistVideos;
    private RelativeLayout relativeLayout;
    private ProgressBar mProgress;
    private TextView tv;
    Toolbar mToolbar;
    private YouTubePlayer YPlayer;
    private static String title;
    /**
     * Shared by the counting thread and the runnables it posts. Each runnable reads it when it
     * runs, so the percentage shown can be ahead of the value at the time of posting.
     */
    int pStatus = 0;

    /**
     * A listener interface implemented by the container Activity or parent Fragment to listen to
     * when the user scrolls to the bottom of the list of videos in this RecyclerView.
     */
    public interface LastItemReachedListener{
        void onLastItem(int currentLastItemIndex, String nextPageToken);
    }


    /**
     * When the fragment is attached to it's parent, save a reference to the
     * parent activity to be able to use it's context later on.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentActivity) {
            // cast activity to your context
            mContext = (FragmentActivity) activity;
        }
    }

    /**
     * Use this factory method to create a new instance of
     * PlaylistFullRecyclerViewFragment.
     * @param youTubeDataApi The shared youtube api installed
     * @param playlistTitle The title of the playlist to show in this recycler view
     * @return An instance of PlaylistFullRecyclerViewFragment used to show the playlist
     */
    public static PlaylistFullRecyclerViewFragment newInstance(YouTube youTubeDataApi, String playlistTitle) {
        PlaylistFullRecyclerViewFragment fragment = new PlaylistFullRecyclerViewFragment();
        final Bundle args = new Bundle();
        args.putString(title, playlistTitle);
        fragment.setArguments(args);
        fragment.setYouTubeDataApi(youTubeDataApi);
        return fragment;
    }

    /**
     * Set the youtube api object. This is used to perform youtube data api operations with
     * @param api An instance of the youtube data api.
     */
    public void setYouTubeDataApi(YouTube api){
        mYouTubeDataApi = api;
    }

    public PlaylistFullRecyclerViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment instance across configuration changes such as landscape to portrait
        setRetainInstance(true);

        if (getArguments() != null) {
            mPlaylistTitle = getArguments().getString(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picasso.with returns a shared instance, so this turns off the debug colour markers on
        // images for the whole app, not only for this screen.
        Picasso.with(getActivity()).setIndicatorsEnabled(false);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_playlistfull_container, container, false);
        playlistTitle=(TextView)rootView.findViewById(R.id.playlist_title);
        mRecyclerView = (RecyclerView )rootView.findViewById(R.id.casino_recycler_view);
        relativeLayout = (RelativeLayout)rootView.findViewById(R.id.progressBar_layout);
        tv=(TextView)rootView.findViewById(R.id.tv);
        final Drawable draw = rootView.getResources().getDrawable(R.drawable.circular);

        mProgress=(ProgressBar) rootView.findViewById(R.id.progressBar1);
        // Max is 100, so pStatus maps directly to a percentage. The secondary track is filled to
        // the full max.
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(100);
        mProgress.setMax(100);
        mProgress.setProgressDrawable(draw);
        // The list stays hidden until the delayed runnable below swaps it in for the progress
        // layout.
        mRecyclerView.setVisibility(View.GONE);
        playlistTitle.setText(mPlaylistTitle);

        // Count the progress indicator up to 100%
        new Thread(new Runnable() {
            public void run() {
                // 100 steps at 80 ms each take about 8000 ms, which is why the reveal below is
                // delayed by 8000 ms. Change both together.
                while (pStatus<100) {

                    pStatus++;
                    // The loop runs off the UI thread, so view updates go through the handler.
                    handler.post(new Runnable() {
                        public void run() {
                            mProgress.setProgress(pStatus);
                            tv.setText(pStatus+"%");

                        }
                    });
                    try {
                        // Sleep for 80 milliseconds.
                        // Just to display the progress slowly
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts one pause short. The loop keeps counting until
                        // 100.
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Hide the progress layout and show the list after 8 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, 8000 ms after the view is created, whether or not any playlist data
                // has arrived by then.
                relativeLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }, 8000);


        Resources res = getResources();
        // Tablets get a vertical staggered grid with R.integer.columns spans. Other devices get a
        // single-column list.
        if (res.getBoolean(R.bool.isTablet)) {
            mLayoutManager = new StaggeredGridLayoutManager(res.getInteger(R.integer.columns), StaggeredGridLayoutManager.VERTICAL);
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }
        mRecyclerView.setLayoutManager(mLayoutManager);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
            // Layout heights are in pixels, not dp.
            playlistTitle.getLayoutParams().height=300;

        }else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            playlistTitle.getLayoutParams().height=180;
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        if (mPlaylistVideos != null) {
            // Fragment is retained so we can simply re-show the playlist that was retained
            reloadUi(mPlaylistVideos, false);
        } else {
            // Initialize with new playlist
            mPlaylistVideos = new Playlist(mPlaylistTitle);
            reloadUi(mPlaylistVideos, true);
        }
    }

    /**
     * Read all data in the playlist and either populate the ui with that data
     * or start ayncronously loading new data to populate the ui with.
     * @param playlistVideos The playlist that was loaded with this fragment, may still be empty
     * @param fetchData A flag to indicate if the playlist should be downloaded. If false the
     *                  ui is only loaded with the data the playlist already holds
     */
    private void reloadUi(Playlist playlistVideos, boolean fetchData) {
        initCardAdapter(playlistVideos);

        // Start a background task to download the data; this fragment's recyclerview
        // will be updated when onPostExecute() is called on the main UI thread
        if (fetchData) {
            // Fetches the page named by the playlist's stored next-page token for
            // playlistVideos.casinoId.
            new GetPlaylistAsyncTask(mYouTubeDataApi){

                @Override
                public void onPostExecute (Pair<String, List<Video>> result) {
                    handleGetPlaylistResult(playlistVideos, result);
                }

            }.execute(playlistVideos.casinoId, playlistVideos.getNextPageToken());
        }
    }

    /**
     * Initiate the CardAdapter for this fragment.
     * This fragment will use this object to populate it self with data from the youtube data api.
     * Needs to be initiated before any download task is started since the download task's
     * onPostExecute() will use this object to populate this fragment with views representing
     * each item in the playlist.
     * @param playlistVideos The playlist instance of this fragment
     */
    private void initCardAdapter(Playlist playlistVideos) {
        mPlaylistCardAdapter = new PlaylistFullCardAdapter(playlistVideos, new LastItemReachedListener() {
            @Override
            public void onLastItem(int lastPlaylistListIndex, String nextPageToken) {
                // Both callback arguments are ignored. The request uses the token that the
                // previous result stored on the playlist.
                new GetPlaylistAsyncTask(mYouTubeDataApi){

                    @Override
                    public void onPostExecute (Pair<String, List<Video>> result) {
                        handleGetPlaylistResult(playlistVideos, result);
                    }

                }.execute(playlistVideos.casinoId, playlistVideos.getNextPageToken());
            }
        });
        mRecyclerView.setAdapter(mPlaylistCardAdapter);
    }

    /**
     * Handle the result set from the download of a playlist page.
     * A null result is ignored.
     * @param playlistVideos The playlist where this data will be added.
     * @param result The result set returned from querying the youtube data api
     */
    private void handleGetPlaylistResult(Playlist playlistVideos, Pair<String, List<Video>> result){
        if (result != null){
            // Read before addAll so it is the start index of the inserted range. For example, 20
            // items plus a page of 10 gives notifyItemRangeInserted(20, 10).
            int currentSize = playlistVideos.size();
            // Stored here so the next load-more request continues after this page.
            playlistVideos.setNextPageToken(result.first);
            playlistVideos.addAll(result.second);
            // An empty page notifies a range of 0 items and leaves the list unchanged.
            mPlaylistCardAdapter.notifyItemRangeInserted(currentSize, result.second.size());
        }
    }
}

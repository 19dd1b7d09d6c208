package video.dewabet.dewabetasia.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.api.services.youtube.YouTube;
import com.squareup.picasso.Picasso;

import java.util.List;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.adapters.PlaylistHomeTitleCardAdapter;
import video.dewabet.dewabetasia.async.GetPlaylistTitleAsyncTask;
import video.dewabet.dewabetasia.model.PlaylistTitle;

/**
 * Shows a list of playlist titles filled by GetPlaylistTitleAsyncTask. Unlike the full playlist
 * fragments, it has no progress screen, title view or page token.
 */
public class PlaylistHomeRecyclerViewFragment extends Fragment {


    private static final String ARG_YOUTUBE_PLAYLIST_IDS = "YOUTUBE_PLAYLIST_IDS";
    private static final String[] YOUTUBE_PLAYLISTS ={"PL4YOL_ByGgwmae9IeGfQMiT8JSIKiMKBg","PL4YOL_ByGgwkDP2TN30KgUnjovltqzc1X","PL4YOL_ByGgwkBKWAT7vSa6QGl0R4AUCXW","PL4YOL_ByGgwlD4mJIphgiJCx5U_c2pA9u","PL4YOL_ByGgwkxutJAKFyXeAci5_9Tg9y1","PL4YOL_ByGgwnFiqyXIuECSoYZ4YbfX-bh","PL4YOL_ByGgwlZcencbHWDiYDJllbpBtWb","PL4YOL_ByGgwmwDAoWYkNTas-3gt-KPDHl"};
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PlaylistHomeTitleCardAdapter mPlaylistCardAdapter;
    private static TextView playlistTitle;
    private String[] mPlaylistIds;
    /**
     * Static, so calling setYouTubeDataApi on any instance replaces the api for every instance and
     * for youtubeapi().
     */
    private static YouTube mYouTubeDataApi;
    FragmentActivity mContext;

    private PlaylistTitle mPlaylistVideos;
    private LinearLayout linear_layout;
    private String[] playlist_titles;
    private YouTubePlayer YPlayer;


    /**
     * A listener interface implemented by the container Activity or parent Fragment to listen to
     * when the user scrolls to the bottom of the list in this RecyclerView.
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
     * PlaylistHomeRecyclerViewFragment.
     * @param youTubeDataApi The shared youtube api installed
     * @param youtubePlaylistIds The playlist ids passed to this fragment
     * @return An instance of PlaylistHomeRecyclerViewFragment used to show the playlists
     */
    public static PlaylistHomeRecyclerViewFragment newInstance(YouTube youTubeDataApi, String[] youtubePlaylistIds) {
        final PlaylistHomeRecyclerViewFragment fragment = new PlaylistHomeRecyclerViewFragment();
        final Bundle args = new Bundle();
        args.putStringArray(ARG_YOUTUBE_PLAYLIST_IDS, youtubePlaylistIds);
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

    public PlaylistHomeRecyclerViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment instance across configuration changes such as landscape to portrait
        setRetainInstance(true);

        if (getArguments() != null) {
            mPlaylistIds = getArguments().getStringArray(ARG_YOUTUBE_PLAYLIST_IDS);
        }


    }
      /**
       * Returns the api last set on any instance, or null if none has been set yet.
       */
      public static  YouTube youtubeapi(){
          YouTube data = mYouTubeDataApi;
          return data;
      }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picasso.with returns a shared instance, so this setting applies to the whole app.
        Picasso.with(getActivity()).setIndicatorsEnabled(false);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_fiveplaylist, container, false);


        mRecyclerView = (RecyclerView )rootView.findViewById(R.id.playlist_recycler_view);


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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        // Needs arguments holding at least two ids, because the list is built from the second one
        // (index 1). A missing array or one with fewer than two entries throws here.
        if (mPlaylistVideos != null) {
            // Fragment is retained so we can simply re-show the list that was retained
            reloadUi(mPlaylistVideos, false);
        } else {
            // Initialize with new list
            mPlaylistVideos = new PlaylistTitle(mPlaylistIds[1]);
            reloadUi(mPlaylistVideos, true);
        }
    }

    /**
     * Read all data in the list and either populate the ui with that data
     * or start ayncronously loading new data to populate the ui with.
     * @param playlistVideos The list that was loaded with this fragment, may still be empty
     * @param fetchData A flag to indicate if the list should be downloaded. If false the
     *                  ui is only loaded with the data the list already holds
     */
    private void reloadUi(PlaylistTitle playlistVideos, boolean fetchData) {
        initCardAdapter(playlistVideos);

        // Start a background task to download the data; this fragment's recyclerview
        // will be updated when onPostExecute() is called on the main UI thread
        if (fetchData) {
            // The task is started without parameters. No playlist id or page token is passed to
            // it.
            new GetPlaylistTitleAsyncTask(mYouTubeDataApi){

                @Override
                public void onPostExecute (List<String> result) {
                    handleGetPlaylistResult(playlistVideos, result);
                }

            }.execute();
        }
    }

    /**
     * Initiate the CardAdapter for this fragment.
     * This fragment will use this object to populate it self with data from the youtube data api.
     * Needs to be initiated before any download task is started since the download task's
     * onPostExecute() will use this object to populate this fragment with views representing
     * each item in the list.
     * @param playlistVideos The list instance of this fragment
     */
    private void initCardAdapter(PlaylistTitle playlistVideos) {

        mPlaylistCardAdapter = new PlaylistHomeTitleCardAdapter(playlistVideos, new LastItemReachedListener() {
            @Override
            public void onLastItem(int lastPlaylistListIndex, String nextPageToken) {
                // Both callback arguments are ignored, and the task is again started without
                // parameters.
                new GetPlaylistTitleAsyncTask(mYouTubeDataApi){

                    @Override
                    public void onPostExecute (List<String> result) {
                        handleGetPlaylistResult(playlistVideos, result);
                    }

                }.execute();
            }
        });

        mRecyclerView.setAdapter(mPlaylistCardAdapter);
    }

    /**
     * Handle the result set from the download of the playlist titles.
     * A null result is ignored.
     * @param playlistVideos The list where this data will be added.
     * @param result The result set returned from querying the youtube data api
     */
    private void handleGetPlaylistResult(PlaylistTitle playlistVideos, List<String> result){
        if (result != null){
            // Read before addAll so it is the start of the inserted range. For example, 5 titles
            // plus 3 new ones gives notifyItemRangeInserted(5, 3).
            int currentSize = playlistVideos.size();
            playlistVideos.addAll(result);
            // An empty result notifies a range of 0 items and leaves the list unchanged.
            mPlaylistCardAdapter.notifyItemRangeInserted(currentSize, result.size());

        }
    }
}

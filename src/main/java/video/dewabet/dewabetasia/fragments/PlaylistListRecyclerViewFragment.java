/*
 * Shows playlist titles fetched through the YouTube Data API in a RecyclerView. newInstance puts
 * the id array in the arguments and the API client in a static field, and onCreate reads the ids
 * back. onCreateView builds the RecyclerView and its layout manager, then onActivityCreated
 * creates or reuses the PlaylistTitle list and calls reloadUi. reloadUi binds a new
 * PlaylistTitleListCardAdapter and, on first load only, starts a GetPlaylistTitleAsyncTask whose
 * result handleGetPlaylistResult appends to that same list. Because the instance is retained, the
 * list outlives the views, so each new view gets a new adapter over the old data.
 */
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
import video.dewabet.dewabetasia.adapters.PlaylistTitleListCardAdapter;
import video.dewabet.dewabetasia.async.GetPlaylistTitleAsyncTask;
import video.dewabet.dewabetasia.model.PlaylistTitle;

public class PlaylistListRecyclerViewFragment extends Fragment {
	private static final String ARG_YOUTUBE_PLAYLIST_IDS = "YOUTUBE_PLAYLIST_IDS";
	private static final String[] YOUTUBE_PLAYLISTS = {
			"PL4YOL_ByGgwmae9IeGfQMiT8JSIKiMKBg",
			"PL4YOL_ByGgwkDP2TN30KgUnjovltqzc1X",
			"PL4YOL_ByGgwkBKWAT7vSa6QGl0R4AUCXW",
			"PL4YOL_ByGgwlD4mJIphgiJCx5U_c2pA9u",
			"PL4YOL_ByGgwkxutJAKFyXeAci5_9Tg9y1",
			"PL4YOL_ByGgwnFiqyXIuECSoYZ4YbfX-bh",
			"PL4YOL_ByGgwlZcencbHWDiYDJllbpBtWb",
			"PL4YOL_ByGgwmwDAoWYkNTas-3gt-KPDHl",
			};
	private String[] mPlaylistIds, playlist_titles;
	/**
	 * Static, so one client is shared by every instance of this class: setYouTubeDataApi on any
	 * instance replaces it for all, and youtubeapi() returns it to callers that hold no fragment.
	 */
	private static YouTube mYouTubeDataApi;
	private YouTubePlayer YPlayer;
	private static TextView playlistTitle;
	private PlaylistTitle mPlaylistVideos;
	private PlaylistTitleListCardAdapter mPlaylistCardAdapter;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private LinearLayout linear_layout;
	FragmentActivity mContext;
	
    /**
     * Handed to the card adapter; each onLastItem call starts one more title fetch that appends to
     * the same list.
     */
    public interface LastItemReachedListener {
		void onLastItem(int position, String nextPageToken);
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentActivity) {
            // Set only when the host is a FragmentActivity; onActivityCreated overwrites it with
            // getActivity() anyway.
            mContext = (FragmentActivity) activity;
        }
    }
    
	public static PlaylistListRecyclerViewFragment newInstance(YouTube youTubeDataApi, String[] playlistIds) {
		PlaylistListRecyclerViewFragment fragment = new PlaylistListRecyclerViewFragment();
		Bundle args = new Bundle();
		args.putStringArray(ARG_YOUTUBE_PLAYLIST_IDS, playlistIds);
		fragment.setArguments(args);
		// Only the ids go into the Bundle; the client lives in the static field instead.
		fragment.setYouTubeDataApi(youTubeDataApi);
		return fragment;
	}
	
	public void setYouTubeDataApi(YouTube api) {
		mYouTubeDataApi = api;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mPlaylistVideos across configuration changes, which is what
		// lets onActivityCreated skip a second fetch.
		setRetainInstance(true);
		if (getArguments() != null) {
			mPlaylistIds = getArguments().getStringArray(ARG_YOUTUBE_PLAYLIST_IDS);
		}
	}
	
	public static YouTube youtubeapi(){
		YouTube api=mYouTubeDataApi;
		return api;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Picasso.with(getActivity()).setIndicatorsEnabled(false);
		View rootView = inflater.inflate(R.layout.activity_alllistplaylist, container, false);
		// set up RecyclerView
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.playlistlist_recycler_view);
		Resources res = getResources();
		// Tablets get a staggered vertical grid with the column count from resources; other
		// devices get a single-column list.
		if (res.getBoolean(R.bool.isTablet)) {
			int numberOfColumns = res.getInteger(R.integer.columns);
			mLayoutManager = new StaggeredGridLayoutManager(numberOfColumns, StaggeredGridLayoutManager.VERTICAL);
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
		// A retained list already holds fetched titles, so only a new adapter is bound to the
		// newly created RecyclerView.
		if (mPlaylistVideos != null) {
			reloadUi(mPlaylistVideos, false);
		} else {
			// Index 1 is read, so the id array needs at least two entries; a missing or shorter
			// array throws here.
			mPlaylistVideos = new PlaylistTitle(mPlaylistIds[1]);
			reloadUi(mPlaylistVideos, true);
		}

	}

	private void reloadUi(final PlaylistTitle playlistVideos, boolean fetchPlaylist) {
		// set up card adapter, which will feed the data into our RecyclerView
		initCardAdapter(playlistVideos);
		// A rebind from a retained list passes false, so existing titles are shown without a new
		// request.
		if (fetchPlaylist) {
			new GetPlaylistTitleAsyncTask(mYouTubeDataApi) {
				@Override
				public void onPostExecute(List<String> result) {
					handleGetPlaylistResult(playlistVideos, result);
				}
			}.execute();
		}
	}

	private void initCardAdapter(final PlaylistTitle playlistVideos) {
		// create a new card adapter for the playlist data; fetch more when the last item is reached
		mPlaylistCardAdapter = new PlaylistTitleListCardAdapter(playlistVideos, new LastItemReachedListener() {
			@Override
			public void onLastItem(int position, String nextPageToken) {
				new GetPlaylistTitleAsyncTask(mYouTubeDataApi) {
					@Override
					public void onPostExecute(List<String> result) {
						handleGetPlaylistResult(playlistVideos, result);
					}
				}.execute();
			}
		});
		mRecyclerView.setAdapter(mPlaylistCardAdapter);
	}
	
	private void handleGetPlaylistResult(PlaylistTitle playlistVideos, List<String> result) {
		if (result != null) {
			// Size is read before addAll so the announced range starts at the old end: with 10
			// titles and 4 new ones, rows 10 to 13 are inserted. A null result leaves both list
			// and adapter unchanged.
			int positionStart = playlistVideos.size();
			playlistVideos.addAll(result);
			mPlaylistCardAdapter.notifyItemRangeInserted(positionStart, result.size());
		}
	}

}

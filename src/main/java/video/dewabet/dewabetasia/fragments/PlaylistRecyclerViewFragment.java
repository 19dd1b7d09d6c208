/*
 * Lists playlist titles from the YouTube Data API in a RecyclerView, using the
 * activity_allplaylist layout and PlaylistTitleCardAdapter. newInstance stores the ids in the
 * arguments and the client in a static field, onCreate reads the ids, and onCreateView prepares
 * the RecyclerView. onActivityCreated then either rebinds a retained PlaylistTitle list or creates
 * one and fetches it through GetPlaylistTitleAsyncTask. Every fetch, first or triggered by the
 * adapter's listener, lands in handleGetPlaylistResult, which appends to the list and tells the
 * adapter which rows are new.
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
import video.dewabet.dewabetasia.adapters.PlaylistTitleCardAdapter;
import video.dewabet.dewabetasia.async.GetPlaylistTitleAsyncTask;
import video.dewabet.dewabetasia.model.PlaylistTitle;

public class PlaylistRecyclerViewFragment extends Fragment {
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
	 * One client per class, not per instance; the last setYouTubeDataApi call wins for every
	 * fragment of this type, and youtubeapi() exposes it.
	 */
	private static YouTube mYouTubeDataApi;
	private YouTubePlayer YPlayer;
	private static TextView playlistTitle;
	private PlaylistTitle mPlaylistVideos;
	private PlaylistTitleCardAdapter mPlaylistCardAdapter;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private LinearLayout linear_layout;
	FragmentActivity mContext;
	
    /**
     * Passed to PlaylistTitleCardAdapter; every onLastItem call launches another fetch into the
     * list the adapter was built with.
     */
    public interface LastItemReachedListener {
		void onLastItem(int position, String nextPageToken);
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentActivity) {
            // Only a FragmentActivity host is stored; onActivityCreated later replaces this with
            // getActivity().
            mContext = (FragmentActivity) activity;
        }
    }
    
	public static PlaylistRecyclerViewFragment newInstance(YouTube youTubeDataApi, String[] playlistIds) {
		PlaylistRecyclerViewFragment fragment = new PlaylistRecyclerViewFragment();
		Bundle args = new Bundle();
		args.putStringArray(ARG_YOUTUBE_PLAYLIST_IDS, playlistIds);
		fragment.setArguments(args);
		// The client is not placed in the Bundle; it goes into the static field.
		fragment.setYouTubeDataApi(youTubeDataApi);
		return fragment;
	}
	
	public void setYouTubeDataApi(YouTube api) {
		mYouTubeDataApi = api;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps mPlaylistVideos when the activity is recreated, so the
		// titles survive and are not fetched twice.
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
		View rootView = inflater.inflate(R.layout.activity_allplaylist, container, false);
		// set up RecyclerView
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.playlist_recycler_view);
		Resources res = getResources();
		// Tablet resources choose a staggered vertical grid sized by R.integer.columns; otherwise
		// a plain vertical list is used.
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
		// On a retained instance the list exists already, so a new adapter is bound without
		// fetching.
		if (mPlaylistVideos != null) {
			reloadUi(mPlaylistVideos, false);
		} else {
			// Reads index 1, so at least two ids must be supplied; a null or one-element array
			// throws here.
			mPlaylistVideos = new PlaylistTitle(mPlaylistIds[1]);
			reloadUi(mPlaylistVideos, true);
		}

	}

	private void reloadUi(final PlaylistTitle playlistVideos, boolean fetchPlaylist) {
		// set up card adapter, which will feed the data into our RecyclerView
		initCardAdapter(playlistVideos);
		// True only on the first load; reloading a retained list makes no request.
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
		mPlaylistCardAdapter = new PlaylistTitleCardAdapter(playlistVideos, new LastItemReachedListener() {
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
			// Captured before addAll so the insertion starts at the previous end: 6 titles plus 3
			// fetched gives an insert of 3 rows at position 6. A null result changes nothing.
			int positionStart = playlistVideos.size();
			playlistVideos.addAll(result);
			mPlaylistCardAdapter.notifyItemRangeInserted(positionStart, result.size());
		}
	}

}

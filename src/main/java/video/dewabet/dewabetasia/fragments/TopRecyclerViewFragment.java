/*
 * Shows a paged list of videos fetched through GetTopAsyncTask in a RecyclerView, with a progress
 * spinner shown briefly while the view appears. The first id in the arguments becomes the
 * TopVideos id; each fetch is run with that id and the list's current page token.
 * handleGetPlaylistResult stores the returned token, appends the videos and announces the new
 * rows, and the adapter's last-item listener repeats the fetch for the next page. Retaining the
 * instance keeps the fetched list and token when the activity is recreated.
 */
package video.dewabet.dewabetasia.fragments;

import android.app.Activity;
import android.content.res.Resources;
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

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.squareup.picasso.Picasso;

import java.util.List;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.adapters.TopCardAdapter;
import video.dewabet.dewabetasia.async.GetTopAsyncTask;
import video.dewabet.dewabetasia.model.TopVideos;

public class TopRecyclerViewFragment extends Fragment {
	private static final String ARG_YOUTUBE_PLAYLIST_IDS = "YOUTUBE_PLAYLIST_IDS";
	private String[] mPlaylistIds;
	private TopVideos mPlaylistVideos;
	private TopCardAdapter mPlaylistCardAdapter;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Per instance here, set by newInstance through setYouTubeDataApi before the fragment is
	 * attached.
	 */
	private YouTube mYouTubeDataApi;
	private ProgressBar spinner;
	Toolbar mToolbar;
	FragmentActivity mContext;
	
    /**
     * Given to TopCardAdapter; each onLastItem call fetches the page named by the list's stored
     * token.
     */
    public interface LastItemReachedListener {
		void onLastItem(int position, String nextPageToken);
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentActivity) {
            mContext = (FragmentActivity) activity;
        }
    }
    
	public static TopRecyclerViewFragment newInstance(YouTube youTubeDataApi, String[] playlistIds) {
		TopRecyclerViewFragment fragment = new TopRecyclerViewFragment();
		Bundle args = new Bundle();
		args.putStringArray(ARG_YOUTUBE_PLAYLIST_IDS, playlistIds);
		fragment.setArguments(args);
		fragment.setYouTubeDataApi(youTubeDataApi);
		return fragment;
	}
	
	public void setYouTubeDataApi(YouTube api) {
		mYouTubeDataApi = api;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps mPlaylistVideos and its page token, so a recreated activity
		// reuses them.
		setRetainInstance(true);
		if (getArguments() != null) {
			mPlaylistIds = getArguments().getStringArray(ARG_YOUTUBE_PLAYLIST_IDS);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Picasso.with(getActivity()).setIndicatorsEnabled(false);
		View rootView = inflater.inflate(R.layout.activity_top, container, false);
		// set up RecyclerView
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.top_recycler_view);
		spinner = (ProgressBar)rootView.findViewById(R.id.progressBar1);
		// The spinner is shown on every view creation, including rebinding a retained list.
		spinner.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		// Hidden on a fixed 2000 ms timer posted to this thread's looper, whether or not the fetch
		// has finished by then.
		handler.postDelayed(new Runnable() {
			public void run() {  // after 2 seconds
				spinner.setVisibility(View.GONE);
		    }
		}, 2000);
		Resources res = getResources();
		// Tablet resources select a staggered vertical grid with R.integer.columns columns;
		// otherwise a single-column list.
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
		if (mPlaylistVideos != null) {
			reloadUi(mPlaylistVideos, false);
		} else {
			// Index 0 is read, so the id array needs at least one entry.
			mPlaylistVideos = new TopVideos(mPlaylistIds[0]);
			reloadUi(mPlaylistVideos, true);
		}
	}

	private void reloadUi(final TopVideos topVideos, boolean fetchPlaylist) {
		// set up card adapter, which will feed the data into our RecyclerView
		initCardAdapter(topVideos);
		// Only a newly created list is fetched; a retained one is just rebound.
		if (fetchPlaylist) {
			new GetTopAsyncTask(mYouTubeDataApi) {
				@Override
				public void onPostExecute(Pair<String,List<Video>>result) {
					handleGetPlaylistResult(topVideos, result);
				}
			}.execute(topVideos.topId,topVideos.getNextPageToken());
		}
	}

	private void initCardAdapter(final TopVideos topVideos) {
		// create a new card adapter for the top videos; fetch the next page when the last item is reached
		mPlaylistCardAdapter = new TopCardAdapter(topVideos, new LastItemReachedListener() {
			@Override
			public void onLastItem(int position, String nextPageToken) {
				new GetTopAsyncTask(mYouTubeDataApi) {
					@Override
					public void onPostExecute(Pair<String,List<Video>> result) {
						handleGetPlaylistResult(topVideos, result);
					}
				}.execute(topVideos.topId,topVideos.getNextPageToken());
			}
		});
		mRecyclerView.setAdapter(mPlaylistCardAdapter);
	}

	private void handleGetPlaylistResult(TopVideos topVideos, Pair<String,List<Video>> result) {
		// A null result leaves the token, list and adapter unchanged.
		if (result != null) {
			int positionStart = topVideos.size();
			// The token is stored first so the next last-item fetch continues from the following
			// page.
			topVideos.setNextPageToken(result.first);
			topVideos.addAll(result.second);
			// positionStart was read before addAll: 15 videos plus 5 new inserts 5 rows starting
			// at position 15.
			mPlaylistCardAdapter.notifyItemRangeInserted(positionStart, result.second.size());
		}
	}
	
}

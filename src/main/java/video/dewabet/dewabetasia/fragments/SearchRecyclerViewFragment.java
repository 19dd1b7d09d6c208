/*
 * Shows video search results from the YouTube Data API, one page at a time, in a RecyclerView. The
 * first entry of the id array becomes the SearchVideos search id, and GetSearchAsyncTask is run
 * with that id and the stored page token. Each result carries the next page token and a list of
 * videos; handleGetPlaylistResult stores the token before appending, so the next fetch from the
 * adapter's last-item listener asks for the following page. The instance is retained, so results
 * survive view recreation and are rebound without refetching.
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
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.squareup.picasso.Picasso;

import java.util.List;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.adapters.SearchCardAdapter;
import video.dewabet.dewabetasia.async.GetSearchAsyncTask;
import video.dewabet.dewabetasia.model.SearchVideos;

public class SearchRecyclerViewFragment extends Fragment {
	private static final String ARG_YOUTUBE_PLAYLIST_IDS = "YOUTUBE_PLAYLIST_IDS";
	private String[] mPlaylistIds;
	/**
	 * Static and assigned only in onCreateView, so noVideoFound works only after a view has been
	 * created; before that it throws.
	 */
	private static TextView error;
	private SearchVideos mPlaylistVideos;
	private SearchCardAdapter mPlaylistCardAdapter;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private YouTube mYouTubeDataApi;
	Toolbar mToolbar;
	FragmentActivity mContext;
	
    /**
     * Given to SearchCardAdapter; each onLastItem call requests the page named by the list's
     * current token.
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
    
	public static SearchRecyclerViewFragment newInstance(YouTube youTubeDataApi, String[] playlistIds) {
		SearchRecyclerViewFragment fragment = new SearchRecyclerViewFragment();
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
		// Keeps mPlaylistVideos, including its page token, across configuration changes.
		setRetainInstance(true);
		if (getArguments() != null) {
			mPlaylistIds = getArguments().getStringArray(ARG_YOUTUBE_PLAYLIST_IDS);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Picasso.with(getActivity()).setIndicatorsEnabled(false);
		View rootView = inflater.inflate(R.layout.videos_searchview, container, false);
		error = (TextView) rootView.findViewById(R.id.error);
		
		// set up RecyclerView
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.grid_view);
		Resources res = getResources();
		// Tablets use a staggered vertical grid with the column count from resources; phones use a
		// single list.
		if (res.getBoolean(R.bool.isTablet)) {
			int numberOfColumns = res.getInteger(R.integer.columns);
			mLayoutManager = new StaggeredGridLayoutManager(numberOfColumns, StaggeredGridLayoutManager.VERTICAL);
		} else {
			mLayoutManager = new LinearLayoutManager(getActivity());
		}
		mRecyclerView.setLayoutManager(mLayoutManager);
		return rootView;
	}
	
	/**
	 * Shows the error view; it never hides it again.
	 */
	static public void noVideoFound(){
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Retained results are rebound to the new RecyclerView without a request.
		if (mPlaylistVideos != null) {
			reloadUi(mPlaylistVideos, false);
		} else {
			// Index 0 is read here, so at least one id is required.
			mPlaylistVideos = new SearchVideos(mPlaylistIds[0]);
			reloadUi(mPlaylistVideos, true);
		}
	}

	private void reloadUi(final SearchVideos searchVideos, boolean fetchPlaylist) {
		// set up card adapter, which will feed the data into our RecyclerView
		initCardAdapter(searchVideos);
		// Only the first load fetches; the page token is whatever SearchVideos holds before any
		// result arrives.
		if (fetchPlaylist) {
			new GetSearchAsyncTask(mYouTubeDataApi) {
				@Override
				public void onPostExecute(Pair<String,List<Video>> result) {
					handleGetPlaylistResult(searchVideos, result);
				}
			}.execute(searchVideos.searchId,searchVideos.getNextPageToken());
		}
	}

	private void initCardAdapter(final SearchVideos searchVideos) {
		// create a new card adapter for the search results; fetch the next page when the last item is reached
		mPlaylistCardAdapter = new SearchCardAdapter(searchVideos, new LastItemReachedListener() {
			@Override
			public void onLastItem(int position, String nextPageToken) {
				new GetSearchAsyncTask(mYouTubeDataApi) {
					@Override
					public void onPostExecute(Pair<String,List<Video>> result) {
						handleGetPlaylistResult(searchVideos, result);
					}
				}.execute(searchVideos.searchId,searchVideos.getNextPageToken());
			}
		});
		mRecyclerView.setAdapter(mPlaylistCardAdapter);
	}
	
	/**
	 * A null result leaves token, list and adapter as they were.
	 */
	private void handleGetPlaylistResult(SearchVideos searchVideos, Pair<String,List<Video>> result) {
		if (result != null) {
			int positionStart = searchVideos.size();
			// The token is replaced before the next fetch reads it, so the following request asks
			// for the page after this one.
			searchVideos.setNextPageToken(result.first);
			searchVideos.addAll(result.second);
			// The start position was read before addAll: 20 results plus 10 new means rows 20 to
			// 29 are announced.
			mPlaylistCardAdapter.notifyItemRangeInserted(positionStart, result.second.size());
		}
	}
}

/*
 * Shows the newest videos in a list inflated from the activity_top layout, with a spinner.
 * onActivityCreated attaches an adapter over an empty LatestVideos list and then starts
 * GetLatestAsyncTask. On the result it hides the spinner and appends the videos, reporting them to
 * the adapter as inserted from position 0.
 */
package video.dewabet.dewabetasia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;

import java.util.List;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.adapters.LatestCardAdapter;
import video.dewabet.dewabetasia.async.GetLatestAsyncTask;
import video.dewabet.dewabetasia.model.LatestVideos;

/**
 * Shows the channel's newest videos. GetLatestAsyncTask takes no page token, so the adapter gets
 * no listener for further pages.
 */
public class LatestRecyclerViewFragment extends Fragment {
	private static final String ARG_YOUTUBE_PLAYLIST_IDS = "YOUTUBE_PLAYLIST_IDS";
	private LatestVideos mPlaylistVideos;
	private LatestCardAdapter mPlaylistCardAdapter;
	private RecyclerView mRecyclerView;
	private ProgressBar spinner;
	private YouTube mYouTubeDataApi;

	public interface LastItemReachedListener {
		void onLastItem(int position, String nextPageToken);
	}

	/**
	 * Playlist ids travel in the arguments Bundle; the client is kept only in a field, so
	 * instances must come from this method.
	 */
	public static LatestRecyclerViewFragment newInstance(YouTube youTubeDataApi, String[] playlistIds) {
		LatestRecyclerViewFragment fragment = new LatestRecyclerViewFragment();
		Bundle args = new Bundle();
		args.putStringArray(ARG_YOUTUBE_PLAYLIST_IDS, playlistIds);
		fragment.setArguments(args);
		fragment.mYouTubeDataApi = youTubeDataApi;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_top, container, false);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.top_recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		spinner = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the first playlist id is used; the task is then started with the list's latestId.
		mPlaylistVideos = new LatestVideos(getArguments().getStringArray(ARG_YOUTUBE_PLAYLIST_IDS)[0]);
		// The adapter is attached while the list is still empty, so the later insert notice has an
		// adapter to update.
		mPlaylistCardAdapter = new LatestCardAdapter(mPlaylistVideos, null);
		mRecyclerView.setAdapter(mPlaylistCardAdapter);
		new GetLatestAsyncTask(mYouTubeDataApi) {
			@Override
			public void onPostExecute(Pair<String, List<Video>> result) {
				// Hidden on success and failure alike, so a failed fetch leaves an empty list with
				// no spinner.
				spinner.setVisibility(View.GONE);
				if (result != null) {
					mPlaylistVideos.setNextPageToken(result.first);
					mPlaylistVideos.addAll(result.second);
					// Starts at 0 because this single load is the list's only fill; three videos,
					// for example, become positions 0 to 2.
					mPlaylistCardAdapter.notifyItemRangeInserted(0, result.second.size());
				}
			}
		}.execute(mPlaylistVideos.latestId);
	}
}

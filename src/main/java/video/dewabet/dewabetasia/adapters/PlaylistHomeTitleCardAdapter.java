package video.dewabet.dewabetasia.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;

import java.util.List;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.activities.MainActivity;
import video.dewabet.dewabetasia.async.GetPlaylistAsyncTask;
import video.dewabet.dewabetasia.fragments.PlaylistHomeRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.PlaylistRecyclerViewFragment;
import video.dewabet.dewabetasia.model.Playlist;
import video.dewabet.dewabetasia.model.PlaylistTitle;

/**
 * One card per playlist title, each holding a nested list of that playlist's videos. At most num*5
 * titles are shown.
 */
public class PlaylistHomeTitleCardAdapter extends RecyclerView.Adapter<PlaylistHomeTitleCardAdapter.ViewHolder> {

	private static String mTitle;
	private final PlaylistHomeRecyclerViewFragment.LastItemReachedListener mListener;

	private final PlaylistTitle mPlaylistVideos;
	int num = 1;
	private RecyclerView.LayoutManager mLayoutManager;
	private Pair<String, List<Video>> results;
	private YouTube mYouTubeDataApi;
	private Handler handler = new Handler();

	int pStatus = 0;


	public static class ViewHolder extends RecyclerView.ViewHolder {

		public final Context mContext;
		public final TextView mTitleText;

		public RecyclerView mRecyclerView;
		public RelativeLayout relativeLayout;

		public ProgressBar mProgress;
		public TextView tv;

		public final TextView showMore;

		public ViewHolder(View v) {

			super(v);

			mContext = v.getContext();
			mTitleText = (TextView) v.findViewById(R.id.playlist_title);
			showMore = (TextView) v.findViewById(R.id.showMore);
			mRecyclerView = (RecyclerView) v.findViewById(R.id.playlist_card_recycler_view);

			relativeLayout = (RelativeLayout)v.findViewById(R.id.progressBar_layout);
			tv = (TextView)v.findViewById(R.id.tv);

			// The ring runs from 0 to 100. The nested list stays hidden until the timer in
			// onBindViewHolder shows it.
			Drawable drawable = v.getResources().getDrawable(R.drawable.circular);
			mProgress = (ProgressBar)v.findViewById(R.id.progressBar1);
			mProgress.setProgress(0);   // Main Progress
			mProgress.setSecondaryProgress(100); // Secondary Progress
			mProgress.setMax(100); // Maximum Progress
			mProgress.setProgressDrawable(drawable);

			mRecyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called with the bound position and the page token when a nested list binds its last loaded
	 * video.
	 */
	public interface LastItemReachedListener {
		public void onLastItem(int position, String nextPageToken);
	}

	public PlaylistHomeTitleCardAdapter(PlaylistTitle playlistVideos, PlaylistHomeRecyclerViewFragment.LastItemReachedListener listener) {
		mPlaylistVideos = playlistVideos;
		mListener = listener;
	}

	@Override
	public PlaylistHomeTitleCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_playlist_card, parent, false);

		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		if(mPlaylistVideos.size() !=0){
			System.out.println("oy?" + position);
			mYouTubeDataApi = PlaylistRecyclerViewFragment.youtubeapi();

			final String title = mPlaylistVideos.get(position);

			holder.mTitleText.setText(title);

			holder.showMore.setPaintFlags(holder.showMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			holder.showMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.showMore(title);
				}
			});

			// Steps pStatus up by 1 every 240 ms, so a full run takes about 24 s. The view updates
			// are posted through handler to run on the thread that created the adapter. pStatus is
			// shared by every row, so once it reaches 100, later binds do not count again.
			new Thread(new Runnable() {
				public void run() {
					while (pStatus < 100) {
						pStatus++;
						handler.post(new Runnable() {
							public void run() {
								holder.mProgress.setProgress(pStatus);
								holder.tv.setText(pStatus + "%");
							}
						});
						try {
							// Just to display the progress slowly
							Thread.sleep(240);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

			// Fires after 5000 ms whether or not the videos have loaded. At 240 ms a step, the
			// ring shows about 20% by then.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// This method will be executed once the timer is over
					holder.relativeLayout.setVisibility(View.GONE);
					holder.mRecyclerView.setVisibility(View.VISIBLE);


				}
			}, 5000);

    /*
     * We use different Layout Managers in case the device is a tablet or a handset.
     */

			Resources resources = holder.mContext.getResources();
			// Tablets get a staggered grid with R.integer.columns columns; handsets get a single
			// column.
			if (resources.getBoolean(R.bool.isTablet)) {
				mLayoutManager = new StaggeredGridLayoutManager(
						resources.getInteger(R.integer.columns),
						StaggeredGridLayoutManager.VERTICAL);
			} else {
				mLayoutManager = new LinearLayoutManager(holder.mContext);
			}

			holder.mRecyclerView.setLayoutManager(mLayoutManager);

    /*
     * Create this card's own Playlist instance; its first page is fetched below, once its adapter exists.
     */
			final Playlist playlist = new Playlist(mPlaylistVideos.get(position));

    /*
     * Create a new PlaylistHomeCardAdapter that loads the next page when its last item is reached.
     */

			final PlaylistHomeCardAdapter cardAdapter = new PlaylistHomeCardAdapter(mPlaylistVideos.size(), playlist, new LastItemReachedListener() {
				@Override
				public void onLastItem(int position, String nextPageToken) {
					// Only the card adapter attached to this card binds its last item, so the
					// attached one is taken now, before the card can be bound to another title.
					final PlaylistHomeCardAdapter attached = (PlaylistHomeCardAdapter) holder.mRecyclerView.getAdapter();
					new GetPlaylistAsyncTask(mYouTubeDataApi) {
						@Override
						public void onPostExecute(Pair<String, List<Video>> result) {
							handleGetPlaylistResult(playlist, attached, result, holder);
						}
					}.execute(title, playlist.getNextPageToken());
				}
			});
			new GetPlaylistAsyncTask(mYouTubeDataApi) {
				@Override
				public void onPostExecute(Pair<String, List<Video>> result) {
					handleGetPlaylistResult(playlist, cardAdapter, result, holder);
				}
			}.execute(title, playlist.getNextPageToken());
		}
	}

	/*
	 * Replaces the playlist's items with those received from a GetPlaylistAsyncTask, and attaches the adapter.
	 */
	private void handleGetPlaylistResult(Playlist playlistVideos, PlaylistHomeCardAdapter cardAdapter, Pair<String, List<Video>> result, ViewHolder holder) {
		// A null result leaves the playlist as it was and attaches no adapter.
		if (result != null) {
			playlistVideos.setNextPageToken(result.first);
			// Each page replaces the previous items rather than adding to them.
			playlistVideos.clear();
			playlistVideos.addAll(result.second);

			// This is the size after the refill.
			int positionStart = playlistVideos.size();

			System.out.println("mPlaylist1 " + positionStart);

			// With no video, no adapter is attached, and the nested list stays empty. The page
			// replaced the items, so the whole list has changed.
			if (positionStart != 0) {
				cardAdapter.notifyDataSetChanged();
				holder.mRecyclerView.setAdapter(cardAdapter);

				System.out.println("mPlaylist " + String.valueOf(result.second));
				System.out.println("mPlaylist " + result.second.size());
			}
		}
	}

	@Override
	public int getItemCount() {
		// Equals min(num*5, size): 8 titles give 5 cards, 3 give 3.
		return num*5 > mPlaylistVideos.size() ? mPlaylistVideos.size() : num*5;
	}

	private boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

}

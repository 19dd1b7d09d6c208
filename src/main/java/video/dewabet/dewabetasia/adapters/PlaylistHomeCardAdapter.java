/*
 * Binds YouTube Video items from a Playlist into cards that show the title, the maxres thumbnail,
 * the view count and an age such as "3 months ago", with at most three cards. A tap on any of the
 * four card views stores the video's id, title, views and age in the "youtube" preferences, then
 * calls static methods on the main activity, the fragment and the comment task in a fixed order.
 * When the playlist's last index is bound and a next-page token exists, the
 * LastItemReachedListener is called after the bind. The owner can then fetch a page and refill the
 * same Playlist, which this adapter reads by reference.
 */
package video.dewabet.dewabetasia.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.activities.MainActivity;
import video.dewabet.dewabetasia.async.GetCommentAsyncTask;
import video.dewabet.dewabetasia.fragments.RandomRecyclerViewFragment;
import video.dewabet.dewabetasia.model.Playlist;

/**
 * One adapter serves one nested list. It reads the Playlist passed to its constructor on every
 * bind, so changes the owner makes to that object show after the owner notifies the adapter.
 */
public class PlaylistHomeCardAdapter extends RecyclerView.Adapter<PlaylistHomeCardAdapter.ViewHolder> {

	/**
	 * Groups digits with commas, so a count of 1234567 is shown as "1,234,567". It is shared by
	 * all binds and by all click handlers.
	 */
	private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");

	private Playlist mPlaylistVideos;
	private Pair<String, List<Video>> mPlaylist;

	private final PlaylistHomeTitleCardAdapter.LastItemReachedListener mListener;
	private int mTitleSize;
	/**
	 * Overwritten on each bind, so it holds only the publish date of the most recently bound
	 * video.
	 */
	private DateTime publishDate;

	/**
	 * Multiplier for the item cap in getItemCount. With the value 1, the cap is three cards.
	 */
	int num = 1;

	private int mRowIndex = -1;


	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final Context mContext;
		public final TextView mTitleText;
		public final ImageView mThumbnailImage;
		public final TextView mViewCountText;
		public final TextView mPublishedAtText;


		public ViewHolder(View v) {
			super(v);

			mContext = v.getContext();
			mTitleText = (TextView) v.findViewById(R.id.video_title);
			mThumbnailImage = (ImageView) v.findViewById(R.id.video_thumbnail);
			mViewCountText = (TextView) v.findViewById(R.id.video_view_count);
			mPublishedAtText = (TextView) v.findViewById(R.id.video_published_at);
		}
	}

	/**
	 * The Playlist is stored as given, not copied. Items the caller adds to it later are the ones
	 * get(position) returns.
	 */
	public PlaylistHomeCardAdapter(int mTitleSize, Playlist playlistVideos, PlaylistHomeTitleCardAdapter.LastItemReachedListener listener) {
		mPlaylistVideos = playlistVideos;
		mListener = listener;
		this.mTitleSize = mTitleSize;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_video_card, parent, false);

		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// With an empty playlist nothing is set, and a recycled holder keeps the text and
		// listeners of its previous video.
		if(mPlaylistVideos.size() !=0) {
			System.out.println("mPlaylistVideos " + mPlaylistVideos.size());

			Video video = mPlaylistVideos.get(position);
			final VideoSnippet videoSnippet = video.getSnippet();
			final VideoStatistics videoStatistics = video.getStatistics();

			holder.mTitleText.setText(videoSnippet.getTitle());

			publishDate = video.getSnippet().getPublishedAt();

			// The pattern needs milliseconds and a literal trailing Z, read as GMT. A string in
			// any other form throws ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

			// If parsing fails, time stays 0, so the age is measured from the epoch and comes out
			// in years.
			long time = 0;

			try {
				time = sdf.parse(publishDate.toString()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			long now = System.currentTimeMillis();
			// Whole days are truncated. A video published 36 hours ago gives 1, which selects "1
			// day ago".
			long days = TimeUnit.MILLISECONDS.toDays(now - time);


			String date;


			// Months count as 30 days and years as 12 of those months. For example, 400 days gives
			// 13 months and then 1 year ("1 year ago"), while 45 days gives "1 month ago". The
			// TextView text gets a leading space, but date, the value that is stored and passed
			// on, does not.
			if (days >= 30) {
				long months = days / 30l;
				if (months >= 12) {
					long year = months / 12;
					if (year == 1) {
						holder.mPublishedAtText.setText(" " + year + " year ago");
						date = year + " year ago";

					} else {
						holder.mPublishedAtText.setText(" " + year + " years ago");
						date = year + " years ago";
					}
				} else {
					if (months == 1) {
						holder.mPublishedAtText.setText(" " + months + " month ago");
						date = months + " month ago";
					} else {
						holder.mPublishedAtText.setText(" " + months + " months ago");
						date = months + " months ago";
					}
				}

			} else {
				if (days == 1) {
					holder.mPublishedAtText.setText(" " + days + " day ago");
					date = days + " day ago";
				} else {
					holder.mPublishedAtText.setText(" " + days + " days ago");
					date = days + " days ago";
				}
			}

			// Without thumbnails or a maxres one the placeholder is shown; otherwise the maxres
			// thumbnail URL is loaded.
			if (videoSnippet.getThumbnails() == null || videoSnippet.getThumbnails().getMaxres() == null) {

		/*
		 * Load thumbnail (image) using Picasso image loader library.
		 */

				Picasso.with(holder.mContext).load(R.drawable.video_placeholder).placeholder(R.drawable.video_placeholder).into(holder.mThumbnailImage);
			} else {
				// Only the maxres size is used. The placeholder shows until the download finishes,
				// and it stays if the download fails.
				Picasso.with(holder.mContext).load(videoSnippet.getThumbnails().getMaxres().getUrl()).placeholder(R.drawable.video_placeholder).into(holder.mThumbnailImage);
			}

			// The age text from the branches above. The click handlers store it in the preferences
			// and pass it to the fragment.
			final String finalDate = date;
			holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

						/*
						 * Store the selected video in the preferences and show it in the player.
						 */

					System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + finalDate);
					// The four listeners below do the same work, so a tap on the thumbnail, title,
					// age or view count has the same effect. commit() writes synchronously, so the
					// four values are saved before showVideo and the calls after it run.
					SharedPreferences sharedPreferences = holder.mContext.getSharedPreferences("youtube", holder.mContext.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("yvideoID", video.getId());
					editor.putString("yvideoTitle", videoSnippet.getTitle());
					editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
					editor.putString("yvideoPublishedAt",finalDate);
					editor.commit();

					MainActivity.showVideo();
					RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", finalDate);
					GetCommentAsyncTask.getIdforComment(video.getId());
					RandomRecyclerViewFragment.shufflePlaylist();
				}
			});
			// getViewCount() is passed to DecimalFormat.format directly, and " views" is appended,
			// for example "1,234 views".
			holder.mViewCountText.setText(sFormatter.format(videoStatistics.getViewCount()) + " views");

			holder.mTitleText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

						/*
						 * Store the selected video in the preferences and show it in the player.
						 */

					System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + finalDate);
					SharedPreferences sharedPreferences = holder.mContext.getSharedPreferences("youtube", holder.mContext.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("yvideoID", video.getId());
					editor.putString("yvideoTitle", videoSnippet.getTitle());
					editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
					editor.putString("yvideoPublishedAt",finalDate);
					editor.commit();

					MainActivity.showVideo();
					RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", finalDate);
					GetCommentAsyncTask.getIdforComment(video.getId());
					RandomRecyclerViewFragment.shufflePlaylist();

				}
			});
			holder.mPublishedAtText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

						/*
						 * Store the selected video in the preferences and show it in the player.
						 */

					System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + finalDate);
					SharedPreferences sharedPreferences = holder.mContext.getSharedPreferences("youtube", holder.mContext.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("yvideoID", video.getId());
					editor.putString("yvideoTitle", videoSnippet.getTitle());
					editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
					editor.putString("yvideoPublishedAt",finalDate);
					editor.commit();

					MainActivity.showVideo();
					RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", finalDate);
					GetCommentAsyncTask.getIdforComment(video.getId());
					RandomRecyclerViewFragment.shufflePlaylist();

				}
			});
			holder.mViewCountText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

						/*
						 * Store the selected video in the preferences and show it in the player.
						 */

					System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + finalDate);
					SharedPreferences sharedPreferences = holder.mContext.getSharedPreferences("youtube", holder.mContext.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("yvideoID", video.getId());
					editor.putString("yvideoTitle", videoSnippet.getTitle());
					editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
					editor.putString("yvideoPublishedAt",finalDate);
					editor.commit();

					MainActivity.showVideo();
					RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", finalDate);
					GetCommentAsyncTask.getIdforComment(video.getId());
					RandomRecyclerViewFragment.shufflePlaylist();

				}
			});
			// Without a listener the adapter never asks for more pages.
			if (mListener != null) {

				final String nextPageToken = mPlaylistVideos.getNextPageToken();
				// The callback fires only when the bound position is the playlist's last index and
				// a next-page token is present. Because getItemCount shows at most three items,
				// this happens only when the playlist holds three or fewer videos.
				if (!isEmpty(nextPageToken) && position == mPlaylistVideos.size() - 1) {
					// Posting defers the callback until after the current bind pass. The
					// listener's fetch and the refill that follows therefore do not start from
					// inside onBindViewHolder.
					holder.itemView.post(new Runnable() {
						@Override
						public void run() {
							mListener.onLastItem(position, nextPageToken);
						}
					});
				}
			}
		}
	}

	@Override
	public int getItemCount() {

		// Returns the smaller of num*3 and the playlist size. For example, 10 videos give 3 cards,
		// 2 videos give 2 cards and an empty playlist gives 0.
		return num*3 > mPlaylistVideos.size() ? mPlaylistVideos.size() : num*3;
	}

	/**
	 * Treats both null and "" as "no next page", so either one suppresses the load-more callback.
	 */
	private boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}


}

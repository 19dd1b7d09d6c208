/*
 * Binds every video of a Playlist into rows of the youtube_list layout, with title, grouped view
 * count, maxres thumbnail and a rough age such as "2 years ago". Unlike the card adapter,
 * getItemCount here returns the whole playlist size, so the last index is always reachable.
 * onBindViewHolder fills the ViewHolder's cached views and gives four of them one shared click
 * handler. That handler saves the video's details in the "youtube" SharedPreferences before
 * calling static methods on MainActivity, RandomRecyclerViewFragment and GetCommentAsyncTask. When
 * the final video is bound and the playlist has a next-page token, the fragment's
 * LastItemReachedListener is called on a later turn of the message loop.
 */
package video.dewabet.dewabetasia.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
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
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.activities.MainActivity;
import video.dewabet.dewabetasia.async.GetCommentAsyncTask;
import video.dewabet.dewabetasia.fragments.PlaylistListFullRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.RandomRecyclerViewFragment;
import video.dewabet.dewabetasia.model.Playlist;

public class PlaylistListFullCardAdapter extends RecyclerView.Adapter<PlaylistListFullCardAdapter.ViewHolder> {

    /**
     * Thousands grouping, so a view count of 1234567 is shown as "1,234,567".
     */
    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");
    /**
     * May be null, in which case no next-page request is ever posted.
     */
    private final PlaylistListFullRecyclerViewFragment.LastItemReachedListener mListener;
    private DateTime publishDate;
    int num = 1;
    /**
     * Indexed directly by position, and its next-page token decides whether reaching the end asks
     * for more.
     */
    private final Playlist mPlaylistVideos ;

    /**
     * The playlist is kept by reference, not copied.
     */
    public PlaylistListFullCardAdapter (final Playlist pPlaylistVideos, PlaylistListFullRecyclerViewFragment.LastItemReachedListener pListener) {
        mPlaylistVideos = pPlaylistVideos;
        mListener = pListener;

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row to its parent itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_list, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // An empty playlist leaves the row unbound; otherwise position must be a valid index into
        // mPlaylistVideos.
        if (mPlaylistVideos.size() != 0) {
            final Video video  = mPlaylistVideos.get(position);
            final VideoSnippet videoSnippet = video.getSnippet();
            final VideoStatistics videoStatistics = video.getStatistics();
            holder.mTitleText.setText(videoSnippet.getTitle());
            publishDate = video.getSnippet().getPublishedAt();
            // Expects a millisecond timestamp ending in a literal Z, and setting the zone to GMT
            // makes that Z read as UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            // Stays 0 if parsing fails, which makes the age count from the start of the epoch.
            long videoCreationTime = 0;
            try {
                Date mDate = sdf.parse(publishDate.toString());
                videoCreationTime = mDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date currentDate = new Date();
            long currentTime = currentDate.getTime();
            long difference = currentTime - videoCreationTime;
            // Truncates toward zero, so 47 hours gives 1 day.
            long days = TimeUnit.MILLISECONDS.toDays(difference);
            String date;
            // A month is treated as 30 days and a year as 12 of those: 800 days gives 26 months
            // and "2 years ago", 59 days gives "1 month ago", and 29 days stays "29 days ago".
            if (days >= 30) {
                long months = days / 30;
                if (months >= 12) {
                    long year = months/12;
                    if (year == 1) {
                        // The label gets a leading space; date holds the same phrase without it,
                        // for storing and passing on.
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
                // Only exactly 1 is singular, so under one day reads "0 days ago".
                if (days == 1) {
                    holder.mPublishedAtText.setText(" " + days + " day ago");
                    date = days + " day ago";
                } else {
                    holder.mPublishedAtText.setText(" " + days + " days ago");
                    date = days + " days ago";
                }
            }

            // No thumbnails, or none at maxres, means the placeholder is loaded as the image.
            if (videoSnippet.getThumbnails() == null || videoSnippet.getThumbnails().getMaxres() == null) {

                Picasso.with(holder.mContext)
                        .load(R.drawable.video_placeholder)
                        .placeholder(R.drawable.video_placeholder)
                        .into(holder.mThumbnailImage);

            } else {
                Picasso.with(holder.mContext)
                        .load(videoSnippet.getThumbnails().getMaxres().getUrl())
                        .placeholder(R.drawable.video_placeholder)
                        .into(holder.mThumbnailImage);

            }
            // date is set on every branch above; this final copy is what the listeners below
            // capture.
            final String finalDate = date;
            // The thumbnail, title, publish text and view count all share this handler body, so an
            // edit must be made in all four places.
            holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(video.getId()+videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" +finalDate );

                    // commit writes synchronously, so the stored ID, title, views text and age are
                    // in place before the static calls that follow.
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews",sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt",finalDate);
                    editor.commit();

                    // Runs only after the preferences are saved; getPreference also receives the
                    // title, views text and age directly, and getIdforComment receives the video
                    // ID.
                    MainActivity.showVideo();

                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", finalDate);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });
            // The same grouped count and " views" suffix that the click handlers store.
            holder.mViewCountText.setText(
                    sFormatter.format(videoStatistics.getViewCount()) + " views");

            holder.mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(video.getId()+videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" +finalDate );

                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews",sFormatter.format(videoStatistics.getViewCount()) + " views");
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
                    System.out.println(video.getId()+videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" +finalDate );

                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews",sFormatter.format(videoStatistics.getViewCount()) + " views");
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
                    System.out.println(video.getId()+videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" +finalDate );

                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews",sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt",finalDate);
                    editor.commit();

                    MainActivity.showVideo();

                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", finalDate);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            // The request for more fires only for the final index of the playlist and only while a
            // non-empty next-page token exists; every index is bound here since the row count
            // equals the playlist size.
            if (mListener != null) {
                final String nextPageToken = mPlaylistVideos.getNextPageToken();
                if (!isEmpty(nextPageToken) && position == mPlaylistVideos.size() - 1) {
                    // Posting defers the listener past this bind pass, during which RecyclerView
                    // does not allow the adapter to be changed.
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
        // One row per video, with no cap.
        return mPlaylistVideos.size();
    }

    /**
     * null and "" both count as empty, so either one ends paging.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Looks up the row's four views once per inflated layout so rebinding avoids findViewById;
     * mContext is the row's context, used for Picasso and SharedPreferences.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {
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
            mPublishedAtText = (TextView) v.findViewById((R.id.video_published_at));

        }
    }
}

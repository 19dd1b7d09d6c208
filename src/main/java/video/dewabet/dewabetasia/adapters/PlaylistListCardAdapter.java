/*
 * Binds a Playlist of YouTube Video objects into rows of the youtube_list layout, showing each
 * video's title, view count, thumbnail and a rough age such as "3 months ago". onCreateViewHolder
 * inflates a row and the nested ViewHolder looks up its four views once. onBindViewHolder fills
 * those views and gives all four the same click handler. That handler saves the video's details in
 * the "youtube" SharedPreferences and then calls static methods on MainActivity,
 * RandomRecyclerViewFragment and GetCommentAsyncTask. getItemCount caps the list at num * 3
 * videos, and binding the playlist's last video while a next-page token exists notifies the
 * LastItemReachedListener on a later turn of the message loop.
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
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.activities.MainActivity;
import video.dewabet.dewabetasia.async.GetCommentAsyncTask;
import video.dewabet.dewabetasia.fragments.RandomRecyclerViewFragment;
import video.dewabet.dewabetasia.model.Playlist;

public class PlaylistListCardAdapter extends RecyclerView.Adapter<PlaylistListCardAdapter.ViewHolder> {

    /**
     * Groups digits by thousands, so a view count of 1234567 is shown as "1,234,567"; one static
     * instance serves every row and every click handler.
     */
    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");
    /**
     * May be null, in which case no next-page callback is ever posted.
     */
    private final PlaylistTitleListCardAdapter.LastItemReachedListener mListener;
    private DateTime publishDate;
    private int mTitleSize ;
    /**
     * Multiplier for the row cap in getItemCount; while it stays at 1, the list shows no more than
     * three videos.
     */
    int num = 1;

    private Pair<String,List<Video>> mPlaylist;

    private int mRowIndex = -1;
    /**
     * The rows come from here: position indexes it directly, and its next-page token drives the
     * last-item callback.
     */
    private Playlist mPlaylistVideos ;

    /**
     * pTitleSize is only stored; the playlist is kept by reference, not copied.
     */
    public PlaylistListCardAdapter (final int pTitleSize,
                                    final Playlist pPlaylistVideos, PlaylistTitleListCardAdapter.LastItemReachedListener pListener) {
        mPlaylistVideos = pPlaylistVideos;
        mListener = pListener;
        mTitleSize = pTitleSize;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself; the
     * ViewHolder then caches the child views.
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
            System.out.println("mPlaylistVideos " + mPlaylistVideos.size());
                final Video video  = mPlaylistVideos.get(position);
                final VideoSnippet videoSnippet = video.getSnippet();
                final VideoStatistics videoStatistics = video.getStatistics();
                holder.mTitleText.setText(videoSnippet.getTitle());

                publishDate = video.getSnippet().getPublishedAt();
                // The pattern expects a millisecond timestamp ending in a literal Z, and the GMT
                // zone makes that Z read as UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                // Stays 0 when parsing fails, so the age is then measured from the start of the
                // epoch.
                long videoCreationTime = 0;
                try{
                    Date mDate = sdf.parse(publishDate.toString());
                    videoCreationTime = mDate.getTime();
                }catch (ParseException e) {
                    e.printStackTrace();
                }
                Date currentDate = new Date();
                long currentTime = currentDate.getTime();
                long difference = currentTime - videoCreationTime;
                // toDays truncates, so 47 hours counts as 1 day.
                long days = TimeUnit.MILLISECONDS.toDays(difference);
                String date;
                // A month is taken as 30 days and a year as 12 such months: 400 days gives 13
                // months and so "1 year ago", 45 days gives "1 month ago", and anything under 30
                // days stays in days.
                if ( days>=30){
                    long months = days / 30;
                    if ( months>=12) {
                        long year = months/12;
                        if (year == 1) {
                            // The view text gets a leading space, while date keeps the bare phrase
                            // that is later stored and passed on.
                            holder.mPublishedAtText.setText(" " + year + " year ago");
                            date = year + " year ago";
                        } else {
                            holder.mPublishedAtText.setText(" " + year + " years ago");
                            date = year + " years ago";
                        }
                    }else {
                        if (months == 1) {
                            holder.mPublishedAtText.setText(" " + months + " month ago");
                            date = months + " month ago";
                        } else {
                            holder.mPublishedAtText.setText(" " + months + " months ago");
                            date = months + " months ago";
                        }
                    }
                } else {
                    // Only exactly 1 takes the singular, so a video less than a day old shows "0
                    // days ago".
                    if ( days==1) {
                        holder.mPublishedAtText.setText(" " + days + " day ago");
                        date = days + " day ago";
                    } else {
                        holder.mPublishedAtText.setText(" " + days + " days ago");
                        date = days + " days ago";
                    }
                }

                // With no thumbnails, or none at maxres, the placeholder itself is loaded as the image.
                if (videoSnippet.getThumbnails()==null || videoSnippet.getThumbnails().getMaxres()==null) {
                    Picasso.with(holder.mContext)
                            .load(R.drawable.video_placeholder)
                            .placeholder(R.drawable.video_placeholder)
                            .into(holder.mThumbnailImage);

                }else {
                    Picasso.with(holder.mContext)
                            .load(videoSnippet.getThumbnails().getMaxres().getUrl())
                            .placeholder(R.drawable.video_placeholder)
                            .into(holder.mThumbnailImage);
                }
                // Every branch above assigns date; this final copy is what the anonymous click
                // listeners capture.
                final String finalDate = date;
                // The thumbnail, title, publish text and view count all get this same handler
                // body, so any change here must be repeated in the other three.
                holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println(video.getId()+videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" +finalDate );

                        // commit writes synchronously, so the ID, title, formatted views and age
                        // string are stored before the static calls below run.
                        SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("yvideoID", video.getId());
                        editor.putString("yvideoTitle", videoSnippet.getTitle());
                        editor.putString("yvideoViews",sFormatter.format(videoStatistics.getViewCount()) + " views");
                        editor.putString("yvideoPublishedAt",finalDate);
                        editor.commit();

                        // Runs after the preferences are saved; the title, view text and age are
                        // also passed directly to getPreference, and the video ID goes to
                        // getIdforComment.
                        MainActivity.showVideo();
                        RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", finalDate);
                        GetCommentAsyncTask.getIdforComment(video.getId());
                        RandomRecyclerViewFragment.shufflePlaylist();
                    }
                });
                // The view count is formatted with the shared grouping pattern plus a " views"
                // suffix, the same text the click handlers store.
                holder.mViewCountText.setText(sFormatter.format(videoStatistics.getViewCount()) + " views");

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

                // More items are requested only when the playlist's final index is bound and a
                // next-page token exists; because getItemCount is capped at num * 3, that index is
                // reached only when the playlist holds no more than num * 3 videos.
                if (mListener != null) {
                    final String nextPageToken = mPlaylistVideos.getNextPageToken();
                    if (!isEmpty(nextPageToken) && position == mPlaylistVideos.size() - 1) {
                        // Posting to the row's view defers the callback until after this bind
                        // pass, during which RecyclerView does not allow adapter changes.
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

    // Shows at most num * 3 videos.
    @Override
    public int getItemCount() {
        // With num at 1, a playlist of 10 videos gives 3 rows and a playlist of 2 gives 2.
        return num * 3 > mPlaylistVideos.size() ? mPlaylistVideos.size() : num * 3;

    }

    /**
     * Treats null and "" alike, so either one stops further paging.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Looks up the row's four views once per inflated layout so that rebinding skips findViewById;
     * mContext is the row's context, used for Picasso and SharedPreferences.
     */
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
}

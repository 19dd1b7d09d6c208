/*
 * Renders YouTube videos from a LatestVideos list as cards showing title, high-quality thumbnail,
 * formatted view count and a rough age such as "3 months ago". Tapping the thumbnail, title, age
 * or view count stores the video's id, title, views and age in the "youtube" shared preferences,
 * then calls MainActivity.showVideo, hands the same values to RandomRecyclerViewFragment, passes
 * the id to GetCommentAsyncTask and shuffles the random playlist. The card count is capped by num,
 * and binding the last list entry while a next-page token exists posts a request for more through
 * the fragment's listener.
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
import com.google.api.services.youtube.YouTube;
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
import video.dewabet.dewabetasia.fragments.LatestRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.RandomRecyclerViewFragment;
import video.dewabet.dewabetasia.model.LatestVideos;

public class LatestCardAdapter extends RecyclerView.Adapter<LatestCardAdapter.ViewHolder> {

    /**
     * Groups digits in thousands using the default locale's separator; with an English locale
     * 1234567 formats as 1,234,567.
     */
    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");
    /**
     * Multiplier for the visible card count in getItemCount; each unit allows three cards.
     */
    int num = 1;
    private final LatestVideos mPlaylistVideos;
    private final LatestRecyclerViewFragment.LastItemReachedListener mListener;
    private YouTube mYouTubeDataApi;
    private DateTime publishDate;


    /**
     * The video list is kept by reference, so the count, the bound data and the next-page token
     * follow later changes to it.
     */
    public LatestCardAdapter(LatestVideos playlistVideos,
                       LatestRecyclerViewFragment.LastItemReachedListener listener) {
        this.mPlaylistVideos = playlistVideos;
        this.mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_video_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mPlaylistVideos.size() != 0) {
            final Video video = mPlaylistVideos.get(position);

            final VideoSnippet videoSnippet = video.getSnippet();
            final VideoStatistics videoStatistics = video.getStatistics();

            holder.mTitleText.setText(videoSnippet.getTitle());

            publishDate = video.getSnippet().getPublishedAt();
            // The pattern expects the millisecond UTC form ending in a literal Z; setting GMT
            // makes that time read as UTC rather than local time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            // If parsing fails, date stays 0 and the age below is measured from the epoch.
            long date = 0;
            try {

                Date mDate = sdf.parse(publishDate.toString());
                date = mDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Show the age of the video in days, months or years
            long now = System.currentTimeMillis();
            final long diff = now - date;
            // toDays truncates, so 47 hours counts as 1 day.
            long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
            String dates = "";
            // Months are 30-day blocks and years are 12 of those: 400 days gives 13 months and
            // then "1 year ago", 45 days gives "1 month ago", 29 days gives "29 days ago" and 0
            // days "0 days ago".
            if(diffDays >= 30) {

                long months = diffDays / 30;
                if (months >= 12) {
                    long years = months / 12;
                    if (years == 1) {
                        // The view text gets a leading space, while dates, which is stored and
                        // passed on click, has none.
                        holder.mPublishedAtText.setText(" " + years+" year ago");
                        dates = years+" year ago";
                    } else {
                        holder.mPublishedAtText.setText(" " + years+" years ago");
                        dates = years+" years ago";
                    }
                } else if (months == 1) {
                    holder.mPublishedAtText.setText(" " + months+" month ago");
                    dates = months+" month ago";
                } else {
                    holder.mPublishedAtText.setText(" " + months+" months ago");
                    dates = months+" months ago";
                }
            } else if(diffDays == 1) {
                holder.mPublishedAtText.setText(" " + diffDays+" day ago");
                dates =  diffDays+" day ago";
            } else {
                holder.mPublishedAtText.setText(" " + diffDays+" days ago");
                dates =  diffDays+" days ago";
            }
            Picasso.with(holder.mContext).load(videoSnippet.getThumbnails().getHigh().getUrl()).placeholder(R.drawable.video_placeholder).into(holder.mThumbnailImage);

            // Copied into a final local so the anonymous click listeners can capture it.
            final String finalDate = dates;

                // The thumbnail, title, age and view-count listeners do the same work, so a tap
                // anywhere on the card opens the same video.
                holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) +" views" + finalDate);
                        SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("yvideoID", video.getId());
                        editor.putString("yvideoTitle", videoSnippet.getTitle());
                        // Views are stored already formatted with their suffix, for example "1,234
                        // views", not as a number.
                        editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) +" views");
                        editor.putString("yvideoPublishedAt", finalDate);
                        // commit writes synchronously, so the id, title, views and age are stored
                        // before MainActivity.showVideo and the later static calls run.
                        editor.commit();
                        MainActivity.showVideo();
                        // The fragment receives the same title, views and age text that was just
                        // stored, and GetCommentAsyncTask receives the video id.
                        RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) +" views", finalDate);
                        GetCommentAsyncTask.getIdforComment(video.getId());
                        RandomRecyclerViewFragment.shufflePlaylist();
                    }
                });

            holder.mViewCountText.setText(sFormatter.format(videoStatistics.getViewCount()) + " views");

            holder.mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) +" views" + finalDate);
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) +" views");
                    editor.putString("yvideoPublishedAt", finalDate);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) +" views", finalDate);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            holder.mPublishedAtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) +" views" + finalDate);
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) +" views");
                    editor.putString("yvideoPublishedAt", finalDate);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) +" views", finalDate);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            holder.mViewCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) +" views" + finalDate);
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) +" views");
                    editor.putString("yvideoPublishedAt", finalDate);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) +" views", finalDate);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            // Ask for the next page once the last item is bound
            if (mListener != null) {
                // The token is read at bind time, so the request carries whichever page token the
                // list holds when its last card is bound.
                final String nextPageToken = mPlaylistVideos.getNextPageToken();
                // Fires only when a token exists and the bound position is the last index of the
                // whole list; with 20 videos, only position 19 triggers it.
                if (!isEmpty(nextPageToken) && position == mPlaylistVideos.size() - 1) {
                    // Posting defers the listener call until after this bind pass, so it does not
                    // run while the RecyclerView is still laying out.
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
        // Shows at most num*3 cards: with num at 1, 10 videos give a count of 3 and 2 videos give
        // 2.
        return (num*3) > mPlaylistVideos.size() ? mPlaylistVideos.size() : (num*3);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final Context mContext;
        public final TextView mTitleText;
        public final ImageView mThumbnailImage;
        public final TextView mViewCountText;
        public final TextView mPublishedAtText;

        /**
         * Each card's views are looked up once here so binding only sets data; mContext is the
         * inflated view's context, used for Picasso and the preferences written on click.
         */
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
     * Treats a null token and a zero-length token alike as meaning there is no further page.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

}

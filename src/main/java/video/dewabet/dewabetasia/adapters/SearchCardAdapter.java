/*
 * Binds YouTube Video search results from a SearchVideos list into cards inflated from the
 * youtube_video_card layout, showing every entry in the list. Each bind shows the title, a
 * relative publish age, a formatted view count and the high-size thumbnail. Tapping the thumbnail,
 * title, age or view count saves the video's details to the "youtube" SharedPreferences file and
 * hands off to MainActivity, RandomRecyclerViewFragment and GetCommentAsyncTask. When the list's
 * last position is bound and a next-page token exists, the SearchRecyclerViewFragment listener is
 * called after the bind pass.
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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.activities.MainActivity;
import video.dewabet.dewabetasia.async.GetCommentAsyncTask;
import video.dewabet.dewabetasia.fragments.RandomRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.SearchRecyclerViewFragment;
import video.dewabet.dewabetasia.model.SearchVideos;

public class SearchCardAdapter extends RecyclerView.Adapter<SearchCardAdapter.ViewHolder> {
    /**
     * Groups digits in threes, so 9876543 views is shown as "9,876,543"; the static instance is
     * shared by every bind and handler.
     */
    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");

    /**
     * Holds the search results; onBindViewHolder and getItemCount both read their size from it.
     */
    private final SearchVideos mPlaylistVideos;
    private final SearchRecyclerViewFragment.LastItemReachedListener mListener;
    /**
     * Overwritten on each bind and read only within that bind.
     */
    private DateTime publishDate;

    int num = 1;

    /**
     * Create an adapter for the search result videos
     */
    public SearchCardAdapter(SearchVideos playlistVideos, SearchRecyclerViewFragment.LastItemReachedListener listener) {
        mPlaylistVideos = playlistVideos;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_video_card, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // An empty list leaves the holder untouched.
        if (mPlaylistVideos.size() != 0) {

            final Video video = mPlaylistVideos.get(position);
            final VideoSnippet videoSnippet = video.getSnippet();
            video.getContentDetails();
            final VideoStatistics videoStatistics = video.getStatistics();

            holder.mTitleText.setText(videoSnippet.getTitle());

            publishDate = video.getSnippet().getPublishedAt();

            // Parsed in GMT so the literal Z in the UTC text lines up with the instant; on failure
            // mTime stays 0 and the age is measured from the epoch.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            long mTime = 0;

            try {
                mTime = sdf.parse(publishDate.toString()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long now = System.currentTimeMillis();

            // Truncates to whole days, so anything under 24 hours counts as 0 days.
            long days = TimeUnit.MILLISECONDS.toDays(now - mTime);

            final String publish;

            // Same buckets as the random adapter: 30-day months and 12-month years, so 60 days
            // gives "2 months ago" and 730 days gives 24 months and so "2 years ago"; only the
            // view text carries the leading space.
            if (days >= 30) {
                long months = days/30;
                if (months >= 12){
                    long years = months/12;
                    if(years == 1){
                        holder.mPublishedAtText.setText(" " +years + " year ago");
                        publish = years + " year ago";
                    }
                    else {
                        holder.mPublishedAtText.setText(" " +years + " years ago");
                        publish = years + " years ago";
                    }
                }
                else{
                    if(months == 1){
                        holder.mPublishedAtText.setText(" " + months + " month ago");
                        publish = months + " month ago";
                    }
                    else{
                        holder.mPublishedAtText.setText(" " +months + " months ago");
                        publish = months + " months ago";
                    }
                }
            }
            else{
                if(days == 1){
                    holder.mPublishedAtText.setText(" " + days + " day ago");
                    publish = days + " day ago";
                }
                else{
                    holder.mPublishedAtText.setText(" " +days + " days ago");
                    publish = days + " days ago";
                }
            }

            // Search cards load the high-size thumbnail, with the placeholder shown until Picasso
            // finishes loading.
            Picasso.with(holder.mContext)
                    .load(videoSnippet.getThumbnails().getHigh().getUrl())
                    .placeholder(R.drawable.video_placeholder)
                    .into(holder.mThumbnailImage);


            // Each of the four click handlers saves the id, title, views and age under the yvideo
            // keys, commits synchronously, then shows the player, passes the details to
            // RandomRecyclerViewFragment, starts comment loading and reshuffles the random
            // playlist.
            holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + publish);

                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", publish);
                    editor.commit();

                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", publish);
                    GetCommentAsyncTask.getIdforComment(video.getId());

                    RandomRecyclerViewFragment.shufflePlaylist();

                }
            });

            // Same "N views" text that the handlers save, so the stored value matches what the
            // card shows.
            holder.mViewCountText.setText(sFormatter.format(videoStatistics.getViewCount()) + " views");

            holder.mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + publish);

                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", publish);
                    editor.commit();

                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", publish);
                    GetCommentAsyncTask.getIdforComment(video.getId());

                    RandomRecyclerViewFragment.shufflePlaylist();

                }
            });

            holder.mPublishedAtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + publish);

                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", publish);
                    editor.commit();

                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", publish);
                    GetCommentAsyncTask.getIdforComment(video.getId());

                    RandomRecyclerViewFragment.shufflePlaylist();

                }
            });

            holder.mViewCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + publish);

                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", publish);
                    editor.commit();

                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", publish);
                    GetCommentAsyncTask.getIdforComment(video.getId());

                    RandomRecyclerViewFragment.shufflePlaylist();

                }
            });

            // A null listener turns paging off; otherwise the next page is requested once the last
            // result is bound.
            if (mListener != null) {
                final String nextPageToken = mPlaylistVideos.getNextPageToken();
                if (!isEmpty(nextPageToken) && position == mPlaylistVideos.size() - 1) {
                    // The post defers onLastItem until after this bind, so the listener can add
                    // results without changing the adapter mid-layout.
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


    /**
     * Unlike the random adapter, there is no ten-item cap: every loaded result is shown, so a list
     * of 25 gives 25.
     */
    @Override
    public int getItemCount() {
        return mPlaylistVideos.size();
    }

    /**
     * Caches the search card's child views once per inflated layout; mContext serves Picasso and
     * SharedPreferences.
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

    /**
     * A null or zero-length token both mean there is no further page.
     */
    private boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }
}

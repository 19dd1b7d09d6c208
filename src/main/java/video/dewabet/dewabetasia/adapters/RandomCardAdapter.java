/*
 * Binds YouTube Video entries from a PlaylistVideos list into cards inflated from the
 * youtube_random layout, showing at most num times ten of them. Each bind fills a ViewHolder with
 * the title, a relative publish age, a formatted view count, a maxres thumbnail and a category
 * button whose label comes from the list's playlistId. Tapping the title, thumbnail, age or view
 * count saves that video's details to the "youtube" SharedPreferences file and then calls
 * MainActivity.showVideo, RandomRecyclerViewFragment and GetCommentAsyncTask in turn. When the
 * list's last position is bound and a next-page token exists, the LastItemReachedListener is
 * called after the bind pass ends.
 */
package video.dewabet.dewabetasia.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import video.dewabet.dewabetasia.model.PlaylistVideos;

public class RandomCardAdapter extends RecyclerView.Adapter<RandomCardAdapter.ViewHolder> {

    /**
     * Groups digits in threes for view counts, so a count of 1234567 is shown as "1,234,567"; the
     * static instance is shared by every bind and click handler.
     */
    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");
    private final PlaylistVideos mPlaylistVideos;
    private final RandomRecyclerViewFragment.LastItemReachedListener mListener;
    /**
     * Overwritten on every bind, so it holds the id of the most recently bound card, which need
     * not be the card on screen or the one tapped.
     */
    private String id;
    /**
     * Overwritten on every bind and only read later in that same bind.
     */
    private DateTime publishDate;
    /**
     * Number of ten-item pages that getItemCount exposes; starting at 1 shows up to ten cards.
     */
    int num = 1;

    /**
     * The listener may be null, in which case onBindViewHolder never requests the next page.
     */
    public RandomCardAdapter(PlaylistVideos playlistVideos, RandomRecyclerViewFragment.LastItemReachedListener listener) {
        mPlaylistVideos = playlistVideos;
        mListener = listener;

    }

    /**
     * Each card view is inflated without attaching it to the parent; the RecyclerView attaches it
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_random, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Fills one card and wires its click handlers; the handlers close over this position's video,
     * snippet, statistics and age text, so a recycled holder gets new handlers on each bind.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // With an empty list nothing is bound and the holder keeps its old contents.
        if (mPlaylistVideos.size() != 0) {

            final Video video = mPlaylistVideos.get(position);
            final VideoSnippet videoSnippet = video.getSnippet();
            final VideoStatistics videoStatistics = video.getStatistics();
            id = video.getId();

            holder.mTitleText.setText(videoSnippet.getTitle());
            publishDate = video.getSnippet().getPublishedAt();

            // The pattern expects milliseconds and a literal Z, and the GMT zone makes the parsed
            // instant match the UTC text that DateTime.toString produces.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            long mTime = 0;

            try {
                mTime = sdf.parse(publishDate.toString()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long now = System.currentTimeMillis();

            // Whole days are truncated, so an upload 47 hours old gives 1 day.
            long days = TimeUnit.MILLISECONDS.toDays(now - mTime);

            final String publish;

            // Months are counted as 30 days and years as 12 such months: 45 days gives "1 month
            // ago", 400 days gives 13 months and so "1 year ago", and 0 days gives "0 days ago".
            // The view text has a leading space, while publish, which the click handlers store,
            // does not.
            if (days >= 30) {
                long months = days / 30;
                if (months >= 12) {
                    long years = months / 12;
                    if (years == 1) {
                        holder.mPublishedAtText.setText(" " + years + " year ago");
                        publish = years + " year ago";
                    } else {
                        holder.mPublishedAtText.setText(" " + years + " years ago");
                        publish = years + " years ago";
                    }
                } else {
                    if (months == 1) {
                        holder.mPublishedAtText.setText(" " + months + " month ago");
                        publish = months + " month ago";
                    } else {
                        holder.mPublishedAtText.setText(" " + months + " months ago");
                        publish = months + " months ago";
                    }
                }
            } else {
                if (days == 1) {
                    holder.mPublishedAtText.setText(" " + days + " day ago");
                    publish = days + " day ago";
                } else {
                    holder.mPublishedAtText.setText(" " + days + " days ago");
                    publish = days + " days ago";
                }
            }

            Log.d("TAG",mPlaylistVideos.playlistId);

            // Each check compares playlistId with one fixed id and sets the matching category
            // label; if none matches, the button keeps the text it already had, from the layout or
            // from an earlier bind of this holder.
            if (mPlaylistVideos.playlistId == "PL4YOL_ByGgwmae9IeGfQMiT8JSIKiMKBg"){
                holder.mPlaylistTitle.setText("Music");
            }
            if (mPlaylistVideos.playlistId == "PL4YOL_ByGgwkDP2TN30KgUnjovltqzc1X"){
                holder.mPlaylistTitle.setText("Casino");
            }
            if (mPlaylistVideos.playlistId == "PL4YOL_ByGgwkBKWAT7vSa6QGl0R4AUCXW"){
                holder.mPlaylistTitle.setText("Sports");
            }
            if (mPlaylistVideos.playlistId == "PL4YOL_ByGgwlD4mJIphgiJCx5U_c2pA9u"){
                holder.mPlaylistTitle.setText("Poker");
            }
            if (mPlaylistVideos.playlistId == "PL4YOL_ByGgwkxutJAKFyXeAci5_9Tg9y1"){
                holder.mPlaylistTitle.setText("Lifestyle");
            }
            if (mPlaylistVideos.playlistId == "PL4YOL_ByGgwnFiqyXIuECSoYZ4YbfX-bh"){
                holder.mPlaylistTitle.setText("Entertainment");
            }
            if (mPlaylistVideos.playlistId == "PL4YOL_ByGgwlZcencbHWDiYDJllbpBtWb"){
                holder.mPlaylistTitle.setText("Tutorial");
            }
            if (mPlaylistVideos.playlistId == "PL4YOL_ByGgwmwDAoWYkNTas-3gt-KPDHl"){
                holder.mPlaylistTitle.setText("Official");
            }

            // Chooses the click listener from the label set above, so tapping the button opens
            // that category through MainActivity.showMore; with an unmatched label any listener
            // from an earlier bind stays attached.
            if (holder.mPlaylistTitle.getText() == "Music") {
                holder.mPlaylistTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.showMore("Music");
                    }
                });
            }
            if (holder.mPlaylistTitle.getText() == "Casino") {
                holder.mPlaylistTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.showMore("Casino");
                    }
                });
            }
            if (holder.mPlaylistTitle.getText() == "Sports") {
                holder.mPlaylistTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.showMore("Sports");
                    }
                });
            }
            if (holder.mPlaylistTitle.getText() == "Poker") {
                holder.mPlaylistTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.showMore("Poker");
                    }
                });
            }
            if (holder.mPlaylistTitle.getText() == "Lifestyle") {
                holder.mPlaylistTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.showMore("Lifestyle");
                    }
                });
            }
            if (holder.mPlaylistTitle.getText() == "Entertainment") {
                holder.mPlaylistTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.showMore("Entertainment");
                    }
                });
            }
            if (holder.mPlaylistTitle.getText() == "Tutorial") {
                holder.mPlaylistTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.showMore("Tutorial");
                    }
                });
            }
            if (holder.mPlaylistTitle.getText() == "Official") {
                holder.mPlaylistTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.showMore("Official");
                    }
                });
            }
            // The thumbnail uses the maxres size. The placeholder shows until Picasso finishes
            // loading, and stays when the video has no maxres thumbnail.
            Picasso.with(holder.mContext)
                    .load(videoSnippet.getThumbnails().getMaxres() == null ? null : videoSnippet.getThumbnails().getMaxres().getUrl())
                    .placeholder(R.drawable.video_placeholder)
                    .into(holder.mThumbnailImage);

            // Tapping the title opens this video; the thumbnail, age and view-count handlers below
            // run the same steps.
            holder.mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views" + publish);

                    // The id, title, formatted view count and age text are saved under the yvideo
                    // keys in the private "youtube" preferences file.
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", publish);
                    // commit writes synchronously, so the saved values are in place before the
                    // calls that follow run.
                    editor.commit();

                    // Order of hand-off: show the player, pass the title, views and age to the
                    // fragment, start comment loading by video id, then reshuffle the random
                    // playlist.
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount()) + " views", publish);
                    GetCommentAsyncTask.getIdforComment(video.getId());

                    RandomRecyclerViewFragment.shufflePlaylist();

                }
            });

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

            // Uses the same "N views" text that the click handlers store.
            holder.mViewCountText.setText(sFormatter.format(videoStatistics.getViewCount()) + " views");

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

            // Paging happens only when the last position of the whole list is bound; because
            // getItemCount caps at num times ten, a list of 25 with num 1 shows positions 0 to 9
            // and never reaches position 24, so no request is made.
            if (mListener != null) {
                final String nextPageToken = mPlaylistVideos.getNextPageToken();
                if (!isEmpty(nextPageToken) && position == mPlaylistVideos.size() - 1) {
                    // Posting to the item view defers the callback until after the current bind
                    // and layout pass, so the listener can change the adapter without doing so
                    // mid-bind.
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
     * Returns the smaller of num times ten and the list size: a list of 25 with num 1 gives 10,
     * and a list of 7 gives 7.
     */
    @Override
    public int getItemCount() {
        if (num * 10 > mPlaylistVideos.size()) {
            return mPlaylistVideos.size();
        } else {
            return num * 10;
        }
    }


    /**
     * Caches the card's child views once per inflated layout so each bind avoids repeated
     * findViewById lookups; mContext is reused for Picasso and SharedPreferences.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final Context mContext;
        public final TextView mTitleText;
        public final ImageView mThumbnailImage;
        public final TextView mViewCountText;
        public final TextView mPublishedAtText;
        public final Button mPlaylistTitle;

        public ViewHolder(View v) {
            super(v);

            mContext = v.getContext();
            mTitleText = (TextView) v.findViewById(R.id.video_title);
            mThumbnailImage = (ImageView) v.findViewById(R.id.youtube_video);
            mViewCountText = (TextView) v.findViewById(R.id.video_views);
            mPublishedAtText = (TextView) v.findViewById(R.id.video_time);
            mPlaylistTitle = (Button) v.findViewById(R.id.playlist_title);

        }
    }

    /**
     * Treats both null and a zero-length token as no further page.
     */
    private boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Returns the id from the latest bind, or null if no card has been bound yet.
     */
    public String getId() {
        return this.id;
    }
}

/*
 * Binds a playlist's YouTube videos into cards, at most num*3 of them (three while num is 1). Each
 * card shows the title, view count, a coarse "N days/months/years ago" age and a thumbnail.
 * Tapping any of the four card views stores the video's fields in the "youtube" SharedPreferences
 * file. It then calls static hooks on MainActivity, RandomRecyclerViewFragment and
 * GetCommentAsyncTask. Binding the playlist's last index while a next-page token exists posts a
 * callback so the listener can fetch more.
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

public class PlaylistCardAdapter extends RecyclerView.Adapter<PlaylistCardAdapter.ViewHolder> {

    /**
     * Told when the last loaded video is bound and more pages exist; it may be null, in which case
     * no paging callback is made.
     */
    private final PlaylistTitleCardAdapter.LastItemReachedListener mListener;

    /**
     * Holds the index passed to the constructor.
     */
    private int mTitleSize;
    private Playlist mPlaylistVideos;
    private int mRowIndex = -1;

    /**
     * Shared by all instances; groups digits in threes, so a view count of 1234567 prints as
     * "1,234,567".
     */
    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");
    private Pair<String, List<com.google.api.services.youtube.model.Video>> mPlaylist;
    private DateTime publishDate;

    /**
     * Multiplier for getItemCount: the adapter reports at most num*3 rows, so with 1 only the
     * first three videos appear.
     */
    int num=1;
    public PlaylistCardAdapter(int index, Playlist playlistVideos, PlaylistTitleCardAdapter.LastItemReachedListener lastItemReachedListener) {
        mPlaylistVideos = playlistVideos;
        mListener = lastItemReachedListener;
        mTitleSize = index;
    }

    /**
     * Caches the card's child views once per inflated card so rebinding does not repeat
     * findViewById lookups.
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
     * attachToRoot is false because RecyclerView attaches the card itself; the parent is passed
     * only so the card's layout params resolve.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_video_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty playlist binds nothing, leaving any recycled card showing its previous content.
        if (mPlaylistVideos.size() != 0) {
            System.out.println("mPlaylistVideos "+mPlaylistVideos.size());
            final com.google.api.services.youtube.model.Video video = mPlaylistVideos.get(position);
            final VideoSnippet videoSnippet = video.getSnippet();
            final VideoStatistics videoStatistics = video.getStatistics();

            holder.mTitleText.setText(videoSnippet.getTitle());

            // Overwritten on every bind, so this field only reflects the most recently bound
            // video.
            publishDate = video.getSnippet().getPublishedAt();

            // The pattern needs milliseconds and a literal Z in GMT, as in
            // "2017-03-01T10:15:30.000Z". A published-at string in any other shape throws
            // ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            long time=0;
            // On a parse failure time stays 0, so the age below is measured from the epoch.
            try {
                time = sdf.parse(publishDate.toString()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long now = System.currentTimeMillis();
            // toDays truncates, so anything under 24 hours old counts as 0 days.
            long days = TimeUnit.MILLISECONDS.toDays(now - time);
            long months;
            long year;
            final String date;
            // Ages use 30-day months and 12-month years. For example, 45 days gives 1 month, 400
            // days gives 13 months and so "1 year ago", and 800 days gives 26 months and so "2
            // years ago".
            if (days >= 30) {
                months = days / 30;
                if(months >= 12){
                    year = months / 12;
                    if(year == 1) {
                        // The on-screen text gets a leading space; the date string kept for the
                        // click handlers does not.
                        holder.mPublishedAtText.setText(" " + year+" year ago");
                        date = year+" year ago";
                    }else {
                        holder.mPublishedAtText.setText(" " + year+" years ago");
                        date = year+" years ago";
                    }
                }else {
                    if(months==1){
                        holder.mPublishedAtText.setText(" " + months+" month ago");
                        date = months+" month ago";
                    }else {
                        holder.mPublishedAtText.setText(" " + months+" months ago");
                        date = months+" months ago";
                    }
                }
            }else{
                // Only exactly 1 takes the singular, so 0 reads "0 days ago".
                if(days==1){
                    holder.mPublishedAtText.setText(" " + days+" day ago");
                    date = days+" day ago";
                }else {
                    holder.mPublishedAtText.setText(" " + days+" days ago");
                    date = days+" days ago";
                }
            }

            // Without a max-resolution thumbnail the placeholder drawable is shown, so no smaller
            // thumbnail size is tried.
            if(videoSnippet.getThumbnails() == null || videoSnippet.getThumbnails().getMaxres() == null) {
                Picasso.with(holder.mContext)
                        .load(R.drawable.video_placeholder)
                        .placeholder(R.drawable.video_placeholder)
                        .into(holder.mThumbnailImage);
            }else{
                Picasso.with(holder.mContext)
                        .load(videoSnippet.getThumbnails().getMaxres().getUrl())
                        .placeholder(R.drawable.video_placeholder)
                        .into(holder.mThumbnailImage);
            }

            // Thumbnail, title, date and view count each get an identical handler, so a change to
            // the tap behaviour must be made in all four.
            holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount())+" views"+date);
                    // The editor writes the tapped video's id, title, formatted views and age
                    // under fixed keys in the private "youtube" file.
                    SharedPreferences preferences=holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount())+" views");
                    editor.putString("yvideoPublishedAt", date);
                    // commit writes synchronously, so the stored values are on disk before the
                    // static calls below run.
                    editor.commit();
                    // The order is: show the video, pass its title, views and age on, look up
                    // comments by id, then shuffle the random playlist.
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount())+" views", date);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            // Uses the same formatter and " views" suffix as the value saved on tap, so the card
            // and the stored text match.
            holder.mViewCountText.setText(sFormatter.format(videoStatistics.getViewCount()) + " views");

            holder.mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount())+" views"+date);
                    SharedPreferences preferences=holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount())+" views");
                    editor.putString("yvideoPublishedAt", date);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount())+" views", date);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            holder.mPublishedAtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount())+" views"+date);
                    SharedPreferences preferences=holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount())+" views");
                    editor.putString("yvideoPublishedAt", date);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount())+" views", date);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            holder.mViewCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println(video.getId() + videoSnippet.getTitle() + sFormatter.format(videoStatistics.getViewCount())+" views"+date);
                    SharedPreferences preferences=holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", videoSnippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount())+" views");
                    editor.putString("yvideoPublishedAt", date);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(videoSnippet.getTitle(), sFormatter.format(videoStatistics.getViewCount())+" views", date);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            // Paging is checked on every bind; a null listener turns it off.
            if (mListener != null) {
                final String nextPageToken = mPlaylistVideos.getNextPageToken();

                // Fires only for index size-1 with a non-empty token. Because getItemCount caps
                // rows at num*3, that index is bound only when the playlist holds at most three
                // videos while num is 1.
                if (!isEmpty(nextPageToken) && position == mPlaylistVideos.size() - 1) {
                    // post runs the callback on the view's message queue after this bind returns,
                    // not in the middle of it.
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

        // Returns the smaller of num*3 and the playlist size: 10 videos give 3 rows, 2 videos give
        // 2.
        return num*3>mPlaylistVideos.size()?mPlaylistVideos.size():num*3;
    }

    /**
     * Treats both null and "" as no next-page token.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

}

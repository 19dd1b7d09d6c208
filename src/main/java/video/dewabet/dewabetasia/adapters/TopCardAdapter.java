/*
 * Binds a list of video results into cards that show the title, the view count, how long ago the
 * video was published and a thumbnail. A tap on any of the four card views selects the video: it
 * writes the video's id, title, formatted views and age string to the "youtube" shared
 * preferences, then calls static hooks on the main activity, the random-list fragment and
 * GetCommentAsyncTask. GetCommentAsyncTask.getIdforComment stores the id that its next background
 * fetch reads. The adapter shows at most ten items, and it asks its listener for the next page
 * when the last list item is bound and a page token is present.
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
import video.dewabet.dewabetasia.fragments.TopRecyclerViewFragment;
import video.dewabet.dewabetasia.model.TopVideos;

public class TopCardAdapter extends RecyclerView.Adapter<TopCardAdapter.ViewHolder> {
    /**
     * Source list: each position the RecyclerView passes in indexes it directly, and it also
     * supplies the next page token.
     */
    private final TopVideos mPlaylistVideos;
    private final TopRecyclerViewFragment.LastItemReachedListener mListener;
    /**
     * Holds the publish time of the item being bound; each bind overwrites it and reads it only
     * within that same bind.
     */
    private DateTime publishDate;
    /**
     * Groups digits with commas, so a view count of 1234567 formats as "1,234,567"; the one static
     * instance is shared by all adapters.
     */
    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");

    /**
     * Page multiplier for getItemCount: the visible count is capped at num * 10, which is ten
     * items while num is 1.
     */
    int num = 1;

    public TopCardAdapter(TopVideos items, TopRecyclerViewFragment.LastItemReachedListener listener) {
        mPlaylistVideos = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_video_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty list binds nothing; getItemCount also returns zero for it.
        if(mPlaylistVideos.size() != 0) {

            final Video video = mPlaylistVideos.get(position);
            final VideoSnippet snippet = video.getSnippet();
            final VideoStatistics videoStatistics = video.getStatistics();
            holder.mTitleText.setText(snippet.getTitle());

            //Getting date by api
            publishDate = video.getSnippet().getPublishedAt();
            // Parses the DateTime's text in GMT; the pattern expects milliseconds and a literal Z,
            // and text in any other shape raises ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // If parsing fails, time stays 0 and the age below is measured from the epoch.
            long time = 0;
            try {
                time = sdf.parse(publishDate.toString()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long now = System.currentTimeMillis();
            // Whole days elapsed, truncated, so 36 hours gives 1 day.
            long day = TimeUnit.MILLISECONDS.toDays(now - time);
            String date = "";


            // A month is a 30-day block and a year is 12 such months: 400 days gives month 13,
            // year 1 and "1 year ago"; 45 days gives "1 month ago"; 29 days gives "29 days ago"; 0
            // days gives "0 days ago".
            if (day >= 30) {
                long month = day / 30;
                if (month >= 12) {
                    long year = month / 12;
                    if (year == 1) {
                        date = year + " year ago";
                        holder.mPublishedAtText.setText( " " + year + " year ago");

                    } else {
                        date = year + " years ago";
                        holder.mPublishedAtText.setText( " " + year + " years ago");
                    }
                } else if (month == 1) {
                    // date is the string the click handlers store; the text view gets its own
                    // string with a leading space.
                    date = month + " month ago";
                    holder.mPublishedAtText.setText( " " + month + " month ago");
                } else {
                    date = month + " months ago";
                    holder.mPublishedAtText.setText( " " + month + " months ago");
                }
            } else if (day == 1) {
                date = day + " day ago";
                holder.mPublishedAtText.setText( " " + day + " day ago");
            } else {
                date = day + " days ago";
                holder.mPublishedAtText.setText( " " + day + " days ago");
            }



            // A missing thumbnail set, or a missing maxres entry, loads the placeholder drawable,
            // so lists fetched with a fields mask that asks only for high thumbnails show the
            // placeholder.
            if (snippet.getThumbnails() == null || snippet.getThumbnails().getMaxres() == null) {
                // Set placeholder if thumbnail is not available
                Picasso.with(holder.mContext)
                        .load(R.drawable.video_placeholder)
                        .placeholder(R.drawable.video_placeholder)
                        .into(holder.mThumbnailImage);
            } else {
                Picasso.with(holder.mContext)
                        .load(snippet.getThumbnails().getMaxres().getUrl())
                        .placeholder(R.drawable.video_placeholder)
                        .into(holder.mThumbnailImage);
            }


            // The anonymous listeners need an effectively final copy of the age string chosen
            // above.
            final String finalDate = date;
            // The four listeners below perform the same selection steps, so a change to one must
            // be made to all of them.
            holder.mThumbnailImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    System.out.println(video.getId() + snippet.getTitle() + sFormatter.format(videoStatistics.getViewCount()) + " views"+ finalDate);
                    // Uses the private preferences file "youtube"; commit writes synchronously, so
                    // the keys hold this video's values before the static calls that follow run.
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", snippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", finalDate);
                    editor.commit();

                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(snippet.getTitle(),sFormatter.format(videoStatistics.getViewCount()) + " views",finalDate);
                    // Stores the id in the static field that GetCommentAsyncTask.doInBackground
                    // reads, so a comment fetch started after this click loads this video's
                    // comments.
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            // getViewCount returns a BigInteger, which DecimalFormat formats with the same
            // grouping, for example "1,234 views".
            holder.mViewCountText.setText(sFormatter.format(videoStatistics.getViewCount()) + " views");

            holder.mTitleText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    System.out.println(video.getId() + snippet.getTitle() + sFormatter.format(videoStatistics.getViewCount())+ " views"+ finalDate);
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", snippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", finalDate);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(snippet.getTitle(),sFormatter.format(videoStatistics.getViewCount())+ " views",finalDate);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            holder.mPublishedAtText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    System.out.println(video.getId() + snippet.getTitle() + sFormatter.format(videoStatistics.getViewCount())+ " views"+ finalDate);
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", snippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", finalDate);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(snippet.getTitle(),sFormatter.format(videoStatistics.getViewCount())+ " views",finalDate);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });

            holder.mViewCountText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    System.out.println(video.getId() + snippet.getTitle() + sFormatter.format(videoStatistics.getViewCount())+ " views" + finalDate);
                    SharedPreferences preferences = holder.mContext.getSharedPreferences("youtube", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("yvideoID", video.getId());
                    editor.putString("yvideoTitle", snippet.getTitle());
                    editor.putString("yvideoViews", sFormatter.format(videoStatistics.getViewCount()) + " views");
                    editor.putString("yvideoPublishedAt", finalDate);
                    editor.commit();
                    MainActivity.showVideo();
                    RandomRecyclerViewFragment.getPreference(snippet.getTitle(),sFormatter.format(videoStatistics.getViewCount())+ " views",finalDate);
                    GetCommentAsyncTask.getIdforComment(video.getId());
                    RandomRecyclerViewFragment.shufflePlaylist();
                }
            });




            // Paging runs only when a listener was given.
            if (mListener != null) {
                final String nextPageToken = mPlaylistVideos.getNextPageToken();
                // Fires only when the bound position is the last index of the full list and the
                // API returned a next page token.
                if (!isEmpty(nextPageToken) && position == mPlaylistVideos.size() - 1) {
                    // Callback to fetch more data from network
                    // Post in a handler to avoid recursive calls to RecyclerView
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
        int count;
        // Returns min(num * 10, size): a list of 25 gives 10, a list of 7 gives 7 and an empty
        // list gives 0.
        if((num * 10) > mPlaylistVideos.size()){
            count = mPlaylistVideos.size();
        }
        else{
            count = num * 10;
        }
        return count;
    }


    /**
     * Null-safe empty check for the page token.
     */
    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Looks up the card's child views and context once per inflated card, so binding doesn't
     * repeat the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final Context mContext;
        public final ImageView mThumbnailImage;
        public final TextView mTitleText, mViewCountText, mPublishedAtText;

        public ViewHolder(View view) {
            super(view);
            // Context of the inflated view, used by Picasso and by the click handlers for shared
            // preferences.
            mContext = view.getContext();
            mTitleText = (TextView) view.findViewById(R.id.video_title);
            mThumbnailImage = (ImageView) view.findViewById(R.id.video_thumbnail);
            mViewCountText = (TextView) view.findViewById(R.id.video_view_count);
            mPublishedAtText = (TextView) view.findViewById(R.id.video_published_at);
        }
    }
}

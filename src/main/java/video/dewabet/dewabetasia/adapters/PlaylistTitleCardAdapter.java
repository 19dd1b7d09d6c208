/*
 * Binds each title in a PlaylistTitle to a card with a title, an underlined show-more link, a
 * circular progress display and a nested RecyclerView of that playlist's videos.
 * onCreateViewHolder inflates the card. onBindViewHolder fills it, starts a counting thread that
 * drives the progress display through the shared Handler, and schedules the nested list to replace
 * the progress area after five seconds. Each bind fetches a page of videos with
 * GetPlaylistAsyncTask, whose result goes to handleGetPlaylistResult, which refills that bind's
 * Playlist and attaches the card adapter. The nested adapter's last-item callback starts the next
 * fetch along the same path.
 */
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
import video.dewabet.dewabetasia.fragments.PlaylistRecyclerViewFragment;
import video.dewabet.dewabetasia.model.Playlist;
import video.dewabet.dewabetasia.model.PlaylistTitle;

public class PlaylistTitleCardAdapter extends RecyclerView.Adapter<PlaylistTitleCardAdapter.ViewHolder> {

    private final PlaylistTitle mPlaylistVideos;
    private final PlaylistRecyclerViewFragment.LastItemReachedListener mListener;


    private static String mTitle;

    /**
     * Constructor for adapter class which holds the list to be displayed in the playlist card
     *
     */
    public PlaylistTitleCardAdapter(PlaylistTitle playlistVideos,
                                    PlaylistRecyclerViewFragment.LastItemReachedListener listener) {
        mPlaylistVideos = playlistVideos;
        mListener = listener;
    }



    /**
     * Callback for when the view is created and should show video in the playlist card
     * @return ViewHolder of the activity_playlist_card.xml
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_playlist_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
        /**
         * Overwritten on every bind from PlaylistRecyclerViewFragment.youtubeapi(). The last-item
         * callback reads it when it fires, so it gets the value stored by the most recent bind.
         */
        private YouTube mYouTubeDataApi;
        int num=1;
        /**
         * Replaced on every bind; each nested list keeps the manager it was given, so this field
         * holds only the latest one.
         */
        private RecyclerView.LayoutManager mLayoutManager;
        private Pair<String, List<Video>> results;
        /**
         * Created with the adapter, so its posts run on the Looper of the thread that built the
         * adapter; the counting thread uses it to reach the views.
         */
        private Handler handler = new Handler();

    /**
     * This handles the bind of each card item
     * @param holder ViewHolder of the playlist card
     * @param position current position of the card item
     */
    @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (mPlaylistVideos.size()!=0) {
            System.out.println("oy?" + position);
            mYouTubeDataApi =PlaylistRecyclerViewFragment.youtubeapi();
            final String title = mPlaylistVideos.get(position);
            holder.mTitleText.setText(title);
            // OR-ing in the underline flag keeps the link's other paint flags, and setting it
            // again on a rebound holder changes nothing.
            holder.showMore.setPaintFlags(holder.showMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.showMore(title);
                }
            });
            // Raises pStatus by 1 every 240 ms until it reaches 100, posting each step to the
            // progress bar and percent label; from 0 a full run takes 100 × 240 ms = 24 s.
            new Thread(new Runnable() {
                public void run() {
                    while (pStatus < 100) {
                        pStatus += 1;

                        // Views are updated on the Handler's thread rather than this worker
                        // thread. The runnable reads pStatus when it runs, so it may show a later
                        // value than the one just set.
                        handler.post(new Runnable() {
                            public void run() {
                                holder.mProgress.setProgress(pStatus);
                                holder.tv.setText(pStatus + "%");
                            }
                        });
                        try {
                            Thread.sleep(240);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            // After 5000 ms the progress area is hidden and the nested list shown, whether or not
            // a fetch has returned; counting from 0, the label then reads about 5000 / 240 ≈ 20%.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    holder.relativeLayout.setVisibility(View.GONE);
                    holder.mRecyclerView.setVisibility(View.VISIBLE);
                }
            }, 5000);
            Resources res = holder.mContext.getResources();

            // Tablets get a vertical staggered grid with R.integer.columns columns; other devices
            // get a single vertical list.
            if (res.getBoolean(R.bool.isTablet)) {
                mLayoutManager = new StaggeredGridLayoutManager(res.getInteger(R.integer.columns), StaggeredGridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new LinearLayoutManager(holder.mContext);
            }
            holder.mRecyclerView.setLayoutManager(mLayoutManager);
            // Each bind has its own Playlist and card adapter, which its callbacks fill.
            final Playlist playlist = new Playlist(mPlaylistVideos.get(position));
            final PlaylistCardAdapter cardAdapter = new PlaylistCardAdapter(mPlaylistVideos.size(), playlist, new LastItemReachedListener() {
                @Override
                public void onLastItem(int pos, String nextPageToken) {
                    // Only the card adapter attached to this card binds its last item, so the
                    // attached one is taken now, before the card can be bound to another title.
                    final PlaylistCardAdapter attached = (PlaylistCardAdapter) holder.mRecyclerView.getAdapter();
                    // The token passed in is not used. The request takes its page token from
                    // playlist.
                    new GetPlaylistAsyncTask(mYouTubeDataApi) {
                        @Override
                        public void onPostExecute(Pair<String, List<Video>> listPair) {
                            handleGetPlaylistResult(playlist, attached, listPair,holder,title);
                        }
                    }.execute(title,playlist.getNextPageToken());


                }
            });
            // First fetch for this title; its result refills playlist and, if cardAdapter then
            // reports items, attaches it to the nested list.
            new GetPlaylistAsyncTask(mYouTubeDataApi) {
                @Override
                public void onPostExecute(Pair<String, List<Video>> listPair) {
                    handleGetPlaylistResult(playlist, cardAdapter, listPair, holder, title);
                }
            }.execute(title,playlist.getNextPageToken());
        }
        }
        /**
         * Progress percentage read and written by the counting threads and their posted runnables;
         * as a field it is not reset per bind.
         */
        int pStatus = 0;
    /**
     * Applies one fetched page. A null result changes nothing. Otherwise result.first is stored as
     * the next page token, the playlist is cleared and given result.second, and the card adapter
     * is notified and set on the holder's nested list only if it then counts items.
     */
    private void handleGetPlaylistResult(Playlist playlistVideos, PlaylistCardAdapter cardAdapter, Pair<String, List<Video>> result, ViewHolder holder,String title) {
        if (result != null) {
            playlistVideos.setNextPageToken(result.first);
            playlistVideos.clear();
            playlistVideos.addAll(result.second);
            System.out.println("mPlaylist1 " + String.valueOf(cardAdapter.getItemCount()));
            // When the card adapter reports no item, the nested list is not given the adapter
            // here.
            if (cardAdapter.getItemCount()!=0) {

                cardAdapter.notifyDataSetChanged();

                holder.mRecyclerView.setAdapter(cardAdapter);
                // Tells RecyclerView that content changes do not alter the nested list's own size,
                // so it can skip a relayout on such changes.
                holder.mRecyclerView.setHasFixedSize(true);

                System.out.println("mPlaylist " + String.valueOf(result.second));
                System.out.println("mPlaylist " + result.second.size());

        }
    }

    }

    /**
     * Gets the number of items
     * @return size of the LIST
     */
    @Override
    public int getItemCount() {
        // One card per title, so each position passed to onBindViewHolder indexes mPlaylistVideos.
        return mPlaylistVideos.size();
    }

    private boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * ViewHolder objects contain all views that are to be displayed for a given item
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView mRecyclerView;
        public final Context mContext;
        public final TextView mTitleText;

        /**
         * Its drawable, a max of 100 and full secondary progress are set once here; binds change
         * only the primary progress.
         */
        public ProgressBar mProgress;
        public TextView tv;
        public RelativeLayout relativeLayout;
        public final TextView showMore;
        public ViewHolder(View v) {
            super(v);
            mContext = v.getContext();

            mTitleText = (TextView) v.findViewById(R.id.playlist_title);

            showMore = (TextView) v.findViewById(R.id.showMore);

            mRecyclerView = (RecyclerView) v.findViewById(R.id.playlist_card_recycler_view);

            relativeLayout = (RelativeLayout) v.findViewById( R.id.progressBar_layout);

            tv = (TextView) v.findViewById(R.id.tv);

            Drawable drawable = v.getResources().getDrawable(R.drawable.circular);

            mProgress = (ProgressBar) v.findViewById(R.id.progressBar1);
            mProgress.setProgress(0); // Main Progress
            mProgress.setSecondaryProgress(100); // Secondary Progress
            mProgress.setMax(100); // Maximum Progress
            mProgress.setProgressDrawable(drawable);
            // Stays hidden until the delayed runnable in onBindViewHolder shows it.
            mRecyclerView.setVisibility(View.GONE);

        }
    }

        /**
         * Implemented in onBindViewHolder and handed to each PlaylistCardAdapter; that
         * implementation uses neither argument.
         */
        public interface LastItemReachedListener {
            public void onLastItem(int pos, String nextPageToken);
        }
}

/*
 * Shows each title in a PlaylistTitle as a card with a title, an underlined show-more link that
 * calls MainActivity.showMoreList, a circular progress display and a nested list of the playlist's
 * videos. A bind starts a thread that counts the progress display up through the adapter's
 * Handler, and after five seconds swaps the progress area for the nested list. It also runs a
 * GetPlaylistAsyncTask for the title, whose result is passed to handleGetPlaylistResult to refill
 * a per-bind Playlist and attach a PlaylistListCardAdapter. When that adapter reaches its last
 * item, the callback runs a further fetch through the same method.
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
import video.dewabet.dewabetasia.fragments.PlaylistListRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.PlaylistRecyclerViewFragment;
import video.dewabet.dewabetasia.model.Playlist;
import video.dewabet.dewabetasia.model.PlaylistTitle;

public class PlaylistTitleListCardAdapter extends RecyclerView.Adapter<PlaylistTitleListCardAdapter.ViewHolder> {

    private final PlaylistTitle mPlaylistVideos;
    private final PlaylistListRecyclerViewFragment.LastItemReachedListener mListener;


    private static String mTitle;

    /**
     * Constructor for adapter class which holds the list to be displayed in the playlist card
     *
     */
    public PlaylistTitleListCardAdapter(PlaylistTitle playlistVideos,
                                        PlaylistListRecyclerViewFragment.LastItemReachedListener listener) {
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
         * Reassigned on each bind from PlaylistRecyclerViewFragment.youtubeapi(); the last-item
         * callback reads it when it fires, not when it was created.
         */
        private YouTube mYouTubeDataApi;
        int num=1;
        /**
         * Holds only the manager built by the latest bind; each nested list keeps its own.
         */
        private RecyclerView.LayoutManager mLayoutManager;
        private Pair<String, List<Video>> results;
        /**
         * Built when the adapter is built, so posted runnables run on that thread's Looper; the
         * counting thread relies on it to change views.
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
            // Adds underlining while keeping the existing paint flags; repeating this on a reused
            // holder has no further effect.
            holder.showMore.setPaintFlags(holder.showMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.showMoreList(title);
                }
            });
            // Steps pStatus up by 1 every 240 ms while it is below 100 and posts each step; a run
            // from 0 lasts 100 × 240 ms = 24 s.
            new Thread(new Runnable() {
                public void run() {
                    while (pStatus < 100) {
                        pStatus += 1;

                        // Posting moves the view update onto the Handler's thread. pStatus is read
                        // when the runnable runs, which can be after further steps.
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
            // Hides the progress area and shows the nested list 5000 ms after the bind, whatever
            // the fetch state; counting from 0, about 5000 / 240 ≈ 20 steps have passed by then.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    holder.relativeLayout.setVisibility(View.GONE);
                    holder.mRecyclerView.setVisibility(View.VISIBLE);
                }
            }, 5000);
            // Resources come from the card's own Context, so the tablet flag and column count
            // follow that context's configuration.
            Resources res = holder.mContext.getResources();

            // On tablets the nested list is a vertical staggered grid of R.integer.columns
            // columns; elsewhere it is a vertical linear list.
            if (res.getBoolean(R.bool.isTablet)) {
                mLayoutManager = new StaggeredGridLayoutManager(res.getInteger(R.integer.columns), StaggeredGridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new LinearLayoutManager(holder.mContext);
            }
            holder.mRecyclerView.setLayoutManager(mLayoutManager);
            // Each bind has its own Playlist and card adapter, which its callbacks fill.
            final Playlist playlist = new Playlist(mPlaylistVideos.get(position));
            final PlaylistListCardAdapter cardAdapter = new PlaylistListCardAdapter(mPlaylistVideos.size(), playlist, new LastItemReachedListener() {
                @Override
                public void onLastItem(int pos, String nextPageToken) {
                    // Only the card adapter attached to this card binds its last item, so the
                    // attached one is taken now, before the card can be bound to another title.
                    final PlaylistListCardAdapter attached = (PlaylistListCardAdapter) holder.mRecyclerView.getAdapter();
                    // The page token comes from playlist, not from the nextPageToken argument.
                    new GetPlaylistAsyncTask(mYouTubeDataApi) {
                        @Override
                        public void onPostExecute(Pair<String, List<Video>> listPair) {
                            handleGetPlaylistResult(playlist, attached, listPair,holder,title);
                        }
                    }.execute(title,playlist.getNextPageToken());


                }
            });
            // Initial page request for the title; handleGetPlaylistResult decides whether
            // cardAdapter gets attached.
            new GetPlaylistAsyncTask(mYouTubeDataApi) {
                @Override
                public void onPostExecute(Pair<String, List<Video>> listPair) {
                    handleGetPlaylistResult(playlist, cardAdapter, listPair, holder, title);
                }
            }.execute(title,playlist.getNextPageToken());
        }
        }
        /**
         * Shared progress value for all counting threads of this adapter; it keeps its value
         * across binds.
         */
        int pStatus = 0;
    /**
     * Handles one page result. A null result leaves everything unchanged. Otherwise the next page
     * token is taken from result.first, the playlist is cleared and filled from result.second, and
     * only a card adapter that then reports items is notified and placed on the holder's nested
     * list.
     */
    private void handleGetPlaylistResult(Playlist playlistVideos, PlaylistListCardAdapter cardAdapter, Pair<String, List<Video>> result, ViewHolder holder, String title) {
        if (result != null) {
            playlistVideos.setNextPageToken(result.first);
            playlistVideos.clear();
            playlistVideos.addAll(result.second);
            System.out.println("mPlaylist1 " + String.valueOf(cardAdapter.getItemCount()));
            // A card adapter reporting no item is not attached here.
            if (cardAdapter.getItemCount()!=0) {

                cardAdapter.notifyDataSetChanged();

                holder.mRecyclerView.setAdapter(cardAdapter);
                // Lets RecyclerView skip resizing the nested list itself when only its contents
                // change.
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
        // The count of titles, so positions handed to onBindViewHolder stay within
        // mPlaylistVideos.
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
         * Configured once in the constructor with a max of 100, full secondary progress and the
         * circular drawable; binds set only its primary progress.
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
            // Shown later by the delayed runnable posted in onBindViewHolder.
            mRecyclerView.setVisibility(View.GONE);

        }
    }

        /**
         * Implemented in onBindViewHolder for each PlaylistListCardAdapter; that implementation
         * ignores both pos and nextPageToken.
         */
        public interface LastItemReachedListener {
            public void onLastItem(int pos, String nextPageToken);
        }
}

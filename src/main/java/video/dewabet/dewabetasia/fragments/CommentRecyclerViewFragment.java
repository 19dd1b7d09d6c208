/*
 * Shows one video's comment threads in a RecyclerView built in code. MainActivity calls
 * reloadComments each time a video is shown or its comments change, and every call swaps in a new
 * adapter rather than appending.
 */
package video.dewabet.dewabetasia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CommentThread;

import java.util.List;

import video.dewabet.dewabetasia.adapters.CommentCardAdapter;
import video.dewabet.dewabetasia.async.GetCommentAsyncTask;
import video.dewabet.dewabetasia.model.Comments;

/**
 * Shows the comment threads of one video. CommentCardAdapter asks for no further pages, so it gets no listener.
 */
public class CommentRecyclerViewFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private YouTube mYouTubeDataApi;

    public interface LastItemReachedListener {
        void onLastItem(int position, String nextPageToken);
    }

    /**
     * The client lives only in a field, not in the arguments Bundle, so it exists only on
     * instances made here.
     */
    public static CommentRecyclerViewFragment newInstance(YouTube youTubeDataApi) {
        CommentRecyclerViewFragment fragment = new CommentRecyclerViewFragment();
        fragment.mYouTubeDataApi = youTubeDataApi;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, so reloadComments must not deliver a result before this has run, or
        // setAdapter would hit a null view.
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return mRecyclerView;
    }

    /**
     * Points GetCommentAsyncTask at the video and replaces the shown comments with its own once
     * they arrive.
     */
    public void reloadComments(final String videoId) {
        // Must come before execute: the task is started with no arguments and takes the video id
        // from this static call.
        GetCommentAsyncTask.getIdforComment(videoId);
        new GetCommentAsyncTask(mYouTubeDataApi) {
            @Override
            public void onPostExecute(Pair<String, List<CommentThread>> result) {
                // A null result leaves the previous comments showing.
                if (result != null) {
                    // A new list and a new adapter each time, so the earlier video's comments are
                    // dropped rather than merged.
                    Comments comments = new Comments(videoId);
                    comments.setNextPageToken(result.first);
                    comments.addAll(result.second);
                    mRecyclerView.setAdapter(new CommentCardAdapter(comments, null));
                }
            }
        }.execute();
    }
}

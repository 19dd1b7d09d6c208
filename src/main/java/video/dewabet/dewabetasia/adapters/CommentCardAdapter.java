/*
 * Shows YouTube comment threads as cards in a RecyclerView, one card per thread in the Comments
 * list, using the top-level comment's author link, text and avatar. The author name is compared
 * with the account name kept in shared preferences, and a matching author gets edit and delete
 * buttons. Delete passes the comment id straight to RandomRecyclerViewFragment.deleteComment. Edit
 * swaps the text for an inline editor whose update button stores the id and new text in the
 * "updateComment" preferences before calling RandomRecyclerViewFragment.updateComment.
 */
package video.dewabet.dewabetasia.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CommentSnippet;
import com.google.api.services.youtube.model.CommentThread;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import video.dewabet.dewabetasia.R;
import video.dewabet.dewabetasia.fragments.CommentRecyclerViewFragment;
import video.dewabet.dewabetasia.fragments.RandomRecyclerViewFragment;
import video.dewabet.dewabetasia.model.Comments;

public class CommentCardAdapter extends RecyclerView.Adapter<CommentCardAdapter.ViewHolder> {

    private static final DecimalFormat sFormatter = new DecimalFormat("#,###,###");

    int num = 1;
    private final Comments mPlaylistVideos;
    private final CommentRecyclerViewFragment.LastItemReachedListener mListener;
    YouTube youtube;

    /**
     * The comments list is kept by reference, so changes made to it later are seen by the next
     * count or bind; the listener is only stored.
     */
    public CommentCardAdapter(Comments commentThread,
                              CommentRecyclerViewFragment.LastItemReachedListener mListener) {
        this.mPlaylistVideos = commentThread;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself; the parent is
        // passed so the layout's params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_comment, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(mPlaylistVideos.size() != 0) {
            // position indexes the thread list directly, since getItemCount reports its full size.
            final CommentThread comment = mPlaylistVideos.get(position);
            final CommentSnippet snippet = comment.getSnippet().getTopLevelComment().getSnippet();
            // Wrapping the channel URL and display name in an anchor makes Html.fromHtml produce
            // text carrying one URLSpan over the name; the cast takes that result as a Spannable
            // so more spans can be added.
            String linkText = "<a href='"+snippet.getAuthorChannelUrl()+"'>" +snippet.getAuthorDisplayName() +"</a>";
            Spannable  url = (Spannable) Html.fromHtml(linkText);
            // Hide the underline of the author link
            for (final URLSpan u: url.getSpans(0, url.length(), URLSpan.class)) {
                // An UnderlineSpan whose draw state turns underlining off is laid over each
                // URLSpan's exact range, so the name stays a tappable link but is drawn without an
                // underline.
                url.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setUnderlineText(false);
                    }
                }, url.getSpanStart(u), url.getSpanEnd(u), 0);
            }
            holder.mAuthor.setText(url);
            // The link colour comes from the resources of the application context held by the
            // Facebook SDK, not from the card's own context.
            holder.mAuthor.setLinkTextColor(FacebookSdk.getApplicationContext().getResources().getColor(R.color.colorLightGreen));
            // Without LinkMovementMethod the URLSpan would be drawn but taps on the name would not
            // open the author's channel.
            holder.mAuthor.setMovementMethod(LinkMovementMethod.getInstance());
            holder.mComment.setText(snippet.getTextDisplay());
            // Picasso shows the placeholder until the author's avatar is loaded into the card's
            // image view.
            Picasso.with(holder.mContext).load(snippet.getAuthorProfileImageUrl()).placeholder(R.drawable.video_placeholder).into(holder.mProfile);
            // The signed-in name is read from the "account" file under "accountname".
            SharedPreferences pref = FacebookSdk.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
            // A recycled card may still be in another comment's edit mode; the comment is shown
            // again and the editor with update and cancel hidden.
            holder.mComment.setVisibility(View.VISIBLE);
            holder.editComment.setVisibility(View.GONE);
            holder.btnUpdate.setVisibility(View.GONE);
            holder.btnCancel.setVisibility(View.GONE);
            // An absent or empty account name, or another author, hides both controls.
            if ("".equals(pref.getString("accountname", "" )) || !snippet.getAuthorDisplayName().contains(pref.getString("accountname","" ))){
                holder.btnEdit.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
            }else{
                // Only the author of the comment may edit or delete it
                holder.btnEdit.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.VISIBLE);
                // The id is captured per bind, so the listeners set below act on the comment shown
                // at this moment even after the holder is reused.
                final String id = comment.getSnippet().getTopLevelComment().getId();
                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RandomRecyclerViewFragment.deleteComment(id);
                    }
                });
                holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.mComment.setVisibility(View.GONE);
                        holder.editComment.setVisibility(View.VISIBLE);
                        // The editor starts from the comment's displayed text, and edit and delete
                        // are hidden so only update and cancel remain.
                        holder.editComment.setText(snippet.getTextDisplay());
                        holder.btnDelete.setVisibility(View.GONE);
                        holder.btnEdit.setVisibility(View.GONE);
                        holder.btnCancel.setVisibility(View.VISIBLE);
                        holder.btnUpdate.setVisibility(View.VISIBLE);
                        // Update and cancel listeners are attached only once edit is tapped, and
                        // each tap replaces them.
                        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String editcomment = String.valueOf(holder.editComment.getText());
                                SharedPreferences preferences = holder.mContext.getSharedPreferences("updateComment", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("id", id);
                                editor.putString("comment", editcomment);
                                // commit writes synchronously, so the id and edited text are
                                // already stored when the static update call below runs.
                                editor.commit();
                                RandomRecyclerViewFragment.updateComment();
                            }
                        });
                        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel restores the owner's view without clearing the editor;
                                // the next edit tap refills it from the snippet.
                                holder.mComment.setVisibility(View.VISIBLE);
                                holder.editComment.setVisibility(View.GONE);
                                holder.btnDelete.setVisibility(View.VISIBLE);
                                holder.btnEdit.setVisibility(View.VISIBLE);
                                holder.btnCancel.setVisibility(View.GONE);
                                holder.btnUpdate.setVisibility(View.GONE);
                            }
                        });

                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        return mPlaylistVideos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final Context mContext;
        public final TextView mAuthor;
        public final TextView mComment;
        public final ImageView mProfile;
        public final Button btnEdit;
        public final Button btnDelete;
        public final Button btnUpdate;
        public final Button btnCancel;
        public final EditText editComment;

        /**
         * Each card's views are looked up once here so binding only sets data; mContext is the
         * inflated view's context, used for Picasso and the update preferences.
         */
        public ViewHolder(View v) {
            super(v);
            mContext = v.getContext();
            mAuthor = (TextView) v.findViewById(R.id.author_text_view);
            mComment = (TextView) v.findViewById(R.id.comment_text_view);
            mProfile = (ImageView) v.findViewById(R.id.comment_thumbnail_image_view);
            btnEdit = (Button)v.findViewById(R.id.btn_edit);
            btnDelete = (Button)v.findViewById(R.id.btn_delete);
            btnUpdate = (Button)v.findViewById(R.id.btn_update);
            btnCancel = (Button)v.findViewById(R.id.btn_cancel);
            editComment = (EditText)v.findViewById(R.id.edit_comment);
        }



    }
}

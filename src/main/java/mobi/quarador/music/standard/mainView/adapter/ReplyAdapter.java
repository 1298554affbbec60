/*
 * Shows one comment followed by its replies in a single list, where the comment is turned into a
 * ReplyBean at row 0 so every row is bound the same way. Binding fills each row, and only row 0
 * shows a reply button, which posts a Token with the author's formatted name on the EventBus.
 * Long-pressing a later row opens its delete options if the user wrote it or is the artist.
 * Deleting runs DeleteReplyTask, and on success the row is removed from this list and from the
 * comment's own replies.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.CommentReplyActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.events.Token;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * A comment followed by its replies. The first row is the comment itself, whose reply button
 * mentions its author. Long-pressing one's own reply, or any reply for the artist, offers delete
 * (and block, for the artist).
 */
public class ReplyAdapter extends RecyclerView.Adapter<NotzzCommentViewHolder> {
    final CommentReplyActivity activity;
    final CommentBean comment;
    final AppComponent api;
    /** The comment as the first row, then the replies in order. */
    public final List<ReplyBean> replies = new ArrayList<>();
    /** The row whose delete options are open, or -1. */
    public int selectedPosition = -1;

    public ReplyAdapter(CommentReplyActivity activity, CommentBean comment) {
        this.activity = activity;
        this.comment = comment;
        this.api = SysApplication.getInstance().appComponent;
        // The comment's fields are copied into a ReplyBean so it can sit in the replies list, and
        // it always stays at index 0.
        ReplyBean first = new ReplyBean();
        first.commentId = comment.commentId;
        first.notzzId = comment.notzzId;
        first.userId = comment.userId;
        first.createTime = comment.createTime;
        first.nickName = comment.nickName;
        first.userIcon = comment.userIcon;
        first.articon = comment.articon;
        first.message = comment.message;
        first.rawMsg = comment.rawMsg;
        first.accountType = comment.accountType;
        replies.add(first);
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    @Override
    public NotzzCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotzzCommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final NotzzCommentViewHolder holder, final int position) {
        final ReplyBean reply = replies.get(position);
        String nickName = reply.nickName;
        String icon = reply.userIcon;
        // TextUtils.isEmpty covers both null and "". The name and icon are both taken from
        // superStar, so the avatar matches the name shown.
        if (TextUtils.isEmpty(nickName) && reply.superStar != null) {
            nickName = reply.superStar.userName;
            icon = reply.superStar.userIcon;
        }
        final String name = BoostDialog.formatUserName(nickName, reply.userId, reply.accountType);
        holder.bindComment(name, reply.articon, reply.message, reply.rawMsg, reply.createTime, null, activity.editText);
        ImageLoader.getInstance().displayImage(icon, holder.iconImageView, holder.avatarOptions);
        holder.superstarLayout.setVisibility(View.GONE);
        holder.replyMoreTextView.setVisibility(View.GONE);
        // Only the comment row can be replied to. The click posts the name already formatted by
        // formatUserName, so subscribers get it ready to insert.
        holder.replyButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.replyButton.setOnClickListener(v -> EventBus.getDefault().post(new Token(name)));

        final boolean isArtist = SysApplication.getInstance().isArtist();
        // Compared with the app-wide static userId, so the result reflects whoever is signed in
        // when the row is bound.
        final boolean isOwn = reply.userId == SysApplication.userId;
        // Rebinding after notifyDataSetChanged reopens the options on the selected row. The
        // argument is true only when the artist acts on someone else's reply, which also offers
        // block.
        if (position == selectedPosition) {
            holder.showDeleteLayout(isArtist && !isOwn);
        }
        holder.commentLayout.setOnLongClickListener(v -> {
            // The position is read at press time rather than taken from the bound one, because
            // removals shift rows. The check current > 0 rules out the comment row and NO_POSITION
            // (-1).
            int current = holder.getAdapterPosition();
            if (current > 0 && (isOwn || isArtist)) {
                selectedPosition = current;
                holder.showDeleteLayout(isArtist && !isOwn);
            }
            return true;
        });
        // A null reason means plain delete. Blocking passes the chosen reason: choice 0 is spam,
        // any other choice is abusive.
        holder.deleteLayout.setOnClickListener(v -> delete(reply, null));
        holder.blockLayout.setOnClickListener(v -> {
            final String spam = activity.getString(R.string.feed_block_spam);
            final String abusive = activity.getString(R.string.feed_block_abusive);
            DialogUtils.showChoiceDialog(activity, activity.getString(R.string.feed_block_message), spam, abusive,
                    (dialog, which) -> delete(reply, which == 0 ? spam : abusive));
        });
    }

    /** Deletes the reply on the server, blocking its author with a reason; the row goes on success. */
    final void delete(final ReplyBean reply, String blockReason) {
        // The options close before the request starts, so the row cannot be tapped again while the
        // request runs.
        hideOptions();
        // The task gets notzzId, commentId, replyId, a "true"/"false" block flag, and the reason
        // (or "" when not blocking), in that order.
        new DeleteReplyTask(this, new DeleteReplyListener() {
            @Override
            public void onSuccess() {
                // The row is found again at completion because its index may have changed. The
                // check position > 0 skips the comment row and a reply that is already gone (-1).
                int position = replies.indexOf(reply);
                if (position > 0) {
                    replies.remove(position);
                    // The comment's own reply list and replyCount are kept in step with the rows
                    // shown here.
                    comment.getReplies().remove(reply);
                    comment.replyCount--;
                    notifyItemRemoved(position);
                }
            }

            @Override
            public void onFailure() {
            }
        }).execute(String.valueOf(comment.notzzId), String.valueOf(comment.commentId), String.valueOf(reply.replyId),
                String.valueOf(blockReason != null), blockReason == null ? "" : blockReason);
    }

    /**
     * Rebinds every row, for example after replies are added to the public list.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Clearing the selection and rebinding everything closes the options wherever they were open.
     */
    public final void hideOptions() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}

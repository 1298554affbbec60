package mobi.quarador.music.standard.mainView.adapter;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a125rkelly.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;

/**
 * The comments of a post. A top fan's comment shows the fan's rank and stars; a tap on a boosted
 * fan's portrait opens the boost options for that fan. Long-pressing one's own comment, or any
 * comment for the artist, offers delete (and block, for the artist).
 */
public class CommentAdapter extends RecyclerView.Adapter<NotzzCommentViewHolder> {
    final CommentActivity activity;
    final Notzz feed;
    final List<CommentBean> comments;
    /** A star for the post is on its way; further taps wait for it. */
    boolean addingLike;
    /** The row whose boost options are open, or -1. */
    int expandedPosition = -1;
    /** The row that back scrolls to before it closes the screen, or -1. */
    public int pendingScrollPosition = -1;
    PopupWindow boostDialog;

    public CommentAdapter(CommentActivity activity, Notzz feed) {
        this.activity = activity;
        this.feed = feed;
        this.comments = feed.getCommentList();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public NotzzCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotzzCommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final NotzzCommentViewHolder holder, final int position) {
        final CommentBean comment = comments.get(position);
        String name = BoostDialog.formatUserName(comment.nickName, comment.userId, comment.accountType);
        holder.bindComment(name, comment.articon, comment.message, comment.rawMsg, comment.createTime,
                comment.getReplies(), activity.editText);
        ImageLoader.getInstance().displayImage(comment.userIcon, holder.iconImageView, holder.avatarOptions);

        SuperStar star = findStar(comment.userId);
        int rank = star == null ? -1 : feed.superStarList.indexOf(star);
        holder.superstarLayout.setVisibility(star != null && star.starCount > 0 ? View.VISIBLE : View.GONE);
        if (star != null) {
            holder.rankTextView.setText(String.valueOf(rank + 1));
            holder.superstarCount.setText(BoostDialog.formatStars(star.starCount, false));
        }
        if (comment.isArtistComment()) {
            holder.iconImageView.setOnClickListener(new AdminPortraitTapListener(this, comment));
        } else if (star != null && star.starCount > 0) {
            holder.iconImageView.setOnClickListener(new PortraitBoostClickListener(this, comment,
                    holder.superStarOptionLayout, holder.rootView, position, star));
        } else {
            holder.iconImageView.setOnClickListener(new PortraitUnboostClickListener(this, comment));
        }
        // One's own stars: a tap gives the post one more star, which the server charges.
        if (comment.userId == SysApplication.userId) {
            SuperStar self = star != null ? star
                    : new SuperStar(feed.notzzId, SysApplication.userId, SysApplication.getInstance().getMyIcon(), 0);
            holder.superstarLayout.setOnClickListener(new LikeClickListener(this, comment, self));
        } else {
            holder.superstarLayout.setOnClickListener(null);
            holder.superstarLayout.setClickable(false);
        }
        holder.superStarOptionLayout.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
        if (activity.mentionUserId > 0 && comment.userId == activity.mentionUserId) {
            // The mentioned fan's comment: the screen scrolls to it once the comments are in.
            pendingScrollPosition = position;
        } else if (position == pendingScrollPosition && expandedPosition == -1) {
            // Back has brought this row into view and closed its options.
            pendingScrollPosition = -1;
        }

        holder.commentLayout.setOnClickListener(new CommentThreadTapListener(this, comment, holder));
        holder.replyButton.setOnClickListener(new MentionFeedClickListener(this, comment, comment.userId, comment.nickName));
        holder.replyMoreTextView.setVisibility(comment.replyCount > 0 ? View.VISIBLE : View.GONE);
        holder.replyMoreTextView.setOnClickListener(new MentionFeedCommentClickListener(this, comment, comment.userId, comment.nickName));

        final boolean isArtist = SysApplication.getInstance().isArtist();
        final boolean isOwn = comment.userId == SysApplication.userId;
        holder.commentLayout.setOnLongClickListener(v -> {
            if (isOwn || isArtist) {
                holder.showDeleteLayout(isArtist && !isOwn);
            }
            return true;
        });
        holder.deleteLayout.setOnClickListener(new DeleteCommentClickListener(this, holder, comment));
        holder.blockLayout.setOnClickListener(new BlockCommentClickListener(this, holder, comment));
    }

    private SuperStar findStar(long userId) {
        if (feed.superStarList != null) {
            for (SuperStar star : feed.superStarList) {
                if (star.userId == userId) {
                    return star;
                }
            }
        }
        return null;
    }

    /**
     * Opens the row's options and the boost panel for the fan: pass the top fan, spend all
     * hearts, or add one star.
     */
    final void showStarOptions(LinearLayout layout, View row, final SuperStar star, final int position) {
        dismissPopups();
        expandedPosition = position;
        pendingScrollPosition = position;
        layout.setVisibility(View.VISIBLE);
        int firstStars = feed.superStarList.get(0).starCount - star.starCount + 1;
        int allStars = (int) Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("Hearts", "0")) / 10;
        boostDialog = BoostDialog.createPopup(activity);
        BoostDialog.bindPopup(boostDialog, firstStars,
                feed.superStarList.get(0) == star ? null : v -> boost(star, firstStars, position),
                allStars, allStars > 0 ? v -> boost(star, allStars, position) : null,
                v -> boost(star, 1, position));
        boostDialog.showAsDropDown(row);
    }

    /** Spends stars×10 hearts on the fan; a short balance offers nothing but the notice. */
    final void boost(final SuperStar star, int stars, final int position) {
        BoostDialog.dismiss(boostDialog);
        if (!BoostDialog.hasEnoughStars(stars)) {
            ToastUtil.makeText(activity, R.string.boost_no_stars, Toast.LENGTH_LONG).show();
            return;
        }
        EscapexApi.addSuperStar(false, feed.notzzId, stars, star.userId, new BoostResponseListener() {
            @Override
            public void onSuccess(int boosted, int heartsCost) {
                double hearts = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("Hearts", "0")) - heartsCost;
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("Hearts", String.valueOf(hearts)).commit();
                new BoostCallbackListener(CommentAdapter.this, star, position).onBoosted(boosted);
                activity.boostChanged = true;
            }

            @Override
            public void onFailure() {
                ToastUtil.makeText(activity, R.string.boost_blocked, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void dismissPopups() {
        BoostDialog.dismiss(boostDialog);
        if (expandedPosition != -1) {
            expandedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /** A reply written on the reply screen: the comment's count and latest reply follow it. */
    public final void updateReply(long commentId, int replyCount, ReplyBean reply) {
        for (int i = 0; i < comments.size(); i++) {
            CommentBean comment = comments.get(i);
            if (comment.commentId == commentId) {
                comment.replyCount = replyCount;
                if (reply != null) {
                    comment.getReplies().add(reply);
                }
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** Older comments were put at the front, so the open row no longer sits where it was. */
    public final void setLoaded() {
        expandedPosition = -1;
    }

    /** Loads a comment's replies; refresh shows them at once. */
    static void loadReplies(final CommentAdapter adapter, final long commentId, final boolean refresh,
                            final Map<Long, SuperStar> starMap) {
        new AsyncTask<Void, Void, List<ReplyBean>>() {
            @Override
            protected List<ReplyBean> doInBackground(Void... params) {
                return DDBManager.instance.queryReplyList2(adapter.feed.notzzId, commentId, 0, starMap);
            }

            @Override
            protected void onPostExecute(List<ReplyBean> replies) {
                for (CommentBean comment : adapter.comments) {
                    if (comment.commentId == commentId && replies != null) {
                        comment.replies = replies;
                        comment.replyCount = replies.size();
                    }
                }
                if (refresh) {
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    static void deleteComment(CommentAdapter adapter, CommentBean comment) {
        deleteComment(adapter, comment, null);
    }

    /**
     * Removes the comment from the list and has the server delete it; a block reason also blocks
     * its author. The server's delete takes the comment with reply id 0.
     */
    static void deleteComment(CommentAdapter adapter, CommentBean comment, String blockReason) {
        final Map<String, String> params = new HashMap<>();
        params.put("account", AccountManagerHelper.instance.getUserAccount());
        params.put("packagename", adapter.activity.getPackageName());
        params.put("notzz_id", String.valueOf(comment.notzzId > 0 ? comment.notzzId : adapter.feed.notzzId));
        params.put("comment_id", String.valueOf(comment.commentId));
        params.put("reply_id", "0");
        if (blockReason != null) {
            params.put("blockUser", "true");
            params.put("blockReason", blockReason);
        }
        EscapexApi.execute(() -> SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/dmo_ntz_r_delete", params,
                response -> new StringBuilder("deleteComment - response: ").append(response)));
        int position = adapter.comments.indexOf(comment);
        if (position >= 0) {
            adapter.comments.remove(position);
            adapter.feed.updateCommentCount(adapter.feed.commentCount - 1);
            adapter.expandedPosition = -1;
            adapter.notifyItemRemoved(position);
        }
    }
}

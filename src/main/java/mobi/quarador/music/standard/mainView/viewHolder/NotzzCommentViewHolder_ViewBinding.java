/*
 * Assigns each @BindView field of a NotzzCommentViewHolder from its item view and clears them
 * again on unbind. ButterKnife.bind in the holder's constructor creates this object, so every
 * lookup runs before the constructor's own code uses the fields. It attaches no listeners, so it
 * keeps no view references of its own, and unbind only nulls fields.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a125rkelly.R;

public class NotzzCommentViewHolder_ViewBinding<T extends NotzzCommentViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each required lookup throws with the quoted field name if the id is absent from the source
   * layout, and the typed lookups also throw when the view has another class; any such failure
   * stops the holder's construction.
   */
  public NotzzCommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.commentLayout = Utils.findRequiredView(source, R.id.comment_layout, "field 'commentLayout'");
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.comment_icon, "field 'iconImageView'", ImageView.class);
    // Plain View lookups skip the class check because those fields are declared as View.
    target.subIconView = Utils.findRequiredView(source, R.id.sub_icon, "field 'subIconView'");
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.comment_message, "field 'messageTextView'", TextView.class);
    target.articonImageView = Utils.findRequiredViewAsType(source, R.id.comment_articon, "field 'articonImageView'", ImageView.class);
    target.replyButton = Utils.findRequiredViewAsType(source, R.id.comment_reply, "field 'replyButton'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'timeTextView'", TextView.class);
    target.replyMoreTextView = Utils.findRequiredViewAsType(source, R.id.comment_reply_more, "field 'replyMoreTextView'", TextView.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.comment_delete_layout, "field 'deleteLayout'", LinearLayout.class);
    target.blockLayout = Utils.findRequiredViewAsType(source, R.id.comment_block_layout, "field 'blockLayout'", LinearLayout.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.superstar_rank, "field 'rankTextView'", TextView.class);
    target.superstarLayout = Utils.findRequiredView(source, R.id.superstar_layout, "field 'superstarLayout'");
    target.superstarCount = Utils.findRequiredViewAsType(source, R.id.superstar_count, "field 'superstarCount'", TextView.class);
    target.superStarOptionLayout = Utils.findRequiredViewAsType(source, R.id.popup_window_layout, "field 'superStarOptionLayout'", LinearLayout.class);
    target.replyLayout = Utils.findRequiredView(source, R.id.comment_reply_layout, "field 'replyLayout'");
    target.replyMessageTextView = Utils.findRequiredViewAsType(source, R.id.comment_reply_message, "field 'replyMessageTextView'", TextView.class);
    target.replyArticonImageView = Utils.findRequiredViewAsType(source, R.id.comment_reply_articon, "field 'replyArticonImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The holder's own click listener on commentLayout is left on the view; only the field
    // reference is dropped.
    target.commentLayout = null;
    target.iconImageView = null;
    target.subIconView = null;
    target.messageTextView = null;
    target.articonImageView = null;
    target.replyButton = null;
    target.timeTextView = null;
    target.replyMoreTextView = null;
    target.deleteLayout = null;
    target.blockLayout = null;
    target.rankTextView = null;
    target.superstarLayout = null;
    target.superstarCount = null;
    target.superStarOptionLayout = null;
    target.replyLayout = null;
    target.replyMessageTextView = null;
    target.replyArticonImageView = null;

    // Dropping the target marks this binding as cleared.
    this.target = null;
  }
}

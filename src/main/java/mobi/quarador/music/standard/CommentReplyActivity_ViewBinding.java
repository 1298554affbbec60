/*
 * Butter Knife binding for CommentReplyActivity: the constructor looks up nine views of its layout
 * into the activity's fields, and unbind sets the same nine back to null. It binds no header,
 * progress bar, root layout or video view.
 */
package mobi.quarador.music.standard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.refresh.LoadMoreRecyclerView;

import quarador.android.a125rkelly.R;

public class CommentReplyActivity_ViewBinding<T extends CommentReplyActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  public CommentReplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when source lacks the id or the
    // view has another class, so the layout must contain all nine ids.
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", ImageView.class);
    target.articonButton = Utils.findRequiredViewAsType(source, R.id.articon_button, "field 'articonButton'", ImageView.class);
    target.boostButton = Utils.findRequiredViewAsType(source, R.id.boost_button, "field 'boostButton'", ImageView.class);
    target.myStarCountView = Utils.findRequiredViewAsType(source, R.id.my_star_count, "field 'myStarCountView'", TextView.class);
    target.mainCoverLayout = Utils.findRequiredViewAsType(source, R.id.main_cover_layout, "field 'mainCoverLayout'", RelativeLayout.class);
    // Bound as LoadMoreRecyclerView, so the activity's field must accept that subclass.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", LoadMoreRecyclerView.class);
    target.commentEditLayout = Utils.findRequiredViewAsType(source, R.id.comment_edit_layout, "field 'commentEditLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views of the old layout be released with it.
    target.editText = null;
    target.mSwipeRefreshLayout = null;
    target.sendButton = null;
    target.articonButton = null;
    target.boostButton = null;
    target.myStarCountView = null;
    target.mainCoverLayout = null;
    target.recyclerView = null;
    target.commentEditLayout = null;

    this.target = null;
  }
}

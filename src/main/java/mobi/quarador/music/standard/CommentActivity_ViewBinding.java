/*
 * Butter Knife binding that looks up thirteen views of CommentActivity's layout into its fields
 * when constructed, and sets every one back to null on unbind. Construct it after the layout is in
 * place and call unbind once, since a second call throws.
 */
package mobi.quarador.music.standard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.refresh.LoadMoreRecyclerView;

import quarador.android.a125rkelly.R;

public class CommentActivity_ViewBinding<T extends CommentActivity> implements Unbinder {
  /**
   * The bound activity; it is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  public CommentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field in its message, when source lacks
    // the id or the view found is not of the given class, so the layout must hold all thirteen
    // ids.
    target.articonButton = Utils.findRequiredViewAsType(source, R.id.articon_button, "field 'articonButton'", ImageView.class);
    target.boostButton = Utils.findRequiredViewAsType(source, R.id.boost_button, "field 'boostButton'", ImageView.class);
    target.commentEditLayout = Utils.findRequiredViewAsType(source, R.id.comment_edit_layout, "field 'commentEditLayout'", LinearLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ViewGroup.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mainCoverLayout = Utils.findRequiredViewAsType(source, R.id.main_cover_layout, "field 'mainCoverLayout'", RelativeLayout.class);
    target.myStarCountView = Utils.findRequiredViewAsType(source, R.id.my_star_count, "field 'myStarCountView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The field is assigned a LoadMoreRecyclerView, so its declared type must accept that class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", LoadMoreRecyclerView.class);
    target.rootViewLayout = Utils.findRequiredViewAsType(source, R.id.root_view_layout, "field 'rootViewLayout'", RelativeLayout.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", ImageView.class);
    // videoLayout is an ExoPlayer AspectRatioFrameLayout, which sizes its child to a set aspect
    // ratio.
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", AspectRatioFrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the activity's references to the views of the old layout.
    target.articonButton = null;
    target.boostButton = null;
    target.commentEditLayout = null;
    target.editText = null;
    target.header = null;
    target.mSwipeRefreshLayout = null;
    target.mainCoverLayout = null;
    target.myStarCountView = null;
    target.progressBar = null;
    target.recyclerView = null;
    target.rootViewLayout = null;
    target.sendButton = null;
    target.videoLayout = null;

    // Forgetting target makes any later unbind throw instead of clearing twice.
    this.target = null;
  }
}

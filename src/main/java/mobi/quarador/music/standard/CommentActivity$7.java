package mobi.quarador.music.standard;

import android.widget.PopupWindow;

import quarador.android.a125rkelly.R;

final class CommentActivity$7 implements PopupWindow.OnDismissListener {
  final CommentActivity activity;
  
  CommentActivity$7(CommentActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onDismiss() {
    // Runs on every dismissal of the popup and passes the articon button with the sticker icon
    // drawable.
    CommentActivity.access$2900(this.activity.articonButton, R.drawable.sticker_icon);
  }
}

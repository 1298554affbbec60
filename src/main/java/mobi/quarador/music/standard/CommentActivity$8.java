package mobi.quarador.music.standard;

import mobi.quarador.music.standard.listener.OnCloseRequestListener;

final class CommentActivity$8 implements OnCloseRequestListener {
  final CommentActivity activity;
  
  CommentActivity$8(CommentActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onCloseRequested() {
    // Checking isShowing first means a close request does nothing when the menu popup is already
    // hidden.
    if (this.activity.menuPopup.isShowing()) {
      this.activity.menuPopup.dismiss();
    }
  }
}

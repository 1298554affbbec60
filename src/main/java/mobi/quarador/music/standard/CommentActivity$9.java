package mobi.quarador.music.standard;

import java.io.File;
import java.util.regex.Pattern;

import mobi.quarador.music.api.ReplyType;
import mobi.quarador.music.standard.listener.OnFileSelectedListener;
import mobi.quarador.music.standard.util.StickerManager;
import mobi.quarador.music.standard.util.ArticonManager;

final class CommentActivity$9 implements OnFileSelectedListener {
  final CommentActivity activity;
  
  CommentActivity$9(CommentActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public final void onFileSelected(File file) {
    // This runs before either branch, so the keyboard closes even when nothing is sent.
    this.activity.hideKeyboard();
    String filename = file.getName();
    // The folder string is compiled as a regex and searched anywhere in the bare file name; a hit
    // goes the sticker route.
    if (Pattern.compile(StickerManager.getDefaultFolder()).matcher(filename).find()) {
      CommentActivity.access$3300(this.activity, filename);
    } else if (ArticonManager.getInstance().canUseArticon(filename, this.activity, this.activity.editText, this.activity.articonButton, this.activity.sendButton)) {
      // otherwise post the selection as an articon reply
      CommentActivity.access$3200(this.activity, this.activity.post.notzzId, filename, ReplyType.Articon);
    }
  }
}

/*
 * Names five comment kinds, each holding a fixed integer code 0 to 4.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

public enum CommentKind {
  REPLY(0),
  BOOST(1),
  MENTION(2),
  TOPIC(3),
  SERVER(4);

  private final int value;

  private CommentKind(final int value) {
    this.value = value;
  }
}

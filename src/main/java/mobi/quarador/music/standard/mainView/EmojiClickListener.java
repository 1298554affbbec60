package mobi.quarador.music.standard.mainView;

/**
 * Called when the header's emoji icon is tapped.
 */
public interface EmojiClickListener {
    void onEmojiClick();
}

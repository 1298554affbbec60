package mobi.quarador.music.standard.share;

/** An app screen that takes shared text. */
public final class TextShareTarget extends ShareTarget {
}

package mobi.quarador.music.standard.share;

/** An app screen that takes a shared picture. */
public final class ImageShareTarget extends ShareTarget {
}

package mobi.quarador.music.standard.util.preview;

/**
 * Posted on the event bus when a free user's Spotify previews reach a milestone (stage 1, 2, 3 at
 * 3, 7, 23 previews), so that the screen in front offers the full player.
 */
public final class FreePreviewEvent {
    /** True while the preview prompt is on screen, so that no second one is posted. */
    public static boolean isShowing;

    public int stage;
}

package mobi.quarador.music.constants;

import quarador.android.a125rkelly.R;

/**
 * The ids of the bundled artist pictures, one public static int field "music_*" each, which
 * ResourceCatalog lists by reflection. This build bundles none of the artist's media: its one
 * picture is a plain placeholder, so the image tab has a picture to show and share.
 */
public final class MusicResourceIds {
    public static final int music_picture = R.raw.music_picture;
}

package mobi.quarador.music.constants;

/**
 * The ids of the bundled artist pictures, one public static int field "music_*" each, which
 * ResourceCatalog lists by reflection. This build bundles none of the artist's media, so there are
 * no fields and the image tab falls back to its empty picture.
 */
public final class MusicResourceIds {
}

package mobi.quarador.music.standard.util;

/**
 * Empty marker interface.
 */
public interface Marker {

}

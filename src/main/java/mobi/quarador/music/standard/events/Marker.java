/*
 * Empty class whose instances carry only their type.
 */
package mobi.quarador.music.standard.events;

public final class Marker {
}

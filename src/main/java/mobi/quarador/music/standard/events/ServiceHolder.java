/*
 * Public holder for one ContextHelper reference, null until set.
 */
package mobi.quarador.music.standard.events;

import mobi.quarador.music.standard.util.ContextHelper;

public final class ServiceHolder {
    public ContextHelper service;

}

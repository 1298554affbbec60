/*
 * Wraps a string map, storing the given reference without copying.
 */
package mobi.quarador.music.standard.events;

import java.util.Map;

public final class ParamMap {
    public Map<String, String> params;

    public ParamMap(Map<String, String> map) {
        this.params = map;
    }
}

/*
 * Plain mutable holder of a key, a value, a level and flags, with level defaulting to -1.
 */
package mobi.quarador.music.standard.domain;

public final class Flags {
    public String value;
    public String key;
    public int    level   = -1;
    public boolean enabled = false;
    private byte  mode    = 0;
    public boolean dirty   = false;

}

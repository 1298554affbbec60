// Stands in for the K4L video trimmer's OnK4LVideoListener under its obfuscated name.
package life.knowledge4.videotrimmer.a;

public interface d {
    /** onVideoPrepared */
    void c();
}

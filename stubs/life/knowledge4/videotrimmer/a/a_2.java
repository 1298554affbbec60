// Stands in for the K4L video trimmer's OnTrimVideoListener under its obfuscated name.
package life.knowledge4.videotrimmer.a;

import android.net.Uri;

public interface a_2 {
    /** onTrimStarted */
    void w_();

    /** getResult: the trimmed clip */
    void a(Uri uri);

    /** cancelAction */
    void b();
}

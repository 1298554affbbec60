package mobi.quarador.music.standard.codec;

import android.util.Base64;

/**
 * Base64 text of binary data, on one line (reply bodies are read line by line and joined).
 */
public final class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}

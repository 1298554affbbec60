package mobi.quarador.music.standard.codec;

import java.nio.charset.Charset;

/**
 * The server protocol's text encoding: every form key and value the app sends, and every reply
 * body it reads, is the Base64 text of the UTF-8 bytes. Plain and reversible, no key.
 */
public final class StringCodec {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64Codec.encode(text.getBytes(UTF_8));
    }

    public static String decode(String text) {
        return new String(Base64Codec.decode(text), UTF_8);
    }

    public static String encrypt(String text) { return encode(text); }

    public static String decrypt(String text) { return decode(text); }
}

package mobi.quarador.music.standard.util;

import android.content.Context;

import java.io.FileDescriptor;

/**
 * Decoder of the bundled songs, which are stored encrypted. The decoding lives in a native
 * library that is not part of this build; its entry point here is a plain stand-in that decodes
 * nothing and reports failure, so bundled songs don't play.
 */
public final class AESDecrypt {
    private static AESDecrypt instance;

    public Context context;

    public static synchronized AESDecrypt getInstance() {
        if (instance == null) instance = new AESDecrypt();
        return instance;
    }

    /**
     * Would decode length bytes at offset of the file into outputPath and return 0. Stand-in for
     * the native decoder: writes nothing and returns -1 (failure).
     */
    public int decodeFileFdFromJNI(String outputPath, FileDescriptor fileDescriptor, int offset, int length) {
        return -1;
    }
}

package mobi.quarador.music.standard.util;

/**
 * Receives the decrypted reply of a SysHttpClient request.
 */
public interface ResponseCallback {
    void onResponse(String response);
}

package mobi.quarador.music.config;

/**
 * Told the downloaded ad config text; null when the download failed.
 */
public interface AdConfigDownloadCallback {
    void onSuccess(String content);
}

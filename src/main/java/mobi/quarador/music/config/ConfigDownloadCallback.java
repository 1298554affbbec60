package mobi.quarador.music.config;

/**
 * Told the text of a downloaded config, or that reading it failed.
 */
public interface ConfigDownloadCallback {
    void onSuccess(String content);
    void onError();
}

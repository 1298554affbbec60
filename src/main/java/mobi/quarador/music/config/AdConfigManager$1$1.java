package mobi.quarador.music.config;

/**
 * Ends the ad config load once the per-app ad config has been handled.
 */
final class AdConfigManager$1$1 implements AdConfigDownloadCallback {
    final AdConfigLoadCallback loader;

    AdConfigManager$1$1(AdConfigLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String content) {
        if(loader.callback != null) {
            loader.callback.onFinish(content);
        }
    }
}

package mobi.quarador.music.config;

/**
 * Ends the config load once the per-app config has been handled.
 */
final class ConfigManager$1$1 implements ConfigDownloadCallback {
    final ConfigLoadCallback loader;

    ConfigManager$1$1(ConfigLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String content) {
        if(loader.callback != null) {
            loader.callback.onFinish(content);
        }
    }

    @Override
    public void onError() {
        if(loader.callback != null) {
            loader.callback.onError();
        }
    }
}

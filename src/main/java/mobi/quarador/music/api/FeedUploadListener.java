package mobi.quarador.music.api;

// for communication with UI thread
public interface FeedUploadListener {
    void onSuccess();

    void onError(String errorMessage);
}

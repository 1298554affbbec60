package mobi.quarador.music.standard.util.callback;

/** The outcome of a social login with the app server: the role it granted, or the server's refusal. */
public interface LoginCallback {
    void onLoginSuccess(String role);

    void onLoginFailure(String response);
}

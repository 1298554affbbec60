/*
 * Callback contract that reports either a resolved account string or a failure.
 */
package mobi.quarador.music.standard.util;

public interface AccountCallback {

    void onSuccess(String account);

    void onError();

}

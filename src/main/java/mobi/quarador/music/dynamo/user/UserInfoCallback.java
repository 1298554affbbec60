/*
 * Receives UserInfoTask's SuperStar on the main thread; it may be null.
 */
package mobi.quarador.music.dynamo.user;

import mobi.quarador.music.standard.domain.SuperStar;

public interface UserInfoCallback {
    void onUserInfo(SuperStar superStar);
}

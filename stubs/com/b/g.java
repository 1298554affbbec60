// Stands in for the analytics SDK's user properties (obfuscated name): the app fills them in; nothing sends them anywhere.
package com.b;

public final class g {
    private static final g INSTANCE = new g();

    /** app id, device id, account, auth source */
    public String a, d, e, g;
    /** subscribed, admin, logged in, tablet, Spotify installed, PropertyHelper's value */
    public boolean f, h, i, j, k, l;
    /** video and music play-on-start, notifications on */
    public boolean m, n, o;

    private g() {
    }

    public static g a() {
        return INSTANCE;
    }

    /** gender */
    public void a(String gender) {
    }

    /** age range */
    public void b(String ageRange) {
    }
}

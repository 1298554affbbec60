// Stands in for Play services' Plus entry point under its obfuscated name: no one is signed in to Google+.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.p;
import com.google.android.gms.plus.a.a.a_2;

public final class c_2 {
    /** the Plus API */
    public static final Api c = new Api();
    /** the profile scope */
    public static final Scope d_3 = new Scope();
    /** the People API */
    public static final People f = new People();

    private c_2() {
    }

    public static final class People {
        private People() {
        }

        /** getCurrentPerson: null, as no one is signed in. */
        public a_2 a(p client) {
            return null;
        }
    }
}

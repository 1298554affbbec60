// Stands in for Play services' Plus entry point: no one is signed in to Google+.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_PROFILE = new Scope();
    public static final People PeopleApi = new People();

    private Plus() {
    }
}

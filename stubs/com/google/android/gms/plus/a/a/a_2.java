// Stands in for Play services' Plus Person under its obfuscated name; with no one signed in none is made.
package com.google.android.gms.plus.a.a;

public final class a_2 {
    private a_2() {
    }

    /** gender */
    public String d() {
        return null;
    }

    /** age range */
    public String f() {
        return null;
    }
}

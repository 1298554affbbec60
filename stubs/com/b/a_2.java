// Stands in for the analytics SDK's client configuration (obfuscated name).
package com.b;

public final class a_2 {
    /** API key */
    public String a;
    /** device id */
    public String b;

    private a_2() {
    }

    public static a_2 a() {
        return new a_2();
    }
}

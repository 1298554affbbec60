// Stands in for Gson's GsonBuilder under its obfuscated name: the served GsonBuilder does the work.
package com.google.gson;

public final class g {
    /** serializeNulls */
    public boolean a;
    /** the date pattern */
    public String b;

    public e a() {
        GsonBuilder builder = new GsonBuilder();
        if (a) {
            builder.serializeNulls();
        }
        if (b != null) {
            builder.setDateFormat(b);
        }
        return new e(builder.create());
    }
}

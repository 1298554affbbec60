// Stands in for Fabric's entry point under its obfuscated name: kits are started with nothing to report to.
package io.fabric.sdk.android;

import android.content.Context;

public final class e {
    private e() {
    }

    /** Fabric.with */
    public static void a(Context context, Object... kits) {
    }
}

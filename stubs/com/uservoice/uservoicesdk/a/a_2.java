// Stands in for UserVoice's usage tracker (Babayaga) under its obfuscated name: nothing is tracked.
package com.uservoice.uservoicesdk.a;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    /** init */
    public static void a(Context context) {
    }
}

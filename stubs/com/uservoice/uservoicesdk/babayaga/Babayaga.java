// Stands in for UserVoice's usage tracker (Babayaga): nothing is tracked.
package com.uservoice.uservoicesdk.babayaga;

import android.content.Context;

public final class Babayaga {
    private Babayaga() {
    }

    public static void init(Context context) {
    }
}

// Stands in for the appcompat AlertDialog.Builder under its shrunk name; b() is create.
package android.support.v7.app;

import android.content.Context;

public class k extends AlertDialog.Builder {
    public k(Context context) {
        super(context);
    }

    /** create */
    public j b() {
        return fill(new j(context));
    }
}

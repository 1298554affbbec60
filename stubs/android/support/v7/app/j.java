// Stands in for the appcompat AlertDialog under its shrunk name.
package android.support.v7.app;

import android.content.Context;

public class j extends AlertDialog {
    j(Context context) {
        super(context);
    }
}

// Stands in for Flipboard's MenuSheetView.OnMenuItemClickListener under its obfuscated name.
package com.flipboard.bottomsheet.commons;

import android.view.MenuItem;

public interface e {
    /** onMenuItemClick */
    boolean a(MenuItem item);
}

// Stands in for Flipboard's MenuSheetView.MenuType under its obfuscated name.
package com.flipboard.bottomsheet.commons;

public enum d {
    GRID
}

// Stands in for Universal Image Loader's CircleBitmapDisplayer (round avatars) under its obfuscated name.
package com.a.a.b.c;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class c_2 extends CircleBitmapDisplayer {
}

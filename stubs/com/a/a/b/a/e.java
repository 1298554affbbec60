// Stands in for Universal Image Loader's ImageScaleType under its obfuscated name.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum e {
    IN_SAMPLE_INT(ImageScaleType.IN_SAMPLE_INT);

    public final ImageScaleType type;

    e(ImageScaleType type) {
        this.type = type;
    }
}

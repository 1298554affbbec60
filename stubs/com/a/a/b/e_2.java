// Stands in for Universal Image Loader's DisplayImageOptions.Builder under its obfuscated name: its fields feed the served Builder.
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class e_2 {
    /** image shown while loading, for an empty URI and on failure */
    public int a, b, c;
    /** resetViewBeforeLoading, cacheInMemory, cacheOnDisk, considerExifParams */
    public boolean g, h, i, m;
    public com.a.a.b.a.e j;
    public BitmapDisplayer q;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public e_2 a(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public d_2 a() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(a).showImageForEmptyUri(b).showImageOnFail(c)
                .resetViewBeforeLoading(g).cacheInMemory(h).cacheOnDisk(i).considerExifParams(m)
                .bitmapConfig(config);
        if (j != null) {
            builder.imageScaleType(j.type);
        }
        if (q != null) {
            builder.displayer(q);
        }
        return new d_2(builder.build());
    }
}

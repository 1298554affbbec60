// Stands in for Universal Image Loader's ImageLoader under its obfuscated name, handing on to the served ImageLoader.
package com.a.a.b;

import android.widget.ImageView;

import com.a.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    private f_2() {
    }

    public static f_2 a() {
        return INSTANCE;
    }

    public void a(String uri, ImageView view) {
        ImageLoader.getInstance().displayImage(uri, view);
    }

    public void a(String uri, ImageView view, d_2 options) {
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }

    public void a(String uri, ImageView view, a_2 listener) {
        ImageLoader.getInstance().displayImage(uri, view, a_2.Adapter.of(listener));
    }

    public void a(String uri, ImageView view, d_2 options, a_2 listener) {
        ImageLoader.getInstance().displayImage(uri, view, options.options, a_2.Adapter.of(listener));
    }

    /** Clears the memory cache. */
    public void b() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}

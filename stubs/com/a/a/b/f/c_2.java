// Stands in for Universal Image Loader's SimpleImageLoadingListener under its obfuscated name.
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b_2;

public class c_2 implements a_2 {
    @Override
    public void a(View view) {
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}

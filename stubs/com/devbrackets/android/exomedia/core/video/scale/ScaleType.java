// Stands in for ExoMedia's ScaleType: how a video fills its view.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER_CROP
}

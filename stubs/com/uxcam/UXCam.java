// Stands in for UXCam: sessions are not recorded.
package com.uxcam;

public final class UXCam {
    private UXCam() {
    }

    public static void startWithKey(String appKey) {
    }
}

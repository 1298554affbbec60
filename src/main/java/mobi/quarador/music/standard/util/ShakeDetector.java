/*
 * Accelerometer listener that samples at most every 100 ms and keeps two direction flags plus the
 * previous reading. A rounded x above 8 sets the first flag and below -8 sets the second. Both are
 * cleared when x stays within ±8 and y is at least 8. Each accepted sample also computes the
 * absolute change of the summed axes and stores the new values.
 */
package mobi.quarador.music.standard.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeDetector implements SensorEventListener {

    /*
    X = 正数向右，负数向左（手机左右晃动）
    Y = 正数向底部，负数向颠部（手机上下竖着来回晃动）
    Z = 正数向屏幕，负数向外屏（手机前后来回晃动，像刷牙一样）
     */

    private long lastShakeTime = System.currentTimeMillis();
    private float lastX = 0f;
    private float lastY = 0f;
    private float lastZ = 0f;
    private int[] shakeFlags = {0, 0};

    @Override
    public final void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            float[] coords = event.values;
            float x = coords[0];
            float y = coords[1];
            float z = coords[2];

            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime - lastShakeTime;

            // lastShakeTime starts at construction, so events in the first 100 ms, and any within
            // 100 ms of the last accepted one, are ignored.
            if (timeInterval > 100) {
                lastShakeTime = currentTime;
                // Rounding happens before the comparison, so 8.00004 rounds to 8.0 and does not
                // pass the strict > 8 test.
                if (roundToFourDecimals(x) > 8) {
                    shakeFlags[0] = 1;
                } else if (roundToFourDecimals(x) < -8) {
                    shakeFlags[1] = 1;
                } else if (!(roundToFourDecimals(y) < 8) && !(roundToFourDecimals(y) < -8)) {
                    shakeFlags[0] = 0;
                    shakeFlags[1] = 0;
                }

                // Example: a previous reading of (0, 9.8, 0) and a new one of (3, 9.8, 1) give
                // |13.8 - 9.8| = 4.
                float velocity = Math.abs(x + y + z - lastX - lastY - lastZ);
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 1.23456 × 10000 = 12345.6, which rounds to 12346, giving 1.2346. Math.round on a float
     * returns an int, so products beyond the int range are clamped.
     */
    private static float roundToFourDecimals(float num) {
        float divisor = (float) Math.pow(10, 4);
        return Math.round(num * divisor) / divisor;
    }

}

// Stands in for the vendor SDK's DeviceInfo: it knows the device and the app; the values and clicks reported to it are sent nowhere.
package com.escapex.sdk.dev;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class DeviceInfo {
    public static String deviceId;
    public static String deviceKey;
    public static String deviceModel;
    public static String appName;
    public static String appVersion;

    private DeviceInfo() {
    }

    public static synchronized void init(Context context) {
        deviceModel = Build.MODEL;
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
        deviceId = AppIdResolver.resolveAppId(context);
        deviceKey = AppIdResolver.installId(context, "device_key");
    }

    public static void configure(String appCode, String baseUrl) {
    }

    public static void setSdkInitialized(boolean sdkInitialized) {
    }

    public static void start() {
    }

    public static void setValue(int slot, String value) {
    }

    public static void setKeyedValue(String key, String value) {
    }

    public static void setAccount(String account) {
    }

    public static void trackClick() {
    }
}

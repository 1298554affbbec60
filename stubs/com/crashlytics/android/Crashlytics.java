// Stands in for Crashlytics' kit: crashes are not reported anywhere.
package com.crashlytics.android;

public class Crashlytics {
}

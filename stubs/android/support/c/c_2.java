// Stands in for the multidex library's MultiDexApplication under its shrunk name: a plain Application, since one dex file holds everything here.
package android.support.c;

import android.app.Application;

public class c_2 extends Application {
}

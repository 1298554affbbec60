// Stands in for the multidex library's MultiDexApplication: a plain Application, since one dex file holds everything here.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

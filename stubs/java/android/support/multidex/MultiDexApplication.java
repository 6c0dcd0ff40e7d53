/*
 * Stand-in for android.support.multidex.MultiDexApplication (com.android.support:multidex): the
 * served multidex 1.0.3 throws under the JVM ("MultiDex installation failed") because the JVM's
 * version string does not pass its check. Class loading needs no multidex help here, so this is a
 * plain Application.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

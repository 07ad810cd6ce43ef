/*
 * Stand-in for Fabric (io.fabric.sdk.android): Fabric, Crashlytics and Answers aren't served, and crash and
 * event reporting can't be had here. The kits have nothing to start.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric sInstance;
    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        return sInstance;
    }
}

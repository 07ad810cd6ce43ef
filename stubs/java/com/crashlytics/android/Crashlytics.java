/*
 * Stand-in for Crashlytics (com.crashlytics.android): not served, and crash reporting can't be had here.
 * Breadcrumbs and the user's identity go to the log only.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user id " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "user email " + email);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "user name " + name);
    }
}

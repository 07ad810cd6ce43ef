/*
 * Stand-in for Crashlytics' Answers kit: not served, and event reporting can't be had here. The app only
 * starts it through Fabric.with.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}

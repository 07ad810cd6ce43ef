/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android): Fabric, Crashlytics and Answers aren't served, and crash
 * and event reporting can't be had here. A kit is what Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}

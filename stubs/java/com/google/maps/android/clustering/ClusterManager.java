/*
 * Stand-in for android-maps-utils' ClusterManager: see ClusterItem for why. The app names the type (its
 * renderer takes one) but never makes one, so it has no members.
 */
package com.google.maps.android.clustering;

public class ClusterManager<T extends ClusterItem> {
}

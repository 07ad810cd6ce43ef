/*
 * Stand-in for android-maps-utils' Cluster: see ClusterItem for why. A group of items shown as one marker.
 */
package com.google.maps.android.clustering;

public interface Cluster<T extends ClusterItem> {
    int getSize();
}

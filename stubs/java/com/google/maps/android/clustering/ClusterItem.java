/*
 * Stand-in for android-maps-utils' ClusterItem (com.google.maps.android.clustering): the served
 * android-maps-utils is built against the real play-services-maps classes, which are stood in here (see
 * com.google.android.gms.maps.GoogleMap). A point to cluster.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}

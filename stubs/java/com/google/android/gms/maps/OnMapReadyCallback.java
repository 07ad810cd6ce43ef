/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps): the served play-services-maps
 * (17+) is built on AndroidX, so its map fragment can't live in this app's support FragmentManager, and map
 * rendering can't be had here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

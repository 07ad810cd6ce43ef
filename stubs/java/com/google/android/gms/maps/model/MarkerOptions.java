/*
 * Stand-in for Google Maps' MarkerOptions: see LatLng for why.
 */
package com.google.android.gms.maps.model;

/**
 * Keeps only a position and icon; null icon gives the default pin.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon == null ? BitmapDescriptorFactory.defaultMarker() : icon;
        return this;
    }
}

/*
 * Stand-in for Google Maps' BitmapDescriptor: see LatLng for why. A marker's look: the default pin in a hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}

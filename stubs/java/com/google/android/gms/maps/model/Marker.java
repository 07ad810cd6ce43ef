/*
 * Stand-in for Google Maps' Marker: see LatLng for why. A marker on a map, which can open its info window.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** What a marker asks of the map it is on. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The hue of the marker's pin. */
    public float getHue() {
        return icon.hue;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}

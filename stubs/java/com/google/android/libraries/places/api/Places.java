/*
 * Stand-in for the Places SDK (com.google.android.libraries.places): not served, and Google's Places service
 * can't be had here. The client hands the searches on to android.location.Geocoder (see GeocoderPlacesClient).
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {
    }

    /** The Geocoder needs no key: nothing to set up. */
    public static void initialize(Context context, String key) {
    }

    public static PlacesClient createClient(Context context) {
        return new GeocoderPlacesClient(context.getApplicationContext());
    }
}

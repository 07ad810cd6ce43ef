package com.norvovia.app.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;

public class MapUtils {


    /**
     * Applies a JSON style from a raw resource. If the id is not found, the error is only logged
     * and setMapStyle is never called, so the map keeps its current style.
     */
    public static void changeMapColor(GoogleMap mMap, Context context, int style) {

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            context, style));
        } catch (Resources.NotFoundException e) {
            Log.d("MatchDetails", "Can't find style. Error: ", e);
        }

    }
}

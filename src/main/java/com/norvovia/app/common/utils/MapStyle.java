/*
 * Constants holding raw resource IDs of map style JSON files, usable as the style argument of
 * MapUtils.changeMapColor.
 */
package com.norvovia.app.common.utils;

import com.norvovia.app.R;

public class MapStyle {

    // RAW RESOURCES ID's
    public static final int NIGHT = R.raw.night_map;
    public static final int DARK = R.raw.dark_map;
    public static final int SILVER = R.raw.silver_map;
    public static final int RETRO = R.raw.retro_map;

}

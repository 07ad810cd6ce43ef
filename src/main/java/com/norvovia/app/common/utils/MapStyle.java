package com.norvovia.app.common.utils;

/**
 * Raw resource ids passed as the style argument of MapUtils.changeMapColor.
 */
public class MapStyle {

    // RAW RESOURCES ID's
    public static final int NIGHT = 2131689509;
    public static final int DARK = 2131689497;
    public static final int SILVER = 2131689515;
    public static final int RETRO = 2131689513;

}

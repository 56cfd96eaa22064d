/*
 * Converts dp to pixels through tanklib, and reads the display width in pixels from the context's
 * resources.
 */
package com.dallavan.hospital.nhfe.util;

import android.content.Context;

import com.app.tanklib.util.DensityUtil;

/**
 * Screen measures in px.
 */
public class ScreenSizeUtil {

    public static int Dp2Px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // This is the width in the current orientation, so it changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

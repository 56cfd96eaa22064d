/* Replacement for the tanklib library (the maker's own, not to be had): the device and its Android version, sent at login. */
package com.app.tanklib.util;

import android.os.Build;

public class SystemUtils {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "9". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}

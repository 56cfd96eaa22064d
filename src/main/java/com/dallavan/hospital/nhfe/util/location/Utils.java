/*
 * Constant holder: a five-value float table and three coordinate-type strings for location code.
 */
package com.dallavan.hospital.nhfe.util.location;

public class Utils {
    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};

    // 百度坐标系 (BD-09)
    public static final String CoorType_BD09LL = "bd09ll";
    public static final String CoorType_BD09MC = "bd09";

    // 国测局坐标系(GCJ-02)
    public static final String CoorType_GCJ02 = "gcj02";
}

/* Stand-in for the Baidu map SDK (a map service, not served here): a marker picture (a resource id). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

/* Stand-in for the Baidu map SDK (a map service, not served here): what an overlay added to the map looks like. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}

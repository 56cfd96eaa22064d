/* Stand-in for the Baidu location SDK (a device service, not served here): receives a position fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

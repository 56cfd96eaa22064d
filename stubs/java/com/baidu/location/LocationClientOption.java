/* Stand-in for the Baidu location SDK (a device service, not served here): the options of a location request. */
package com.baidu.location;

public class LocationClientOption {
    private String coorType;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }
}

// Stand-in for the Baidu map SDK's BaiduMapOptions: the initial map status and the control settings a
// MapView is built with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    MapStatus mapStatus;
    boolean compassEnabled = true;
    boolean zoomControlsEnabled = true;

    public BaiduMapOptions mapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }
}

// Stand-in for the Baidu search SDK's RouteLine: a planned route from its start to its end point.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

    private final LatLng start;
    private final LatLng end;

    protected RouteLine(LatLng start, LatLng end) {
        this.start = start;
        this.end = end;
    }

    public LatLng getStartLocation() {
        return start;
    }

    public LatLng getEndLocation() {
        return end;
    }
}

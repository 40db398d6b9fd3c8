// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route from its start to its end point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

    public DrivingRouteLine(LatLng start, LatLng end) {
        super(start, end);
    }
}

// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre. A null centre leaves
// the map where it is.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }

    MapStatus applyTo(MapStatus status) {
        return target == null ? status : new MapStatus(target, status.overlook);
    }
}

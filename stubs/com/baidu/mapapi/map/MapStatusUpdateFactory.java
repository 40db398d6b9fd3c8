// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes the update that centres the map on a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("map centre is null");
        return new MapStatusUpdate(latLng);
    }
}

// Stand-in for the Baidu map SDK's DrivingRouteOverlay (demo helper): shows a driving route as a line
// from its start to its end, with a start marker (getStartMarker) and an end marker (getTerminalMarker).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (routeLine == null) {
            return options;
        }
        LatLng start = routeLine.getStartLocation();
        LatLng end = routeLine.getEndLocation();
        options.add(new PolylineOptions().points(Arrays.asList(start, end)));
        options.add(new MarkerOptions().position(start).icon(getStartMarker()));
        options.add(new MarkerOptions().position(end).icon(getTerminalMarker()));
        return options;
    }

    /** The start marker's icon; null unless a subclass gives one. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The end marker's icon; null unless a subclass gives one. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}

// Stand-in for the Baidu map SDK's OverlayManager (demo helper): puts a group of overlays on a BaiduMap
// and centres the map on the span they cover.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {

    private final BaiduMap baiduMap;
    private final List<Overlay> addedOverlays = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The overlays this manager puts on the map. */
    public abstract List<OverlayOptions> getOverlayOptions();

    public void addToMap() {
        for (OverlayOptions options : getOverlayOptions()) {
            addedOverlays.add(baiduMap.addOverlay(options));
        }
    }

    /** Centres the map on the middle of the box that holds every point of the added overlays. */
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (Overlay overlay : addedOverlays) {
            if (overlay instanceof Marker) {
                points.add(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                points.addAll(((Polyline) overlay).getPoints());
            }
        }
        double south = Double.MAX_VALUE, north = -Double.MAX_VALUE;
        double west = Double.MAX_VALUE, east = -Double.MAX_VALUE;
        for (LatLng point : points) {
            if (point == null) {
                continue;
            }
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        if (south > north) {
            return;
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
                new LatLng((south + north) / 2, (west + east) / 2)));
    }
}

// Stand-in for the Baidu map SDK's MapView: a plain View (no tiles are drawn) that owns one BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(new MapStatus.Builder().build());
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(options.mapStatus != null ? options.mapStatus : new MapStatus.Builder().build());
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom controls, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }
}

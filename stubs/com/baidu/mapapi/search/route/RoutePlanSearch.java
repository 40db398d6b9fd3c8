// Stand-in for the Baidu search SDK's RoutePlanSearch: a driving search answers its listener, later on
// the main looper, with one route line from the start node's location to the end node's location, or
// with AMBIGUOUS_ROURE_ADDR and no route line when a node has no location. A destroyed search answers
// no more.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();
        SearchResult.ERRORNO error;
        if (option.from == null || option.from.location == null
                || option.to == null || option.to.location == null) {
            error = SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
        } else {
            error = SearchResult.ERRORNO.NO_ERROR;
            routeLines.add(new DrivingRouteLine(option.from.location, option.to.location));
        }
        final DrivingRouteResult result = new DrivingRouteResult(error, routeLines);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }
}

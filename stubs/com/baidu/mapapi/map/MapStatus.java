// Stand-in for the Baidu map SDK's MapStatus: where the map is centred (target, null until set) and its
// overlook angle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public final LatLng target;
    public final float overlook;

    MapStatus(LatLng target, float overlook) {
        this.target = target;
        this.overlook = overlook;
    }

    public static class Builder {

        private float overlook;

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, overlook);
        }
    }
}

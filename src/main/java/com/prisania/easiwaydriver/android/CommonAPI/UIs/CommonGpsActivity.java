/*
 * Base for screens that need location: it creates a GPSTracker on the shared context at start and
 * reads the last stored coordinates from preferences.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.GPSTracker;

public class CommonGpsActivity extends CommonActivity {

    public GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gps= new GPSTracker(mContext);

    }


    public LatLng getCurrentLocation() {
        String lat = myPrefs.currentLat().get();
        String lng = myPrefs.currentLng().get();
        Log.i("get cur", lat+"   " + lng);
        // Returns null when either stored value is empty; otherwise both strings must parse as
        // doubles.
        return (lat.equals("") || lng.equals("")) ? null : new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

}

package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Position from the platform's last known fix (GPS, else network), read at each call. Registers no
 * listener, so nothing needs to be stopped. 0 when no fix is known.
 */
public class GPSTracker {

    private LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location getLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    public double getLatitude() {
        Location location = getLocation();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = getLocation();
        return location == null ? 0 : location.getLongitude();
    }
}

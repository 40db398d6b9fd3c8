/*
 * Signs in, opens a trip's detail and full map, then checks what the Baidu map draws. The route is
 * a polyline from the trip's pickup to its destination, using the backend's coordinates. The van
 * marker sits at the device's GPS fix, and my location centres the map on that fix. Helpers read
 * the top screen's map overlays, pick markers by icon resource and compare coordinates within 1e-6
 * degrees.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleDetailActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleMapActivityDriver;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MapTest extends DriverTest {

    /**
     * Reads the map of whichever screen is on top, so it works only while that screen has a
     * bmapView.
     */
    private BaiduMap map() {
        return ((MapView) current().findViewById(R.id.bmapView)).getMap();
    }

    private List<Marker> markers(int icon) {
        List<Marker> out = new ArrayList<>();
        for (Overlay overlay : map().getOverlays()) {
            // Markers are told apart by their icon's resource id, so the van is found by its
            // drawable and not by its position.
            if (overlay instanceof Marker && ((Marker) overlay).getIcon().getResourceId() == icon) {
                out.add((Marker) overlay);
            }
        }
        return out;
    }

    private Polyline route() {
        // Returns the first polyline found, or null while no route is drawn; until() polls on that
        // null.
        for (Overlay overlay : map().getOverlays()) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    private static void assertAt(double latitude, double longitude, LatLng point) {
        // Each axis may differ by up to 1e-6 degrees instead of having to match exactly.
        assertEquals(latitude, point.latitude, 1e-6);
        assertEquals(longitude, point.longitude, 1e-6);
    }

    /** J15: the full map draws the route from pickup to destination and the van at the stored position; my location centres on it; close returns. */
    @Test
    public void fullMapShowsRouteAndVan() throws Exception {
        // The fix is set before sign-in, so it is already there when the app first reads the
        // location.
        locatedAt(22.30, 114.17);
        tapTrip(signIn().findViewById(R.id.scheduleContainer), 3);
        waitFor(ScheduleDetailActivityDriver.class);
        tapText(text(R.string.full_map));
        waitFor(ScheduleMapActivityDriver.class);
        JSONObject trip = server.trip(3);

        until("the route", () -> route() != null);
        // Point 0 must be the pickup and point 1 the destination of the backend's trip 3.
        assertAt(trip.getDouble("from_latitude"), trip.getDouble("from_longitude"), route().getPoints().get(0));
        assertAt(trip.getDouble("to_latitude"), trip.getDouble("to_longitude"), route().getPoints().get(1));
        until("the van", () -> markers(R.drawable.a_icn_map_van).size() == 1);
        assertAt(22.30, 114.17, markers(R.drawable.a_icn_map_van).get(0).getPosition());
        assertTrue(((TextView) current().findViewById(R.id.gpsText)).getText().toString().contains("22.3"));
        // After a pause and return, the fix moves to 22.31, 114.18; the van must follow it to
        // prove location updates resume.
        leaveAndReturn();
        locatedAt(22.31, 114.18);
        until("the van at the next fix", () -> markers(R.drawable.a_icn_map_van).size() == 1
                && markers(R.drawable.a_icn_map_van).get(0).getPosition().latitude == 22.31);

        tapText(text(R.string.my_location));
        // my location recentres the map on the newest fix, not the first one.
        assertAt(22.31, 114.18, map().getMapStatus().target);
        tapText(text(R.string.close));
        waitFor(ScheduleDetailActivityDriver.class);
    }

    /** S14: before any fix is stored, a trip at pick-up and its full map open and show the route; my location waits for a fix. */
    @Test
    public void pickupTripAndMapOpenBeforeAnyFix() throws Exception {
        // locatedAt is never called here, so no fix exists; trip 15 is the one at pick-up.
        tapTrip(signIn().findViewById(R.id.scheduleContainer), 15);
        waitFor(ScheduleDetailActivityDriver.class);
        until("the route", () -> route() != null);
        tapText(text(R.string.full_map));
        waitFor(ScheduleMapActivityDriver.class);
        until("the route", () -> route() != null);
        tapText(text(R.string.my_location));
        // With no fix, tapping my location leaves the map screen open and the GPS text shows the
        // waiting string.
        assertTrue(current() instanceof ScheduleMapActivityDriver);
        assertEquals(text(R.string.gps_waiting), ((TextView) current().findViewById(R.id.gpsText)).getText().toString());
    }
}

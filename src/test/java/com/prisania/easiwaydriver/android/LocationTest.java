package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class LocationTest extends DriverTest {

    @Test
    public void changedFixesAreStoredAndPostedWhileSignedIn() throws Exception {
        SharedPreferences prefs = app().getSharedPreferences("MyPrefs", 0);
        locatedAt(22.3, 114.1);
        simNumber("+85291234567");
        openLogin();
        until("the fix stored", () -> "22.3".equals(prefs.getString("currentLat", "")));
        assertEquals(JSONObject.NULL, server.driver(EMAIL).get("last_gps_at"));

        logIn(EMAIL, PASSWORD);
        // the driver drives: a new fix each scan (15 s); a changed fix is posted at most every 15 s
        for (int i = 1; i <= 40 && server.driver(EMAIL).isNull("last_gps_at"); i++) {
            locatedAt(22.5 + i / 10000.0, 114.05);
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            Thread.sleep(500);
        }
        JSONObject driver = server.driver(EMAIL);
        assertTrue(driver.toString(), driver.getDouble("last_latitude") > 22.5);
        assertEquals(114.05, driver.getDouble("last_longitude"), 0);

        // then stops: the fix that came too soon after that post is posted with a later one at the same place
        locatedAt(22.6, 114.06);
        for (int i = 0; i < 60 && server.driver(EMAIL).getDouble("last_latitude") != 22.6; i++) {
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            Thread.sleep(500);
        }
        assertEquals(22.6, server.driver(EMAIL).getDouble("last_latitude"), 0);
    }
}

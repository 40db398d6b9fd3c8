/*
 * Robolectric tests of the app's launch: with nothing stored it opens login, and with a stored
 * access token it goes straight to the schedule after registering the device with the server.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prisania.easiwaydriver.android.DriverApp.View.LoginActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;

import org.json.JSONArray;
import org.junit.Test;

public class StartTest extends EntryTest {
    @Test
    public void firstStartShowsLogin() {
        launch();
        waitFor(LoginActivityDriver_.class);
        assertTrue(screenTexts().contains(text(R.string.login_navbar_text)));
        // The default crash handler is kept so the check after the tap can prove the sign-up
        // screen does not wrap it again.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        tapText(text(R.string.sign_up));
        assertSame("a screen wrapped the crash handler once more", handler, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void startWithStoredTokenRegistersThePushTokenAndOpensSchedule() throws Exception {
        // The token comes straight from the server's token endpoint and is stored under the
        // access_token key, so launch finds a signed-in driver.
        String token = post("token", "grant_type=password&username=" + EMAIL + "&password=" + PASSWORD).getString("access_token");
        prefs().edit().putString(text(R.string.access_token), token).commit();
        simNumber("91234567");

        launch();
        waitFor(ScheduleActivityDriver_.class);

        JSONArray devices = server.driver(EMAIL).getJSONArray("devices");
        String bound = app().getSharedPreferences("MyPrefs", 0).getString("deviceToken", "");
        // Exactly one device may be registered, carrying the push token saved in "MyPrefs" and the
        // SIM's number with +852.
        assertEquals(1, devices.length());
        assertTrue(bound.length() > 0);
        assertEquals(bound, devices.getJSONObject(0).getString("device_token"));
        assertEquals("+85291234567", devices.getJSONObject(0).getString("phone"));
    }
}

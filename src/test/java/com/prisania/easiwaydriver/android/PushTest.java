/*
 * Feeds push messages to the app and checks the popups they raise. payload() builds the message
 * JSON. When trip is positive it adds the trip id, a fixed time, and the trip's place names read
 * from the server. push() broadcasts the payload to this package with the push library's message
 * action. reserve() checks the offer popup, taps Reserve and checks the server's trip. The same
 * payload can also reach the schedule screen as its messageData extra.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;

import org.json.JSONObject;
import org.junit.Test;

public class PushTest extends AppTest {

    private static String payload(String type, int trip) throws Exception {
        JSONObject custom = new JSONObject().put("type", type);
        // A trip of 0 builds a plain notice with no trip fields.
        if (trip > 0) {
            JSONObject t = server.trip(trip);
            // The fixed time makes the popup's time and day predictable.
            custom.put("trip", trip).put("time", 1_800_000_000L)
                    .put("from_name", t.getString("from_name")).put("to_name", t.getString("to_name"));
        }
        return new JSONObject().put("title", "Easiway").put("description", "Notice " + type)
                .put("custom_content", custom).toString();
    }

    /** The push service delivers a message to the app's receiver. */
    private void push(String payload) {
        // setPackage confines delivery to this app's own receivers.
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, payload).setPackage(app().getPackageName()));
        settle();
    }

    private String popupText(int id) {
        // The popup appears only after the broadcast has been handled, so this waits for it.
        until("a popup", () -> popup() != null);
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    /** The reservation dialog shows the offer; Reserve catches the trip on the server. */
    private void reserve(int trip) throws Exception {
        assertEquals("04:00 PM", popupText(R.id.time)); // time 1800000000 s, in GMT+8
        // Only the day number is checked, leaving month and weekday formatting open.
        assertTrue(popupText(R.id.day).contains("15"));
        assertEquals(server.trip(trip).getString("from_name"), popupText(R.id.departure));
        assertEquals(server.trip(trip).getString("to_name"), popupText(R.id.destination));
        assertEquals(text(R.string.reserve), popupText(R.id.confirm));
        tapInPopup(R.id.confirm);
        assertEquals(text(R.string.success_start_trip), popupMessage());
        // Reserving sets the trip to status 3 and assigns it to driver 1.
        assertEquals(3, server.trip(trip).getInt("status"));
        assertEquals(1, server.trip(trip).getInt("driver_id"));
    }

    @Test
    public void assignRequestPushReservesTheTrip() throws Exception {
        signIn();
        push(payload("ASSIGN_REQUEST", 1));
        reserve(1);

        // The second route starts the schedule screen with the payload as an extra instead of a
        // broadcast, and must show the same offer.
        start(new Intent(app(), ScheduleActivityDriver_.class).putExtra("messageData", payload("ASSIGN_REQUEST", 2)));
        reserve(2);
    }

    @Test
    public void noticePushesShowTheirDescription() throws Exception {
        signIn();
        for (String type : new String[]{"TRIP_ASSIGNED", "USER_CANCELED", "COMPANY_CANCELED"}) {
            push(payload(type, 0));
            assertEquals("Notice " + type, popupMessage());
            tapInPopup(R.id.confirm);
            // Confirming closes the popup before the next message type is pushed.
            assertNull(popup());
        }
    }
}

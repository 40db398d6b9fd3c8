package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ListView;

import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleDetailActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleResultActivityDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TripTest extends DriverTest {

    /** Opens an offer from the history tab of the schedule list on top. */
    private void openOffer(long tripId) {
        tap(R.id.rightTap);
        tapTrip(current().findViewById(R.id.scheduleContainerHistroy), tripId);
        waitFor(ScheduleDetailActivityDriver.class);
    }

    /**
     * J10 and J12: the history tab lists the offers, also of a driver without trips and after a pull;
     * a swipe past 70 % of the track accepts one, a shorter one does nothing.
     */
    @Test
    public void swipeAcceptsAnOfferFromTheHistoryTab() throws Exception {
        ScheduleActivityDriver_ schedule = signIn("driver3@example.com", "secret3", "+85262345678");
        tap(R.id.rightTap);
        ListView history = schedule.findViewById(R.id.scheduleContainerHistroy);
        synchronized (server) { // a second pull while the first one's page is still out
            pullToRefresh(schedule.findViewById(R.id.swipe_container_histroy));
            pullToRefresh(schedule.findViewById(R.id.swipe_container_histroy));
        }
        until("both offers", () -> history.getAdapter().getCount() == 2);
        settle();
        assertEquals(2, history.getAdapter().getCount());
        assertTrue(history.isShown());
        tap(R.id.leftTap);
        assertTrue(schedule.findViewById(R.id.no_schedule).isShown());
        tap(R.id.rightTap);
        assertTrue(history.isShown());
        JSONObject offer = server.trip(1);
        assertTrue(rows(history).get(1), rows(history).get(1).contains(offer.getString("from_name") + "\n" + offer.getString("from_simple_address")
                + " | " + text(R.string.destination) + " | " + offer.getString("to_name") + "\n" + offer.getString("to_simple_address")));
        tapTrip(history, 1);
        waitFor(ScheduleDetailActivityDriver.class);
        until("the accept action", () -> swipeLabel().equals(text(R.string.accept)));

        swipe(0.5f);
        assertNull(popup());
        assertEquals(2, server.trip(1).getInt("status"));

        ShadowChoreographer.setPaused(true); // frames wait for the clock, so the slide is seen midway
        MotionEvent up = letGo(0.9f);
        float released = up.getX();
        up.recycle(); // as the framework does once it is dispatched: the next touch event reuses it
        MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View handle = current().findViewById(R.id.buttonPart);
        assertTrue(((MarginLayoutParams) handle.getLayoutParams()).leftMargin > released - handle.getWidth());
        assertEquals(text(R.string.driver_suc_accept), popupMessage());
        assertEquals(3, server.trip(1).getInt("status"));
        assertEquals(3, server.trip(1).getInt("driver_id"));
        tapInPopup(R.id.confirm);
        waitFor(ScheduleActivityDriver_.class);
    }

    /** J12 and J16: the bottom button and yes take an offer through accept, pick-up, start and end, each on the server, to its result. */
    @Test
    public void bottomButtonTakesATripFromOfferToResult() throws Exception {
        locatedAt(22.52, 114.07);
        signIn();
        openOffer(2);
        until("the accept action", () -> swipeLabel().equals(text(R.string.accept)));
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.driver_take_trip_accept), popupMessage());
        tapInPopup(R.id.confirm);
        assertEquals(text(R.string.driver_suc_accept), popupMessage());
        tapInPopup(R.id.confirm);
        tapTrip(waitFor(ScheduleActivityDriver_.class).findViewById(R.id.scheduleContainer), 2);
        waitFor(ScheduleDetailActivityDriver.class);

        int[] next = {4, 5, 6};
        int[] messages = {R.string.driver_pickup_message, R.string.driver_start_drive_message, R.string.driver_end_drive_message};
        int[] labels = {R.string.pickuping, R.string.start_to_ride, R.string.end_ride};
        for (int step = 0; step < 3; step++) {
            int label = labels[step];
            until(text(label), () -> swipeLabel().equals(text(label)));
            tap(R.id.bottomBtn);
            assertEquals(text(messages[step]), popupMessage());
            tapInPopup(R.id.confirm);
            assertEquals(next[step], server.trip(2).getInt("status"));
        }
        assertEquals(22.52, server.trip(2).getDouble("finish_latitude"), 1e-6);
        assertEquals(text(R.string.driver_suc_end_drive), popupMessage());
        tapInPopup(R.id.confirm);
        waitFor(ScheduleResultActivityDriver.class);
        until("the fare", () -> screenTexts().contains("350 RMB"));
        assertTrue(screenTexts().contains(server.trip(2).getString("customer_name")));
    }

    /** J13: each cancel reason moves the trip to 101 with that reason; the sheet's own cancel leaves it. */
    @Test
    public void driverCancelsForEachReason() throws Exception {
        ScheduleActivityDriver_ schedule = signIn();
        int[] reasons = {R.id.button1, R.id.button2, R.id.button3};
        for (int reason = 0; reason < 3; reason++) {
            int trip = 3 + reason;
            tapTrip(schedule.findViewById(R.id.scheduleContainer), trip);
            waitFor(ScheduleDetailActivityDriver.class);
            tap(R.id.navBarRightTxtBtn);
            if (reason == 0) {
                tapInPopup(R.id.button4);
                assertNull(popup());
                tap(R.id.navBarRightTxtBtn);
            }
            tapInPopup(reasons[reason]);
            assertEquals(text(R.string.are_you_sure_to_cancel), popupMessage());
            tapInPopup(R.id.confirm);
            schedule = waitFor(ScheduleActivityDriver_.class);
            assertEquals(101, server.trip(trip).getInt("status"));
            assertEquals(reason, server.trip(trip).getInt("cancel_reason"));
        }
        assertEquals(3, server.trip(6).getInt("status"));
    }

    /** A trip not started yet, whose customer gave no addresses, city or amount, is listed and shows the place names. */
    @Test
    public void tripWithoutAddressesShowsThePlaceNames() throws Exception {
        tapTrip(signIn("driver2@example.com", "secret2", "+8613812345678").findViewById(R.id.scheduleContainer), 30);
        waitFor(ScheduleDetailActivityDriver.class);
        JSONObject json = server.trip(30);
        until("the place names", () -> screenTexts().containsAll(List.of(json.optString("from_name"), json.optString("to_name"))));
    }

    /** J14: at pick-up the driver can call or text the customer. */
    @Test
    public void callAndTextTheCustomer() throws Exception {
        locatedAt(22.28, 114.16);
        tapTrip(signIn().findViewById(R.id.scheduleContainer), 15);
        waitFor(ScheduleDetailActivityDriver.class);
        String phone = server.trip(15).getString("customer_phone");
        tapText(text(R.string.call_customer));
        Intent call = outside.get(outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
        tapText(text(R.string.sms_customer));
        Intent sms = outside.get(outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:" + phone, sms.getDataString());
        assertEquals("Example) ...", sms.getStringExtra("sms_body"));
    }

    /** S15: an offer the driver took and then cancelled no longer shows, or runs, an accept action. */
    @Test
    public void cancelledOfferCannotBeAcceptedAgain() throws Exception {
        signIn();
        openOffer(1);
        until("the accept action", () -> swipeLabel().equals(text(R.string.accept)));
        swipe(0.9f);
        tapInPopup(R.id.confirm);
        tapTrip(waitFor(ScheduleActivityDriver_.class).findViewById(R.id.scheduleContainer), 1);
        waitFor(ScheduleDetailActivityDriver.class);
        tap(R.id.navBarRightTxtBtn);
        tapInPopup(R.id.button2);
        tapInPopup(R.id.confirm);
        waitFor(ScheduleActivityDriver_.class);
        assertEquals(101, server.trip(1).getInt("status"));

        openOffer(1);
        until("the trip reloaded", () -> screenTexts().contains(server.trip(1).optString("from_address")));
        assertFalse(swipeLabel().equals(text(R.string.accept)));
        swipe(0.9f);
        assertNull(popup());
        assertEquals(101, server.trip(1).getInt("status"));
    }
}

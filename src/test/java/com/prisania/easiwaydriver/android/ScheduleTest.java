/*
 * Checks the driver's schedule screens against trips read from the server: the paged upcoming list
 * with its status labels and pull-to-refresh, the empty panel, the month calendar with one day's
 * list, an arrived trip's result, and the offer history. Expected rows are built from
 * server.trip(...) and compared with the rows(...) and shownRows(...) of each list. Two tests hold
 * the server's monitor while pulling to refresh or opening a day. The reload then stays out, so
 * the state in between can be observed.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.ScheduleHistoryActivity;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityCalendarDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleDetailActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleResultActivityDriver;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class ScheduleTest extends DriverTest {

    /** J9: all of the driver's trips, newest booked first, each once, with its status label; pull to refresh reloads them. */
    @Test
    public void upcomingListPagesThroughEveryTripWithItsStatus() throws Exception {
        ScheduleActivityDriver_ schedule = signIn();
        ListView list = schedule.findViewById(R.id.scheduleContainer);
        List<JSONObject> trips = new ArrayList<>();
        // The signed-in driver's list must hold trips 3 to 27, 25 in all.
        for (int id = 3; id <= 27; id++) {
            trips.add(server.trip(id));
        }
        // Sorted by booked_at, then id, then reversed. The newest booking comes first, and among
        // equal booking times the higher id leads, so ids 5 and 7 booked together list 7 first.
        trips.sort(Comparator.comparing((JSONObject t) -> t.optString("booked_at")).thenComparing(t -> t.optInt("id")).reversed());

        until("every page, scrolling to the end", () -> {
            // Each check scrolls to the last loaded row so the list asks for the next page, until
            // it holds as many rows as expected.
            list.setSelection(list.getAdapter().getCount() - 1);
            return list.getAdapter().getCount() >= trips.size();
        });
        settle();
        List<String> rows = rows(list);
        assertEquals(rows, shownRows(list));
        // The row set has the full count, so no trip appears twice.
        assertEquals(trips.size(), new HashSet<>(rows).size());
        assertEquals(trips.size(), rows.size());
        for (int i = 0; i < trips.size(); i++) {
            JSONObject trip = trips.get(i);
            String row = rows.get(i);
            assertTrue(row, row.contains(trip.getString("from_name") + "\n" + trip.getString("from_simple_address")));
            switch (trip.getInt("status")) {
                // Reserved trips (status 3) show a countdown such as " | in 5 h | "; (?s) lets the
                // pattern cross the newline between name and address.
                case 3: assertTrue(row, row.matches("(?s).* \\| in \\d+ (min|h|days) \\| .*")); break;
                case 4: assertTrue(row, row.contains(" | " + text(R.string.pickuping) + " | ")); break;
                case 100: case 101: assertTrue(row, row.contains(" | " + text(R.string.schedule_status_canceld) + " | ")); break;
                // Any other status has no label, so the row splits into exactly two parts on " |
                // ".
                default: assertEquals(row, 2, row.split(" \\| ").length);
            }
        }

        // Returns to the top before pulling, so the pull starts from the first row.
        list.setSelection(0);
        settle();
        synchronized (server) { // while the reload is out, the cleared list shows no rows to tap
            pullToRefresh(schedule.findViewById(R.id.swipe_container));
            // While the lock is held the reload has not answered, and the cleared list has no
            // children.
            assertEquals(0, list.getChildCount());
        }
        // Once the lock is released the reload completes with the same number of rows.
        until("the list reloaded", () -> list.getAdapter().getCount() == trips.size());
        assertEquals(rows, rows(list));
    }

    /** J9: a driver without trips sees the empty panel instead of the list. */
    @Test
    public void driverWithoutTripsSeesTheEmptyPanel() {
        ScheduleActivityDriver_ schedule = signIn("driver3@example.com", "secret3", "+85262345678");
        until("the empty panel", () -> schedule.findViewById(R.id.no_schedule).isShown());
        assertFalse(schedule.findViewById(R.id.scheduleContainer).isShown());
        assertTrue(screenTexts().contains(text(R.string.no_schedule)));
    }

    /** J11 and J16: step the month calendar, tap a day, see that day's trips, step days, open an arrived trip's result. */
    @Test
    public void calendarDayListsThatDaysTripsAndOpensResults() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Switches to Hong Kong time so trips fall on the expected calendar days; the finally
        // block restores the zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
        try {
            ScheduleActivityDriver_ schedule = signIn();
            tap(R.id.navBarRightImgBtn);
            TextView month = schedule.findViewById(R.id.month);
            String shown = month.getText().toString();
            assertTrue(schedule.findViewById(R.id.calendar).isShown());
            tapText(text(R.string.next));
            assertFalse(shown.equals(month.getText().toString()));
            tapText(text(R.string.previous));
            assertEquals(shown, month.getText().toString());

            GridView days = schedule.findViewById(R.id.calendarView);
            int day10 = 0;
            // Finds the grid cell whose text is "10", which is day 10 of the shown month.
            while (!"10".equals(((TextView) days.getChildAt(day10)).getText().toString())) {
                day10++;
            }
            ScheduleActivityCalendarDriver day;
            synchronized (server) { // a pull while the day's first page is still out
                // Opens day 10 and pulls to refresh while its first page is still held back by the
                // lock.
                days.performItemClick(days.getChildAt(day10), day10, day10);
                day = waitFor(ScheduleActivityCalendarDriver.class);
                pullToRefresh(day.findViewById(R.id.swipe_container));
            }
            ListView list = day.findViewById(R.id.scheduleContainer);
            // Day 10 holds trips 20 and 19, listed in that order.
            until("trips 20 and 19 of that day", () -> list.getAdapter().getCount() == 2);
            settle();
            assertEquals(2, list.getAdapter().getCount());
            for (int i = 0; i < 2; i++) {
                JSONObject trip = server.trip(20 - i);
                assertTrue(rows(list).get(i), rows(list).get(i).contains(trip.getString("from_name") + "\n" + trip.getString("from_simple_address")));
            }

            tapText(text(R.string.next));
            // Stepping to day 11 shows the empty panel because that day has no trips.
            until("the empty panel of day 11", () -> day.findViewById(R.id.no_schedule).isShown());
            tapText(text(R.string.previous));
            until("day 10 again", () -> list.getAdapter().getCount() == 2 && list.isShown());

            // Trip 19 is an arrived trip, so it opens the result screen with its 450 RMB fare.
            tapTrip(list, 19);
            waitFor(ScheduleResultActivityDriver.class);
            assertTrue(screenTexts().contains("450 RMB"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** J16: an arrived row opens the trip's result; its button leads back to the schedule list. */
    @Test
    public void arrivedTripShowsItsResult() throws Exception {
        ScheduleActivityDriver_ schedule = signIn();
        tapTrip(schedule.findViewById(R.id.scheduleContainer), 24);
        waitFor(ScheduleResultActivityDriver.class);
        JSONObject trip = server.trip(24);
        // 390 RMB is trip 24's fare, and the duration is expected as 50 minutes.
        until("the trip's figures", () -> screenTexts().contains("390 RMB"));
        List<String> shown = screenTexts();
        assertTrue(shown.toString(), shown.contains("0 Hrs 50 mins"));
        assertTrue(shown.contains(trip.getString("from_address")));
        assertTrue(shown.contains(trip.getString("to_address")));
        assertTrue(shown.contains(trip.getString("customer_name")));
        tap(R.id.bottomBtn);
        // The result's bottom button leads back to the schedule list.
        waitFor(ScheduleActivityDriver_.class);
    }

    /** J30: the notification-history screen, opened directly, lists the offers with names and areas, reloads on a pull, opens an offer. */
    @Test
    public void historyScreenListsOffers() throws Exception {
        signIn();
        // Starts the history screen by intent, not from the menu.
        ScheduleHistoryActivity history = start(new Intent(app(), ScheduleHistoryActivity.class));
        ListView list = history.findViewById(R.id.scheduleContainer);
        until("both offers", () -> list.getAdapter().getCount() == 2);
        List<String> rows = rows(list);
        for (int i = 0; i < 2; i++) {
            // The offers list trip 2 first, then trip 1.
            JSONObject trip = server.trip(2 - i);
            assertTrue(rows.get(i), rows.get(i).contains(trip.getString("from_name") + "\n" + trip.getString("from_simple_address")));
            assertTrue(rows.get(i), rows.get(i).contains(trip.getString("to_name") + "\n" + trip.getString("to_simple_address")));
        }

        pullToRefresh(history.findViewById(R.id.swipe_container));
        until("both offers again", () -> list.getAdapter().getCount() == 2);
        assertEquals(rows, rows(list));

        // Tapping offer 1 opens its detail, which waits for the accept action.
        tapTrip(list, 1);
        waitFor(ScheduleDetailActivityDriver.class);
        until("the accept action", () -> screenTexts().contains(text(R.string.accept)));
    }
}

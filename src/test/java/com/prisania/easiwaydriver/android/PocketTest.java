/*
 * Checks the driver's earnings screens against the server's seed trips. The monthly total pages by
 * month and marks the current week, a week opens its trips, a trip opens its result, and a long
 * week scrolls. shown() reads a text view of the current activity. thisWeekRows() counts week rows
 * whose bg1 background has the this_week colour. openEarningWeek() clicks the first laid-out week
 * whose texts do not contain "0 RMB".
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.MyPocketActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.MyPocketDetailActivity;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleResultActivityDriver;

import org.junit.Test;

import java.util.List;

public class PocketTest extends DriverTest {

    /**
     * Reads from whatever activity is current, so the value follows navigation.
     */
    private String shown(int id) {
        return ((TextView) current().findViewById(id)).getText().toString();
    }

    private int thisWeekRows() {
        ListView weeks = current().findViewById(R.id.table);
        int lit = 0;
        for (int i = 0; i < weeks.getChildCount(); i++) {
            View bg = weeks.getChildAt(i).findViewById(R.id.bg1);
            // Only laid-out children are counted, and each bg1 background is cast to ColorDrawable
            // to compare its colour.
            lit += ((ColorDrawable) bg.getBackground()).getColor() == app().getColor(R.color.this_week) ? 1 : 0;
        }
        return lit;
    }

    @Test
    public void pocketShowsEachMonthsEarningsByWeek() {
        signIn();
        openFromMenu(R.id.menuMyPocket);
        waitFor(MyPocketActivity.class);
        String month = shown(R.id.date);
        // seed: this month's trips 17-24 (status 6, 0, 1) earn 3360, last month's trip 25 earns 530
        assertEquals("3360 RMB", shown(R.id.totalFare));
        // In the current month exactly one week row carries the this-week colour.
        assertEquals(1, thisWeekRows());

        tap(R.id.leftArrow);
        assertNotEquals(month, shown(R.id.date));
        assertEquals("530 RMB", shown(R.id.totalFare));
        // The previous month has no current week, so no row is marked.
        assertEquals(0, thisWeekRows());

        tap(R.id.rightArrow);
        assertEquals(month, shown(R.id.date));
        assertEquals("3360 RMB", shown(R.id.totalFare));
    }

    /** Opens the first week of this month with earnings, from the menu. */
    private ListView openEarningWeek() {
        openFromMenu(R.id.menuMyPocket);
        ListView weeks = waitFor(MyPocketActivity.class).findViewById(R.id.table);
        int week = 0;
        // Steps past weeks showing "0 RMB" to the first one with earnings.
        while (texts(weeks.getChildAt(week)).contains("0 RMB")) {
            week++;
        }
        weeks.getChildAt(week).performClick();
        return waitFor(MyPocketDetailActivity.class).findViewById(R.id.trips);
    }

    @Test
    public void weekTripOpensItsResultAndComesBack() {
        signIn();
        ListView trips = openEarningWeek();
        until("the week's trips", () -> trips.getChildCount() > 0);
        View row = trips.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
        String from = ((TextView) row.findViewById(R.id.from)).getText().toString();
        String to = ((TextView) row.findViewById(R.id.to)).getText().toString();
        String fare = ((TextView) row.findViewById(R.id.fare)).getText().toString();

        row.performClick();
        ScheduleResultActivityDriver result = waitFor(ScheduleResultActivityDriver.class);
        // The result screen receives "pocket" as its from extra; its bottom button then returns to
        // the week detail.
        assertEquals("pocket", result.getIntent().getStringExtra("from"));
        until("the trip's result", () -> screenTexts().contains(name));
        List<String> shown = screenTexts();
        // On failure the message prints every text on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of(from, to, fare, "0 Hrs 50 mins")));

        tap(R.id.bottomBtn);
        waitFor(MyPocketDetailActivity.class);
    }

    /** A week with more trips than the screen holds shows each trip in its own row as it is scrolled. */
    @Test
    public void longWeekShowsEachTripWhileScrolled() {
        signIn("driver2@example.com", "secret2", "+8613812345678");
        ListView trips = openEarningWeek();
        // Waits on the adapter count rather than the child count, since nine trips do not all fit
        // on screen at once.
        until("the day's nine trips", () -> trips.getCount() == 9);
        // The rows the list provides must equal the rows it shows while scrolled, one for one.
        assertEquals(rows(trips), shownRows(trips));
    }
}

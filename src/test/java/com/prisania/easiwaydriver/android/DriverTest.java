package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** What the schedule, trip and map tests share: the device's fix, rows, pulls and swipes. */
abstract class DriverTest extends AppTest {

    /** The device's last GPS fix, as the platform's LocationManager reports it. */
    protected void locatedAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Every row the list holds, each drawn afresh: its texts joined by " | ", then "*" if its unread mark shows. */
    protected static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(row(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Every row as the list shows it while it is scrolled down one row at a time, so rows are reused. */
    protected List<String> shownRows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            settle();
            out.add(row(list.getChildAt(i - list.getFirstVisiblePosition())));
        }
        return out;
    }

    private static String row(View view) {
        View mark = view.findViewById(R.id.new_ride);
        return String.join(" | ", texts(view)) + (mark != null && mark.getVisibility() == View.VISIBLE ? " | *" : "");
    }

    /** Scrolls down the list until it holds the trip (the list loads its pages as it is scrolled), then taps its row. */
    protected void tapTrip(ListView list, long tripId) {
        until("a row of trip " + tripId, () -> {
            list.setSelection(list.getCount() - 1);
            return position(list, tripId) >= 0;
        });
        tapRow(list, position(list, tripId));
    }

    private static int position(ListView list, long tripId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ScheduleDriverEntity) list.getAdapter().getItem(i)).getId() == tripId) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the list to the row and taps it. */
    protected void tapRow(ListView list, int position) {
        list.setSelection(position);
        settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " not shown", row != null && row.isShown());
        row.performClick();
        settle();
    }

    /**
     * Pulls the list down past the spinner's trigger distance and lets go. On a device the spinner
     * calls its refresh listener when its settle animation ends, from the draw pass; Robolectric
     * runs view animations without that pass, so its end is delivered here as that pass would.
     */
    protected void pullToRefresh(SwipeRefreshLayout layout) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, 10 + step * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, 310, 0));
        settle();
        assertTrue("the pull did not start a refresh", layout.isRefreshing());
        try {
            Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            animationEnd.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                    animationEnd.invoke(layout.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The label of the trip screen's swipe control. */
    protected String swipeLabel() {
        return ((TextView) current().findViewById(R.id.swipe).findViewById(R.id.btnContext)).getText().toString();
    }

    /** Drags the trip screen's swipe handle from its left end to the given share of the track, then lets go. */
    protected void swipe(float share) {
        letGo(share);
        settle();
    }

    /** As swipe, but returns the release event as soon as it is dispatched. */
    protected MotionEvent letGo(float share) {
        View track = current().findViewById(R.id.swipe).findViewById(R.id.layout);
        long down = SystemClock.uptimeMillis();
        float y = track.getHeight() / 2f;
        float start = 10;
        float end = track.getWidth() * share;
        track.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start, y, 0));
        for (int step = 1; step <= 4; step++) {
            track.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    start + (end - start) * step / 4, y, 0));
        }
        settle();
        MotionEvent up = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, end, y, 0);
        track.dispatchTouchEvent(up);
        return up;
    }
}

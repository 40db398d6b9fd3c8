/*
 * Shows a driver's earnings for one month: a total plus one row per week, with arrows stepping the
 * month back and forward. calendar holds the month on display and targetDate is a snapshot of it.
 * Each arrow tap shifts calendar by one month, refreshes the header and calls
 * requestPocketMonthly. Its reply flows through dataLoad into insertWeeks, which refills the
 * adapter. Tapping a week row sends that week's start and a header label to the detail screen.
 * Displayed dates use GMT+8, while the server's week bounds are parsed as UTC.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Adapter.PocketEntity;
import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.TouchAreaExpand;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Screen For My Pocket Activities 
 */
public class MyPocketActivity extends CommonActivity {

    private String TAG = "MyPocketActivity";
    /**
     * Replaced in onCreate and then handed to the adapter, which copies it into its own list; rows
     * are changed afterwards through adapter.addItem and clear, not through this field.
     */
    private ArrayList<PocketEntity> pockets = new ArrayList<>();
    private Calendar calendar;
    private PocketMonthArrayAdapter adapter;
    private Date targetDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while
        // CommonActivity.onCreate runs.
        userType = USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_my_pocket_activity);

        setNavbar();

        // Header format: four-digit year, a comma, then the abbreviated month name, rendered in
        // GMT+8.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy, MMM");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        calendar = Calendar.getInstance();
        // Starts at the current instant; only its month matters for the request and the header.
        targetDate = calendar.getTime();
        setTargetDate(dateFormat.format(targetDate));

        pockets = new ArrayList<>();

        ListView list = (ListView) findViewById(R.id.table);
        adapter =
                new PocketMonthArrayAdapter(
                        this,
                        R.layout.pocket_month_view,
                        pockets);
        list.setAdapter(adapter);

        requestPocketMonthly();

    }


    private void setArrowTouchAreaExpand() {
        ImageButton l = (ImageButton) findViewById(R.id.leftArrow);
        ImageButton r = (ImageButton) findViewById(R.id.rightArrow);
        TouchAreaExpand.expandTouchArea(l, 50);
        TouchAreaExpand.expandTouchArea(r, 50);
    }

    private void setTargetDate(String s) {
        TextView t = (TextView) findViewById(R.id.date);
        t.setText(s);
    }

    private void setNavbar() {
        // navbar
        super.setNavBar();

        // set text of title
        setNavTitle(R.string.my_pocket_navbar_text);

        // button options
        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavTextBtn(DISPLAY.HIDE);

        setNavBarImgBtnLeft(R.drawable.nav_menu_btn);
    }


    @Override
    public void onNavBarLeftBtnPressed(View v) {

        Intent intent = new Intent();
        intent.putExtra("from", this.getClass().getName());
        goToMenu(this, intent);
        toLeft();
    }

    /**
     * Loads weekly totals for targetDate's month, sent as "yyyy-MM" in GMT+8. A reply that comes
     * after the arrows have moved on to another month is dropped.
     */
    private void requestPocketMonthly() {

        // The check is by reference, and each arrow tap stores a new Date. So after Left then
        // Right, a reply to the earlier request for that same month is also dropped, and only the
        // latest request's reply is shown.
        final Date requested = targetDate;
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("load pocket m", response.toString());
                if (requested == targetDate) dataLoad(response);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // A status of 0 means no response arrived and is reported as no internet; any
                // other status is shown as a data-load failure.
                if (statusCode == 0) {

                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);

                    showAlertDialog(mContext, alertDialogHandler);

                } else {

                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.fail_data_load), "OK", true);

                    showAlertDialog(mContext, alertDialogHandler);

                }
            }

        };

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        Log.i("data", dateFormat.format(targetDate));
        RequestParams params = new RequestParams();

        params.put("date", dateFormat.format(targetDate));

        EasiwayRestUsage.getInstance().get(this, "drivers/me/pocket/monthly", params, handler);

    }


    private void dataLoad(JSONObject res) {

        TextView t = (TextView) findViewById(R.id.totalFare);

        try {
            // Each part is applied only when checkResponse accepts its key. If "weeks" is
            // rejected, insertWeeks is not called and the previous month's rows stay on screen.
            if (checkResponse(res, "total"))
                t.setText(res.getString("total") + " " + getString(R.string.currency_rmb));

            if (checkResponse(res, "weeks"))
                insertWeeks(res.getJSONArray("weeks"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void insertWeeks(JSONArray resRecords) {

        // Cleared before the loop, so an empty "weeks" array leaves an empty list rather than the
        // previous month's rows.
        adapter.clear();
        resRecords.length();
        for (int i = 0; i < resRecords.length(); i++) {
            try {

                JSONObject row = resRecords.getJSONObject(i);

                // The trailing Z is a quoted literal, not a zone pattern, so the explicit UTC zone
                // is what makes the timestamps parse as UTC.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Rows missing any of the three keys, or failing to parse, are skipped one at a
                // time by the per-row try, and later rows still load. Labels come from list
                // position, so rows after a skipped one move up a week number.
                if (checkResponse(row, "total") && checkResponse(row, "start") && checkResponse(row, "end")) {
                    Date s = dateFormat.parse(row.getString("start"));
                    Date e = dateFormat.parse(row.getString("end"));

                    PocketEntity p = new PocketEntity(s, e, row.getString("total"));

                    Date now = new Date();
                    // The bounds are strict, so an instant exactly equal to start or end is not
                    // marked as the current week.
                    if (now.after(s) && now.before(e))
                        p.setThisWeek(true);

                    adapter.addItem(p);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // A single refresh after all rows are added redraws the list once.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClickLeftArrow(View v) {
        super.onClickLeftArrow(v);

        // Calendar.add carries into the year, so stepping back from January lands on December of
        // the previous year; the right arrow does the same forward.
        calendar.add(Calendar.MONTH, -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy, MMM");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        targetDate = calendar.getTime();
        setTargetDate(dateFormat.format(targetDate));

        requestPocketMonthly();

    }

    @Override
    public void onClickRightArrow(View v) {
        super.onClickRightArrow(v);
        calendar.add(Calendar.MONTH, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy, MMM");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        targetDate = calendar.getTime();
        setTargetDate(dateFormat.format(targetDate));

        requestPocketMonthly();
    }

    /**
     * Keeps its own list and overrides getCount and getItem to read it, so the list passed to
     * super is not what the rows display.
     */
    private class PocketMonthArrayAdapter extends ArrayAdapter<PocketEntity> {
        Context tContext;
        List<PocketEntity> pockets = new ArrayList<>();

        public PocketMonthArrayAdapter(Context context, int textViewResourceId, List<PocketEntity> objects) {
            super(context, textViewResourceId, objects);
            this.tContext = context;
            pockets.addAll(objects);
        }

        @Override
        public int getCount() {
            return pockets.size();
        }

        @Override
        public PocketEntity getItem(int position) {
            return pockets.get(position);
        }

        public void addItem(PocketEntity p) {
            pockets.add(p);
        }

        public void clear() {
            pockets.clear();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id and reports ids as stable; the list changes only through
            // clear and addItem followed by one refresh.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so the click listener, texts and all three background
            // colours are set again on every call, and a reused view never keeps another week's
            // data.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pocket_month_view, parent, false);
            }

            final PocketEntity pocket = this.getItem(position);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));


                    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy, MMM");
                    monthFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                    dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

                    // Sends the week start as GMT+8 wall-clock time with "+08:00" appended, giving
                    // an ISO-style timestamp with an offset.
                    intent.putExtra("start", dateFormat.format(pocket.getStart()) + "+08:00");
                    // The label is the month header taken from targetDate plus the start and end
                    // day of the week; e.g. start day 03 and end day 09 give the header followed
                    // by " 03-09". The month shown is the one being viewed, not the month of the
                    // week's start.
                    intent.putExtra("nav", monthFormat.format(targetDate) + " " +
                            dayFormat.format(pocket.getStart()) + "-" + dayFormat.format(pocket.getEnd()));


                    Log.i("pass d", dateFormat.format(pocket.getStart()) + "+08:00");
                    Log.i("pass n", monthFormat.format(targetDate) + " " +
                            dayFormat.format(pocket.getStart()) + "-" + dayFormat.format(pocket.getEnd()));

                    goToMyPocketDetail(mContext, intent);

                }
            });

            TextView day = (TextView) convertView.findViewById(R.id.day);
            TextView fare = (TextView) convertView.findViewById(R.id.fare);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

            // Week labels are 1-based: row 0 becomes week_front + "1" + week_back.
            int t = position + 1;
            String s = getResources().getString(R.string.week_front) + Integer.toString(t) + getResources().getString(R.string.week_back);
            day.setText(s);

            fare.setText(pocket.getFare() + " " + getString(R.string.currency_rmb));

            LinearLayout l1 = (LinearLayout) convertView.findViewById(R.id.bg1);
            LinearLayout l2 = (LinearLayout) convertView.findViewById(R.id.bg2);
            LinearLayout l3 = (LinearLayout) convertView.findViewById(R.id.bg3);

            // Both branches set all three backgrounds, so a recycled view that showed the current
            // week loses its highlight when reused for another week.
            if (pocket.isThisWeek()) {
                l1.setBackgroundColor(getResources().getColor(R.color.this_week));
                l2.setBackgroundColor(getResources().getColor(R.color.this_week));
                l3.setBackgroundColor(getResources().getColor(R.color.this_week));
            } else {
                l1.setBackgroundColor(getResources().getColor(R.color.white));
                l2.setBackgroundColor(getResources().getColor(R.color.white));
                l3.setBackgroundColor(getResources().getColor(R.color.white));
            }

            return convertView;
        }

    }
}

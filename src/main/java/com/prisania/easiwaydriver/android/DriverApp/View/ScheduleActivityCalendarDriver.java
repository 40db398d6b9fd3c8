/*
 * Shows a driver's schedules for one day, loaded page by page from the server, with a pull-down
 * month calendar for picking another day. onCreate builds targetDate from intent extras, then
 * loadSchedules requests page 0 of "drivers/my/schedules" for that day's time window. Each
 * response fills the inner adapter through insertData, and scrolling near the end requests the
 * next page. The fields page, nextPage, loading and lastRequest link the requests: a change of day
 * or a refresh resets page to 0 and nextPage to true before calling loadSchedules, and only the
 * newest handler's success is applied. The nav bar's right button switches between day mode, where
 * the arrows move one day, and calendar mode, where they move one month and a tap on a day loads
 * that day.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.ScheduleActivity;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.CalendarMonthAdapter;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.CalendarMonthView;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.MonthItem;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.OnDataSelectionListener;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.TimeManager;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntity;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntityView;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works as its own SwipeRefreshLayout listener, so a pull on the list reaches onRefresh below.
 */
public class ScheduleActivityCalendarDriver extends ScheduleActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "ScheduleActivityDriver";
    private ScheduleDriverEntityAdapter scheduleDriverEntityAdapter;

    private ListView listView;

    /**
     * Zero-based number of the next page to request; it goes up by one for each non-empty
     * response.
     */
    private int page = 0;
    private int pageHis = 0;
    // flag to check if all the pages are loaded from server
    private boolean nextPage = true;
    boolean refreshing = false;
    // Set while a page is out, so scrolling does not ask for the same page again.
    private boolean loading = false;
    // The last request sent; a response to an earlier one (another day, or before a refresh) is dropped.
    private JsonHttpResponseHandler lastRequest;
    private SwipeRefreshLayout swipeLayout;

    private boolean nextPageHis = true;

    /**
     * The day whose schedules are listed. onCreate, the day arrows and a calendar tap all set it,
     * and loadSchedules derives the request window from it.
     */
    private Date targetDate;

    int selDay = -1;

    CalendarMonthView monthView;
    CalendarMonthAdapter monthViewAdapter;
    /**
     * True while the month grid is shown; it decides whether the arrows move by month or by day.
     */
    boolean calendarVisible = false;

    int curYear, curMonth;

    Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so it is already in place while the base class sets
        // itself up.
        userType = USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.driver_schedule_calendar_activity);

        // get passed date
        Intent intent = getIntent();
        // Each extra defaults to 0 when the caller did not put it in the intent.
        curYear = intent.getIntExtra("curYear", 0);
        curMonth = intent.getIntExtra("curMonth", 0);
        selDay = intent.getIntExtra("selDay", 0);

        mContext = this;

        // Create the schedule adapter
        scheduleDriverEntityAdapter = new ScheduleDriverEntityAdapter(mContext);
        // Set the time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        SimpleDateFormat sdfAPI = new SimpleDateFormat("yyyy/MM/dd");
        sdfAPI.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // The unpadded numbers are parsed as midnight GMT, so targetDate does not depend on
            // the device time zone. On a parse failure targetDate stays null.
            targetDate = sdfAPI.parse(curYear + "/" + curMonth + "/" + selDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The list and calendar are wired up before the first load, because the response handler
        // writes into scheduleDriverEntityAdapter and the list.
        setNavBar();
        setList();

        setCalendar();

        // load schedules
        loadSchedules();

        // The pull-to-refresh listener is attached only after the first request has been sent.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        bottomButtonHidden();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNavBarLeftBtnPressed(View view) {
        onBackPressed();
        toDown();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        toDown();
    }

    @Override
    public void onNavBarRightBtnPressed(View view) {
        setCalendarModeToggle();
    }

    @Override
    public void onClickRightArrow(View view) {
        setCalendarModeToggle();
    }

    /**
     * Switches between the two modes. Hiding the calendar puts the chosen day back in the title,
     * and showing it puts the month and year there. The flag flips only after the views have
     * changed.
     */
    private void setCalendarModeToggle() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.calendar);

        ImageButton imgbutton = (ImageButton) findViewById(R.id.dropdown);

        if (calendarVisible) {
            linearLayout.setVisibility(View.INVISIBLE);
            imgbutton.setBackground(getResources().getDrawable(R.drawable.btn_dropdown));
            TimeManager tmTime = new TimeManager();
            // Falls back to the current date when the intent date could not be parsed, so dateStr
            // never receives null here.
            if (targetDate == null) targetDate = tmTime.currentDate();

            String strTime = tmTime.dateStr(targetDate);
            setNavTitle(strTime);

        } else {
            imgbutton.setBackground(getResources().getDrawable(R.drawable.btn_dropup));
            linearLayout.setVisibility(View.VISIBLE);
            setMonthText();
        }

        calendarVisible = calendarVisible ? false : true;
    }

    @Override
    public void showItem() {
        // An empty adapter swaps the list container for the no-schedule panel.
        if (scheduleDriverEntityAdapter.getCount() > 0) {
            showNoScheduleText(false);
        }
        else {
            showNoScheduleText(true);
        }

        scheduleDriverEntityAdapter.notifyDataSetChanged();
    }

    /**
     * In calendar mode the month grid moves back one month. Otherwise the day moves back one and
     * is reloaded from page 0. The old rows stay visible until the first response for the new day
     * clears them.
     */
    public void onClickLeftArrowS(View view) {

        if (calendarVisible) {
            // Get Previous month
            monthViewAdapter.setPreviousMonth();
            monthViewAdapter.notifyDataSetChanged();
            setMonthText();
        } else { // previous date
            TimeManager tmTime = new TimeManager();
            // 1000*60*60*24 = 86,400,000 ms, one day. This fits in an int, so the product does not
            // overflow before being subtracted from the long time.
            targetDate = new Date(targetDate.getTime() - (1000 * 60 * 60 * 24));

            String strTime = tmTime.dateStr(targetDate);
            setNavTitle(strTime);

            page = 0;
            nextPage = true;
            loadSchedules();
        }

    }

    public void onClickRightArrowS(View view) {

        if (calendarVisible) {
            // Get Next month
            monthViewAdapter.setNextMonth();
            monthViewAdapter.notifyDataSetChanged();
            setMonthText();
        } else {
            TimeManager tmTime = new TimeManager();
            // Same one-day step as the left arrow, going forward.
            targetDate = new Date(targetDate.getTime() + (1000 * 60 * 60 * 24));


            String strTime = tmTime.dateStr(targetDate);
            setNavTitle(strTime);

            page = 0;
            nextPage = true;
            loadSchedules();
        }

    }

    /**
     * Exactly one of the two panels is shown. GONE, not INVISIBLE, lets the visible panel take the
     * freed space.
     */
    public void showNoScheduleText(boolean isShow) {
        LinearLayout no_schedule_linear = (LinearLayout) findViewById(R.id.no_schedule);
        LinearLayout scrollContainerLinaer = (LinearLayout) findViewById(R.id.scrollContainer);

        if (isShow) {
            no_schedule_linear.setVisibility(View.VISIBLE);
            scrollContainerLinaer.setVisibility(View.GONE);
        } else {
            no_schedule_linear.setVisibility(View.GONE);
            scrollContainerLinaer.setVisibility(View.VISIBLE);
        }
    }

    public void setList() {
        listView = (ListView) findViewById(R.id.scheduleContainer);
        listView.setAdapter(scheduleDriverEntityAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards the getChildAt calls below, which would return null while no rows are on
                // screen.
                if (visibleItemCount > 0) {
                    View firstView = view.getChildAt(0);
                    if (firstVisibleItem <= 0 && (firstVisibleItem == 0 && firstView.getTop() < (dp2px(6) - 1))) {
                    }

                    // One past the last visible position. For example, firstVisibleItem 5 with 10
                    // visible gives 15, and with 20 items in total 15 < 20 asks for the next page.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    View lastView = view.getChildAt((visibleItemCount - 1));
                    // Requests the next page while rows extend past the screen, or while the last
                    // row's bottom sits within dp2px(6)-1 px of the list bottom. This only happens
                    // while nextPage is still true and no page is out.
                    if ((lastInScreen < totalItemCount || (lastInScreen == totalItemCount && (view.getHeight() - (dp2px(6) - 1)) < lastView.getBottom())) && nextPage && !loading) {
                        loadSchedules();
                    }
                }
            }
        });
    }

    @Override
    public void setNavBar() {
        super.setNavBar();

        // The title is built from the raw ints, so single-digit months and days show without a
        // leading zero.
        String strDate = Integer.toString(curYear) + "/" + Integer.toString(curMonth) + "/" + Integer.toString(selDay);
        setNavTitle(strDate);

        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.SHOW);
        // hide text for left button and show button image
        displayNavTextBtnLeft(DISPLAY.HIDE);
        displayNavTextBtnRight(DISPLAY.HIDE);

        // The dropdown arrow starts hidden here. setCalendarModeToggle later swaps its image.
        ImageButton btnImgDown = (ImageButton) findViewById(R.id.dropdown);
        btnImgDown.setVisibility(View.GONE);

        setNavBarImgBtnLeft(R.drawable.nav_btn_close);
        TextView txtRight = (TextView) findViewById(R.id.navBarRightTxtView);
        txtRight.setVisibility(View.GONE);
        setNavBarImgBtnRight(R.drawable.calendar_btn_new);
    }


    @Override
    public void onRefresh() {
        // The spinner is stopped and the reload starts 1000 ms after the pull. The list is emptied
        // (and shown empty) first, then reloaded from page 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                scheduleDriverEntityAdapter.clear();
                scheduleDriverEntityAdapter.notifyDataSetChanged();
                page = 0;
                nextPage = true;
                loadSchedules();
            }
        }, 1000);
    }

    /**
     * Builds a handler for the current page and day, records it in lastRequest, and sends the GET
     * with the day's start and end times and the page number. The page counter moves only on a
     * successful response, so a failed request asks for the same page again next time.
     */
    public void loadSchedules() {
        // get all the records from server
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray resRecords) {
                // Drops the response when a newer request has been sent since, for example after
                // an arrow press or a refresh.
                if (this != lastRequest) return;
                loading = false;
                // An empty page ends paging. If it was page 0, the list is cleared so the day
                // shows the no-schedule panel.
                if(resRecords.length() == 0) { //No pages anymore.
                    if(page == 0) {
                        scheduleDriverEntityAdapter.clear();
                        showItem();
                        scheduleDriverEntityAdapter.notifyDataSetChanged();
                    }
                    nextPage = false;
                } else {
                    // The first page of a day replaces whatever rows were shown, such as the
                    // previous day's rows.
                    if(page == 0) {
                        scheduleDriverEntityAdapter.clear();
                        showItem();
                        scheduleDriverEntityAdapter.notifyDataSetChanged();
                    }
                    // Incremented before the rows are added, so the next scroll request asks for
                    // the following page.
                    page++;
                    insertData(resRecords);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading = false;
                // network unavailable
                if (statusCode == 0) {
                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, alertDialogHandler);
                } else {
                    // maybe network error
                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.fail_data_load), "OK", true);
                    showAlertDialog(mContext, alertDialogHandler);
                }
            }
        };


        TimeManager tmTime = new TimeManager();
        RequestParams params = new RequestParams();
        params.put("from_time", tmTime.getStartTime(targetDate));
        params.put("to_time", tmTime.getEndTime(targetDate));
        params.put("page", Integer.toString(page));

        // Set before sending, so a response for this request passes the check in onSuccess, and
        // loading blocks duplicate scroll-triggered requests until it returns.
        lastRequest = handler;
        loading = true;
        EasiwayRestUsage.getInstance().get(mContext, "drivers/my/schedules", params, handler);
    }


    private void insertData(JSONArray resRecords) {
        // The pattern expects milliseconds and a literal Z, and parses the result as UTC.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // parse data
        JSONObject mRecord = null;
        // Each record has its own try, so one malformed record is skipped and the rest are still
        // added.
        for(int i = 0; i < resRecords.length(); i++)
        {
            try {
                mRecord = resRecords.getJSONObject(i);
                ScheduleDriverEntity scheduleDriverEntity = new ScheduleDriverEntity();
                if(!mRecord.isNull("start_latitude")) scheduleDriverEntity.setStart_latitude(mRecord.getDouble("start_latitude"));
                if(!mRecord.isNull("start_longitude")) scheduleDriverEntity.setStart_longitude(mRecord.getDouble("start_longitude"));
                if(!mRecord.isNull("finish_latitude")) scheduleDriverEntity.setFinish_latitude(mRecord.getDouble("finish_latitude"));
                if(!mRecord.isNull("finish_longitude")) scheduleDriverEntity.setFinish_longitude(mRecord.getDouble("finish_longitude"));
                if(!mRecord.isNull("from_latitude")) scheduleDriverEntity.setFrom_latitude(mRecord.getDouble("from_latitude"));
                if(!mRecord.isNull("from_longitude")) scheduleDriverEntity.setFrom_longitude(mRecord.getDouble("from_longitude"));
                if(!mRecord.isNull("from_address")) scheduleDriverEntity.setFrom_address(mRecord.getString("from_address"));
                if(!mRecord.isNull("from_simple_address")) scheduleDriverEntity.setFrom_simple_address(mRecord.getString("from_simple_address"));
                if(!mRecord.isNull("to_latitude")) scheduleDriverEntity.setTo_latitude(mRecord.getDouble("to_latitude"));
                if(!mRecord.isNull("to_longitude")) scheduleDriverEntity.setTo_longitude(mRecord.getDouble("to_longitude"));
                if(!mRecord.isNull("to_address")) scheduleDriverEntity.setTo_address(mRecord.getString("to_address"));
                if(!mRecord.isNull("to_simple_address")) scheduleDriverEntity.setTo_simple_address(mRecord.getString("to_simple_address"));
                if(!mRecord.isNull("customer_name")) scheduleDriverEntity.setCustomer_name(mRecord.getString("customer_name"));
                if(!mRecord.isNull("customer_phone")) scheduleDriverEntity.setCustomer_phone(mRecord.getString("customer_phone"));
                // Required fields: a missing or mistyped id, booked_at, driver_read, status or
                // user_id throws, and the whole record is dropped.
                scheduleDriverEntity.setId(mRecord.getLong("id"));
                if(mRecord.getString("booked_at") != null) scheduleDriverEntity.setBooked_at(isoFormat.parse(mRecord.getString("booked_at")));
                if(!mRecord.isNull("from_name")) scheduleDriverEntity.setFrom_name(mRecord.getString("from_name"));
                if(!mRecord.isNull("to_name")) scheduleDriverEntity.setTo_name(mRecord.getString("to_name"));
                if(!mRecord.isNull("from_city")) scheduleDriverEntity.setFrom_city(mRecord.getString("from_city"));
                if(!mRecord.isNull("to_city")) scheduleDriverEntity.setTo_city(mRecord.getString("to_city"));
                // A bad started_at or finished_at only leaves that field unset. The record is
                // still kept.
                if(!mRecord.isNull("started_at")) { // may be null yet
                    try {
                        scheduleDriverEntity.setStarted_at(isoFormat.parse(mRecord.getString("started_at")));
                    } catch (Exception e) {
                    }
                }
                if(!mRecord.isNull("finished_at")) { // may be null yet
                    try {
                        scheduleDriverEntity.setFinished_at(isoFormat.parse(mRecord.getString("finished_at")));
                    } catch (Exception e) {
                    }
                }
                // pay_amount is read as a string and parsed. A non-numeric value throws and drops
                // the record.
                if(!mRecord.isNull("pay_amount")) scheduleDriverEntity.setPay_amount(Float.parseFloat(mRecord.getString("pay_amount")));
                scheduleDriverEntity.setRead(mRecord.getBoolean("driver_read"));
                scheduleDriverEntity.setStatus(mRecord.getInt("status"));
                scheduleDriverEntity.setUser_id(mRecord.getInt("user_id"));

                scheduleDriverEntityAdapter.addItem(scheduleDriverEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Refreshes panel visibility and redraws the list once per page, not once per record.
        showItem();
    }


    @Override
    public void onClickBottomBtn(View view) {
        goToScheduleHistory(this);
    }


    /**
     * Holds the loaded schedules in arrival order. Item ids are just positions, and because
     * hasStableIds is false the list does not rely on them.
     */
    public class ScheduleDriverEntityAdapter extends BaseAdapter {
        List<ScheduleDriverEntity> tSchedules = new ArrayList<ScheduleDriverEntity>();
        Context tContext;

        public ScheduleDriverEntityAdapter(Context context) {
            tContext = context;
        }

        public ScheduleDriverEntityAdapter(List<ScheduleDriverEntity> tSchedules, Context context) {
            tContext = context;
            this.tSchedules.addAll(tSchedules);
        }

        public void addItem(ScheduleDriverEntity scheduleDriverEntity) {
            tSchedules.add(scheduleDriverEntity);
        }

        public void clear() {
            tSchedules.clear();
        }

        @Override
        public int getCount() {
            return tSchedules.size();
        }

        @Override
        public ScheduleDriverEntity getItem(int i) {
            return tSchedules.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * A recycled row view is refilled with setData instead of being rebuilt. A new
         * ScheduleDriverEntityView is made only when there is nothing to reuse.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ScheduleDriverEntityView scheduleDriverEntityView;
            // View is empty
            if (view == null) {
                scheduleDriverEntityView = new ScheduleDriverEntityView(tContext, tSchedules.get(i));
            } else {
                scheduleDriverEntityView = (ScheduleDriverEntityView) view;
                scheduleDriverEntityView.setData(tSchedules.get(i));
            }

            final int fPosition = i;
            // The listener is set again on every bind, so a recycled view always opens the
            // schedule at its current position.
            scheduleDriverEntityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    try {
                        // If the schedule cannot be put in the intent, the list is reloaded and
                        // the error is rethrown as a RuntimeException.
                        intent.putExtra("schedule", tSchedules.get(fPosition));
                    } catch (Exception e) {
                        onRefresh();
                        throw new RuntimeException(e.toString());
                    }

                    // arrived: show result
                    if (tSchedules.get(fPosition).arrived()) {
                        goToScheduleResult(tContext, intent);
                    } else if (!tSchedules.get(fPosition).isCancel()) { // not arrived, not cancelled
                        goToScheduleDetail(tContext, intent);
                    }
                }
            });

            return scheduleDriverEntityView;
        }
    }

    private void setCalendar() {
        CalendarMonthView monthView = (CalendarMonthView) findViewById(R.id.calendarView);

        monthViewAdapter = new CalendarMonthAdapter(this);

        monthView.setAdapter(monthViewAdapter);

        monthView.setOnDataSelectionListener(new OnDataSelectionListener() {
            @Override
            public void onDataSelected(AdapterView parent, View v, int position, long id) {
                // The tapped cell's day, together with the adapter's year and month, becomes the
                // new target day.
                MonthItem curItem = (MonthItem) monthViewAdapter.getItem(position);
                int day = curItem.getDay();
                selDay = day;
                int month = monthViewAdapter.getCurMonth();
                // The adapter's month is zero-based, so 2 becomes "3" in the date string.
                month = month + 1;
                curMonth = month;
                int year = monthViewAdapter.getCurYear();
                curYear = year;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

                SimpleDateFormat sdfAPI = new SimpleDateFormat("yyyy/MM/dd");
                sdfAPI.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    // Parsed as midnight GMT, like the intent date in onCreate, so requests for a
                    // tapped day use the same window as the initial load.
                    targetDate = sdfAPI.parse(year + "/" + month + "/" + day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                page = 0;
                nextPage = true;
                // The reload starts before the calendar is hidden. The rows change once the
                // response arrives.
                loadSchedules();

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.calendar);

                linearLayout.setVisibility(View.INVISIBLE);

                TimeManager tmTime = new TimeManager();
                try {
                    // The title is parsed in GMT+8, while targetDate is parsed in GMT.
                    String strTime = tmTime.dateStr(sdf.parse(year + "/" + month + "/" + day));
                    setNavTitle(strTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Resetting the flag makes the next toggle open the calendar again.
                calendarVisible = false;
            }
        });
    }

    private void setMonthText() {
        curYear = monthViewAdapter.getCurYear();
        curMonth = monthViewAdapter.getCurMonth();

        // The adapter's zero-based month is raised to 1..12 for getLocalMonth, which lowers it
        // again. Adapter month 0 gives monthNames[0].
        setNavTitle(Integer.toString(curYear) + " " + getLocalMonth(curMonth + 1));

        TextView monthText = (TextView) findViewById(R.id.month);
        monthText.setText(Integer.toString(curYear) + " " + getLocalMonth(curMonth + 1));
    }

    /**
     * Expects 1 to 12. getMonths uses the default locale, and an index outside the array throws.
     */
    public String getLocalMonth(int month_number) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] monthNames =  dfs.getMonths();

        return monthNames[month_number-1];
    }
}

/*
 * Shows a driver's trips in two tabs: current schedules, loaded page by page from
 * "drivers/my/schedules", and notification history, loaded page by page from
 * "drivers/my/noti_history". Each tab has a ListView inside a SwipeRefreshLayout. A page counter
 * goes up after each non-empty response, and an empty response stops paging for that list. Scroll
 * listeners ask for the next page, and a pull restarts from page 0 after a one-second delay. A
 * month calendar toggled from the nav bar opens ScheduleActivityCalendarDriver for a tapped day,
 * and tapping a row opens the result or detail page. When the launching intent carries a
 * "messageData" extra, onCreate passes it to the push handler.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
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
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.ScheduleActivity;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.CalendarMonthAdapter;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.CalendarMonthView;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.MonthItem;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.MyPushMessageHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.OnDataSelectionListener;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.TimeManager;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntity;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntityView;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class ScheduleActivityDriver extends ScheduleActivity implements SwipeRefreshLayout.OnRefreshListener{

    private String TAG = "ScheduleActivityDriver";

    @Bean
    MyPushMessageHandler myPushMessageHandler;

    /**
     * Stays null until setNavBar or the hiding branch of setCalendarModeToggle sets it to the
     * current date. It is used only for the nav title when the calendar hides.
     */
    private Date targetDate;

    /**
     * Index of the next schedules page to request. A non-empty response raises it by one; a
     * refresh or an arrow tap resets it to 0.
     */
    private int page = 0;
    /**
     * Same as page, for the history list.
     */
    private int pageHis = 0;
    /**
     * Cleared when the server returns an empty schedules page, which stops scroll-triggered loads
     * until onRefresh sets it again.
     */
    private boolean nextPage = true;
    /**
     * Cleared by an empty history page and set again by a history refresh.
     */
    private boolean nextPageHis = true;
    // Set while a schedules page is out, so scrolling does not ask for the same page again.
    private boolean loading = false;
    // The last schedules request sent; a response to an earlier one (before a refresh) is dropped.
    private JsonHttpResponseHandler lastRequest;

    /**
     * Created in setCalendar. Month navigation and setMonthText both read from it.
     */
    CalendarMonthAdapter monthViewAdapter;
    CalendarMonthView monthView;

    /**
     * Written by setMonthText and by the day-selection listener in setCalendar.
     */
    int curYear;
    /**
     * The two writers use different bases: setMonthText stores the adapter's zero-based month, and
     * the day listener stores that value plus one.
     */
    int curMonth;


    private SwipeRefreshLayout swipeLayout;
    private SwipeRefreshLayout swipeLayoutHis;

    private ListView listView;
    private ScheduleDriverEntityAdapter scheduleDriverEntityAdapter;

    private ListView listViewHistoy;
    private ScheduleDriverEntityHistoryAdapter scheduleDriverEntityHistoryAdapter;

    Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        userType = USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setNavBar, setList and setCalendar look up their
        // views with findViewById.
        setContentView(R.layout.customer_schedule_activity);
        mContext = this;


        // Both adapters must exist before setList and setListHistory attach them, and before any
        // response callback adds items.
        scheduleDriverEntityAdapter = new ScheduleDriverEntityAdapter(mContext);
        scheduleDriverEntityHistoryAdapter = new ScheduleDriverEntityHistoryAdapter(mContext);

        setNavBar();

        // Attaches the schedules adapter and the scroll listener that loads further pages.
        setList();
        setCalendar();






        // Sends the page-0 request. Rows arrive later in the response callback.
        loadSchedules();



        // The history list must be wired before its first request, because the response adds items
        // to the adapter attached here.
        setListHistory();
        // Sets refreshing to true until the response arrives, which also makes the history list
        // swallow touches.
        loadHistorySchedules();

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The activity itself handles pulls on the schedules list (see onRefresh).
        swipeLayout.setOnRefreshListener(this);

        swipeLayoutHis = (SwipeRefreshLayout) findViewById(R.id.swipe_container_histroy);
        // Does the same as onRefreshHis. If a history request is still out when the delayed task
        // runs, loadHistorySchedules sends nothing, and that request's response fills the cleared
        // list.
        swipeLayoutHis.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
        public void onRefresh() {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                     swipeLayoutHis.setRefreshing(false);
                    scheduleDriverEntityHistoryAdapter.clear();
                    scheduleDriverEntityHistoryAdapter.notifyDataSetChanged();
                    pageHis = 0;
                    nextPageHis = true;
                    loadHistorySchedules();
                }
             }, 1000);
             }
        });
        bottomButtonHidden();

        // Set when the activity is started with a "messageData" string extra. The string is logged
        // and then handed to the push handler with the application context.
        Bundle extras = getIntent().getExtras();
        if(extras!=null && extras.getString("messageData")!=null) {
            String messageData = extras.getString("messageData");
            Log.d(TAG, messageData);
            myPushMessageHandler.handlePushMessage(getApplicationContext(),messageData);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Opens the menu and passes this class's name as the "from" extra, then runs the left
     * transition.
     */
    @Override
    public void onNavBarLeftBtnPressed(View v) {
        Intent intent = new Intent();
        intent.putExtra("from",getClass().getName());
        goToMenu(this, intent);
        toLeft();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both the nav bar's right button and the right arrow open or close the calendar panel.
     */
    @Override
    public void onNavBarRightBtnPressed(View v) {
        setCalendarModeToggle();

    }

    @Override
    public void onClickRightArrow(View v) {
        setCalendarModeToggle();
    }

    /**
     * Shows the schedules tab and hides the history tab. Visibility must change before showItem,
     * because showItem picks which adapter to count from the history container's visibility.
     */
    public void onClickLeftTap(View v){
        Log.d("left", "left");
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        SwipeRefreshLayout swipeRefreshLayouthis = (SwipeRefreshLayout) findViewById(R.id.swipe_container_histroy);
        swipeRefreshLayouthis.setVisibility(View.GONE);


        LinearLayout l = (LinearLayout) findViewById(R.id.leftTap);
        l.setBackgroundColor(getResources().getColor(R.color.bottom_btn_background_new));

        LinearLayout r = (LinearLayout) findViewById(R.id.rightTap);
        r.setBackgroundColor(getResources().getColor(R.color.white));
        showItem();
    }

    /**
     * Mirror of onClickLeftTap: shows the history tab, highlights the right tab, and updates the
     * placeholder from the history count.
     */
    public void onClickRightTap(View v){
        Log.d("right", "right");
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setVisibility(View.GONE);

        SwipeRefreshLayout swipeRefreshLayouthis = (SwipeRefreshLayout) findViewById(R.id.swipe_container_histroy);
        swipeRefreshLayouthis.setVisibility(View.VISIBLE);

        LinearLayout l = (LinearLayout) findViewById(R.id.leftTap);
        l.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout r = (LinearLayout) findViewById(R.id.rightTap);
        r.setBackgroundColor(getResources().getColor(R.color.bottom_btn_background_new));
        showItem();
    }


    /**
     * Tracks whether the calendar panel is open. The toggle flips it at its end, and the
     * day-selection listener sets it back to false.
     */
    boolean calendarVisible = false;

    /**
     * When the calendar is open, hides it with INVISIBLE (keeping its space), shows the drop-down
     * icon and sets the nav title to targetDate's date string. Otherwise shows the panel with the
     * drop-up icon and refreshes the month label.
     */
    private void setCalendarModeToggle(){
        LinearLayout l = (LinearLayout) findViewById(R.id.calendar);
        ImageButton i = (ImageButton) findViewById(R.id.dropdown);
        if(calendarVisible) {
            l.setVisibility(View.INVISIBLE);
            i.setBackground(getResources().getDrawable(R.drawable.btn_dropdown));
            //hide
            TimeManager timeManager = new TimeManager();
            if(targetDate==null) targetDate = timeManager.currentDate();
            String dateStr = timeManager.dateStr(targetDate);
            setNavTitle(dateStr);
        }
        else{
            i.setBackground(getResources().getDrawable(R.drawable.btn_dropup));
            l.setVisibility(View.VISIBLE);
            setMonthText();
            //show calendar
        }
        calendarVisible = !calendarVisible;
    }

    /**
     * The placeholder follows the count of the list whose tab is showing.
     */
    @Override
    public void showItem(){
        // The history tab counts as showing only when its container is VISIBLE. In every other
        // case the schedules count decides.
        boolean historyShown = findViewById(R.id.swipe_container_histroy).getVisibility() == View.VISIBLE;
        if((historyShown ? scheduleDriverEntityHistoryAdapter.getCount() : scheduleDriverEntityAdapter.getCount())>0) {
            showNoScheduleText(false);
        }
        else{
            showNoScheduleText(true);
        }
        // Only the schedules adapter is notified here. Callers notify the history adapter
        // themselves.
        scheduleDriverEntityAdapter.notifyDataSetChanged();
    }


    /**
     * Holds -1 until a calendar day is tapped.
     */
    int selDay = -1;

    /**
     * With the calendar open, moves it back one month. Otherwise it reloads from page 0 without
     * clearing the list first; the page-0 response clears it in onSuccess, and nextPage keeps its
     * old value.
     */
    public void onClickLeftArrowS(View v){
        if(calendarVisible) {
            monthViewAdapter.setPreviousMonth();
            monthViewAdapter.notifyDataSetChanged();
            setMonthText();
        }
        else{
            setNavTitle(getString(R.string.title_myschedule));
            page = 0;
            loadSchedules();
        }
    }

    /**
     * Same as onClickLeftArrowS, moving the calendar forward one month.
     */
    public void onClickRightArrowS(View v){
        if(calendarVisible) {
            monthViewAdapter.setNextMonth();
            monthViewAdapter.notifyDataSetChanged();
            setMonthText();
        }
        else{
            setNavTitle(getString(R.string.title_myschedule));
            page=0;
            loadSchedules();
        }
    }

    /**
     * Exactly one of the placeholder and the scroll container is visible after each call.
     */
    public void showNoScheduleText(boolean show){
        LinearLayout ll = (LinearLayout)findViewById(R.id.no_schedule);
        LinearLayout sc = (LinearLayout)findViewById(R.id.scrollContainer);
        if(show){
            ll.setVisibility(View.VISIBLE);
            sc.setVisibility(View.GONE);
        }
        else{
            ll.setVisibility(View.GONE);
            sc.setVisibility(View.VISIBLE);
        }
    }

    public void setList(){

        listView = (ListView) findViewById(R.id.scheduleContainer);
        listView.setAdapter(scheduleDriverEntityAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // getChildAt(0) is null when no rows are laid out, so this guard keeps the body
                // from running on an empty list.
                if(visibleItemCount > 0) {
                    View firstView = view.getChildAt(0);
                    if( firstVisibleItem <= 0 && firstVisibleItem == 0 && firstView.getTop() < dp2px(6) - 1)
                    {
                    }
                    // One past the index of the last visible row.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    // The last child on screen. Its bottom edge tells how close the list is to its
                    // end.
                    View bottomView = view.getChildAt(visibleItemCount - 1);

                    // load the next page once the list is scrolled to the bottom
                    if ((lastVisibleItem < totalItemCount
                            || lastVisibleItem == totalItemCount && view.getHeight() - (dp2px(6) - 1) < bottomView.getBottom())
                            && nextPage && !loading) {

                        Log.d("end", "bottom");
                        loadSchedules();
                    }


                }
            }
        });
    }

    /**
     * True from the moment a history request is sent until its response or failure arrives.
     */
    boolean refreshing = false;

    public void setListHistory(){

        listViewHistoy = (ListView) findViewById(R.id.scheduleContainerHistroy);

        // Returning true consumes the touch, so the history list cannot be scrolled or tapped
        // while a history page is loading.
        listViewHistoy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return refreshing;
            }
        });

        listViewHistoy.setAdapter(scheduleDriverEntityHistoryAdapter);

        listViewHistoy.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(visibleItemCount > 0) {
                    View firstView = view.getChildAt(0);
                    if( firstVisibleItem <= 0 && firstVisibleItem == 0 && firstView.getTop() < dp2px(6) - 1)
                    {
                    }
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    View bottomView = view.getChildAt(visibleItemCount - 1);

                    // Uses the same bottom test as the schedules list. It has no loading check of
                    // its own, because loadHistorySchedules ignores the call while refreshing is
                    // true.
                    if ((lastVisibleItem < totalItemCount
                            || lastVisibleItem == totalItemCount && view.getHeight() - (dp2px(6) - 1) < bottomView.getBottom())
                            && nextPageHis) {
                        loadHistorySchedules();
                    }


                }
            }
        });
    }



    /**
     * Fetches history page pageHis. Unlike loadSchedules, it keeps no record of the last request,
     * so each response that arrives is applied.
     */
    public void loadHistorySchedules(){

        JsonHttpResponseHandler dataRequestHandler = new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                refreshing = false;
                // An empty page stops further history paging. On page 0 it also empties the list
                // and shows the placeholder.
                if (response.length()==0){

                    if(pageHis==0){
                        scheduleDriverEntityHistoryAdapter.clear();
                        showItem();
                        scheduleDriverEntityHistoryAdapter.notifyDataSetChanged();
                    }
                    nextPageHis = false;
                }
                else{
                    // pageHis is raised before the rows are inserted. For example, page 0 with 5
                    // records sets pageHis to 1, and the next scroll asks for page 1.
                    pageHis++;
                    insertHistoryData(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                refreshing = false;
                // A status of 0 means no HTTP response arrived, so the user sees the no-connection
                // message. Any other failure shows the generic load-failure message.
                if (statusCode == 0){
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, handler);
                } else{
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.fail_data_load), "OK", true);
                    showAlertDialog(mContext, handler);
                }

            }
        };
        RequestParams params = new RequestParams();

        // The page index is sent as a string query parameter.
        params.put("page",Integer.toString(pageHis));

        // No history request is sent while refreshing is true, which it is while one is out. The
        // same flag makes the history list swallow touches (see setListHistory).
        if(!refreshing) {
            refreshing = true;
            EasiwayRestUsage.getInstance().get(mContext, "drivers/my/noti_history", params, dataRequestHandler);
        }

    }

    //insert data partial
    private void insertHistoryData(JSONArray resRecords){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


        // Each record must have "payload" and "Trip" objects and a long "trip" inside payload. If
        // any is missing, the exception is caught and only that record is skipped.
        for (int i = 0 ; i < resRecords.length() ; i++)
        {   try{
            JSONObject record = resRecords.getJSONObject(i);
            JSONObject payload = record.getJSONObject("payload");
            JSONObject trip = record.getJSONObject("Trip");

            ScheduleDriverEntity scheduleDriverEntity = new ScheduleDriverEntity();

            scheduleDriverEntity.setId(payload.getLong("trip"));

            // Fields guarded by checkResponse are copied only when checkResponse returns true for
            // that key.
            if(checkResponse(payload,"time")) {
                TimeManager timeManager = new TimeManager();
                // The payload's "time" long is turned into a Date by TimeManager.getDate and shown
                // as the booking time.
                Date d = timeManager.getDate(payload.getLong("time"));
                scheduleDriverEntity.setBooked_at(d);
            }

            if(checkResponse(trip,"from_simple_address")) {
                scheduleDriverEntity.setFrom_simple_address(trip.getString("from_simple_address"));
            }

            if(checkResponse(trip,"to_simple_address")) {
                scheduleDriverEntity.setTo_simple_address(trip.getString("to_simple_address"));
            }

            // isNull is true for an absent key as well as a JSON null, so both leave the name
            // unset.
            if (!trip.isNull("from_name")) {
                scheduleDriverEntity.setFrom_name(trip.getString("from_name"));
            }

            if (!trip.isNull("to_name")) {
                scheduleDriverEntity.setTo_name(trip.getString("to_name"));
            }


            if(checkResponse(trip,"from_city")) {
                scheduleDriverEntity.setFrom_city(trip.getString("from_city"));
            }

            if(checkResponse(trip,"to_city")) {
                scheduleDriverEntity.setTo_city(trip.getString("to_city"));
            }

            // Every history entry gets the pending status, whatever the server sent.
            scheduleDriverEntity.setStatus(ScheduleDriverEntity.TRIPSTATUS_PENDING);

            scheduleDriverEntityHistoryAdapter.addItem(scheduleDriverEntity);


        }catch(Exception e) {
            e.printStackTrace();
        }

        }
        // Notify once after the whole batch rather than once per row. showItem then updates the
        // placeholder.
        scheduleDriverEntityHistoryAdapter.notifyDataSetChanged();
        showItem();
    }


    /**
     * set nav bar
     */
    @Override
    public void setNavBar(){
        // The base nav bar setup runs first, and the lines below override its title and buttons.
        super.setNavBar();
        // Set nav bar title
        TimeManager timeManager = new TimeManager();
        // Sets the default for targetDate. The title itself is always the fixed schedule title.
        if(targetDate==null) targetDate = timeManager.currentDate();
        String dateStr = timeManager.dateStr(targetDate);
        setNavTitle(getString(R.string.title_myschedule));


        displayNavImgBtnLeft(CommonActivity.DISPLAY.SHOW);
        displayNavImgBtnRight(CommonActivity.DISPLAY.SHOW);
        displayNavTextBtnLeft(CommonActivity.DISPLAY.HIDE);
        displayNavTextBtnRight(CommonActivity.DISPLAY.HIDE);
        // The drop-down indicator starts hidden. setCalendarModeToggle still swaps its background.
        ImageButton i =(ImageButton) findViewById(R.id.dropdown);
        i.setVisibility(View.GONE);

        // Set nav bar button image


        setNavBarImgBtnLeft(R.drawable.nav_menu_btn);
        TextView t = (TextView) findViewById(R.id.navBarRightTxtView);
        t.setVisibility(View.GONE);
        setNavBarImgBtnRight(R.drawable.calendar_btn_new);
    }


    /**
     * new Handler() binds to the calling thread's looper; here that is the UI thread, so the
     * delayed task can touch views. loadSchedules sends even if an earlier request is pending, and
     * it replaces lastRequest so that earlier response is dropped.
     */
    @Override
    public void onRefresh() {

        // After a one-second delay, the spinner is stopped, the list is cleared (and shown empty)
        // and paging restarts from page 0 with nextPage re-enabled.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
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
     * Clears the history list and reloads it from page 0 after one second. A history row's click
     * handler calls it when the tapped position no longer exists.
     */
    public void onRefreshHis(){

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                swipeLayoutHis.setRefreshing(false);
                scheduleDriverEntityHistoryAdapter.clear();
                scheduleDriverEntityHistoryAdapter.notifyDataSetChanged();
                pageHis = 0;
                nextPageHis = true;
                loadHistorySchedules();

            }
        }, 1000);

    }

    /**
     * Always sends a request. The loading flag gates only the scroll trigger, not direct callers
     * such as onRefresh and the arrow handlers.
     */
    public void loadSchedules(){

        JsonHttpResponseHandler dataRequestHandler = new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A response to a request that a later call has replaced is dropped whole, and
                // loading keeps the newer request's value.
                if (this != lastRequest) return;
                loading = false;

                if (response.length()==0){
                    // An empty page 0 means no schedules: the list is emptied, the placeholder
                    // shows, and paging stops.
                    if(page==0){
                        scheduleDriverEntityAdapter.clear();
                        showItem();
                        scheduleDriverEntityAdapter.notifyDataSetChanged();
                    }
                    nextPage = false;
                }
                else{
                    // A non-empty page 0 replaces the list instead of adding to it. For example,
                    // 10 rows on page 0 clear the old rows, set page to 1 and add the 10.
                    if(page==0){
                        scheduleDriverEntityAdapter.clear();
                        showItem();
                        scheduleDriverEntityAdapter.notifyDataSetChanged();
                    }
                    page++;
                    insertData(response);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Unlike onSuccess, this runs for any request, including one that a later call has
                // replaced.
                loading = false;
                if (statusCode == 0){
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, handler);
                } else{
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.fail_data_load), "OK", true);
                    showAlertDialog(mContext, handler);
                }

            }
        };

        TimeManager timeManager = new TimeManager();

        RequestParams params = new RequestParams();

        params.put("page",Integer.toString(page));


        Log.d("page", Integer.toString(page));

        // lastRequest and loading are set before the request goes out, so the identity check in
        // onSuccess matches this handler.
        lastRequest = dataRequestHandler;
        loading = true;
        EasiwayRestUsage.getInstance().get(mContext, "drivers/my/schedules", params, dataRequestHandler);
    }

    //insert data partial
    private void insertData(JSONArray resRecords){
        // Parses UTC timestamps that have milliseconds and a literal trailing Z. A timestamp
        // without the milliseconds part fails to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


        for (int i = 0 ; i < resRecords.length() ; i++)
        {    try{
            // Each row is wrapped in its own try. A missing required key (id, status, user_id,
            // driver_read, booked_at) or a bad number or date drops only that row, and the rest of
            // the page still loads. Other fields that are absent or null are left unset.
            JSONObject row = resRecords.getJSONObject(i);

            ScheduleDriverEntity scheduleDriverEntity = new ScheduleDriverEntity();

            if(!row.isNull("start_latitude")){
                scheduleDriverEntity.setStart_latitude(row.getDouble("start_latitude"));
            }

            if(!row.isNull("start_longitude")){
                scheduleDriverEntity.setStart_longitude(row.getDouble("start_longitude"));
            }

            if(!row.isNull("finish_latitude")){
                scheduleDriverEntity.setFinish_latitude(row.getDouble("finish_latitude"));
            }

            if(!row.isNull("finish_longitude")){
                scheduleDriverEntity.setFinish_longitude(row.getDouble("finish_longitude"));
            }
            if(!row.isNull("from_latitude")){
                scheduleDriverEntity.setFrom_latitude(row.getDouble("from_latitude"));
            }

            if(!row.isNull("from_longitude")){
                scheduleDriverEntity.setFrom_longitude(row.getDouble("from_longitude"));
            }

            if(!row.isNull("from_address")){
                scheduleDriverEntity.setFrom_address(row.getString("from_address"));
            }

            if (!row.isNull("from_simple_address")) {
                scheduleDriverEntity.setFrom_simple_address(row.getString("from_simple_address"));
            }

            if(!row.isNull("to_latitude")){
                scheduleDriverEntity.setTo_latitude(row.getDouble("to_latitude"));
            }

            if(!row.isNull("to_longitude")){
                scheduleDriverEntity.setTo_longitude(row.getDouble("to_longitude"));
            }
            if(!row.isNull("to_address")){
                scheduleDriverEntity.setTo_address(row.getString("to_address"));
            }
            if (!row.isNull("to_simple_address")) {
                scheduleDriverEntity.setTo_simple_address(row.getString("to_simple_address"));
            }
            if(!row.isNull("customer_name")) {
                scheduleDriverEntity.setCustomer_name(row.getString("customer_name"));
            }
            if(!row.isNull("customer_phone")) {
                scheduleDriverEntity.setCustomer_phone(row.getString("customer_phone"));
            }

            // A missing or non-numeric id throws, and the catch below drops the row.
            scheduleDriverEntity.setId(row.getLong("id"));

            if(row.getString("booked_at")!=null) {
                scheduleDriverEntity.setBooked_at(dateFormat.parse(row.getString("booked_at")));
            }

            if(!row.isNull("from_name")) {
                scheduleDriverEntity.setFrom_name(row.getString("from_name"));
            }

            if(!row.isNull("to_name")) {
                scheduleDriverEntity.setTo_name(row.getString("to_name"));
            }

            if(!row.isNull("from_city")) {
                scheduleDriverEntity.setFrom_city(row.getString("from_city"));
            }

            if(!row.isNull("to_city")) {
                scheduleDriverEntity.setTo_city(row.getString("to_city"));
            }

            // Parse errors for started_at and finished_at are swallowed here, so the row still
            // loads with that time unset.
            if(!row.isNull("started_at")){
                try {
                    scheduleDriverEntity.setStarted_at(dateFormat.parse(row.getString("started_at")));
                }catch (Exception ignored){}
            }

            if(!row.isNull("finished_at")){
                try {
                    scheduleDriverEntity.setFinished_at(dateFormat.parse(row.getString("finished_at")));
                }catch (Exception ignored){}
            }

            if(!row.isNull("pay_amount")){
                // org.json's getString turns a numeric value into its string form, so a number and
                // a numeric string both parse.
                scheduleDriverEntity.setPay_amount(Float.parseFloat(row.getString("pay_amount")));
            }


            scheduleDriverEntity.setRead(row.getBoolean("driver_read"));

            scheduleDriverEntity.setStatus(row.getInt("status"));

            scheduleDriverEntity.setUser_id(row.getInt("user_id"));

            // Rows are appended in the server's order, after any rows from earlier pages.
            scheduleDriverEntityAdapter.addItem(scheduleDriverEntity);


        }catch(Exception e) {
            e.printStackTrace();
        }

        }
        // showItem also notifies the schedules adapter, which is what redraws the list here.
        showItem();
    }





    @Override
    public void onClickBottomBtn(View v) {
        // The bottom button opens the schedule history screen.
        goToScheduleHistory(this);
    }

    private void setCalendar(){
        // This local hides the monthView field, which stays unassigned.
        CalendarMonthView monthView =(CalendarMonthView)findViewById(R.id.calendarView);
        monthViewAdapter = new CalendarMonthAdapter(this);
        monthView.setAdapter(monthViewAdapter);
        monthView.setOnDataSelectionListener(new OnDataSelectionListener() {
            @Override
            public void onDataSelected(AdapterView parent, View v, int position, long id) {

                // On a day tap, stores the day, a one-based month and the year. It then opens the
                // per-day screen with those values as the extras curYear, curMonth and selDay.
                MonthItem curItem = (MonthItem) monthViewAdapter.getItem(position);
                selDay = curItem.getDay();
                // The adapter's month is zero-based, as setMonthText's use of getLocalMonth shows.
                // For example, 0 becomes 1.
                curMonth = monthViewAdapter.getCurMonth()+1;
                curYear = monthViewAdapter.getCurYear();

                Intent intent = new Intent();
                intent.putExtra("curYear",curYear);
                intent.putExtra("curMonth",curMonth);
                intent.putExtra("selDay",selDay);
                Intent i = new Intent(mContext,ScheduleActivityCalendarDriver.class);
                i.putExtras(intent);

                startActivity(i);
                toUp();

                // Closes the calendar panel and resets the flag so the next toggle opens it again.
                LinearLayout l = (LinearLayout)findViewById(R.id.calendar);
                l.setVisibility(View.INVISIBLE);
                calendarVisible = false;

            }
        });
    }

    private void setMonthText(){
        curYear = monthViewAdapter.getCurYear();
        // Stored zero-based and shifted by one when formatted. For example, 0 becomes
        // getLocalMonth(1), the first month name.
        curMonth = monthViewAdapter.getCurMonth();

        TextView t = (TextView)findViewById(R.id.month);
        t.setText(curYear+" "+getLocalMonth(curMonth + 1));

    }

    public String getLocalMonth(int month){
        String monthStr;
        // Expects 1 to 12 and indexes the default locale's month names at month - 1. A value of 0
        // throws ArrayIndexOutOfBoundsException.
        monthStr = new DateFormatSymbols().getMonths()[month - 1];
        return monthStr;
    }

    //adapter class

    public class ScheduleDriverEntityAdapter extends BaseAdapter {
        /**
         * Rows in display order. This list is the only data behind the schedules ListView.
         */
        List<ScheduleDriverEntity> tSchedules = new ArrayList<ScheduleDriverEntity>();
        Context tContext;

        public ScheduleDriverEntityAdapter(Context context) {
            super();
            tContext = context;
        }

        /**
         * Copies the given rows into the adapter's own list, so later changes to the caller's list
         * do not reach it.
         */
        public ScheduleDriverEntityAdapter(List<ScheduleDriverEntity> schedules, Context context){
            tContext = context;
            tSchedules.addAll(schedules);
        }

        public void addItem(ScheduleDriverEntity schedule) {
            tSchedules.add(schedule);
        }
        public void clear(){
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
        public long getItemId(int position) {
            // The row id is its position, so ids change whenever rows are cleared or reordered.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * A new row view is built from its entity. A recycled view is cast to
         * ScheduleDriverEntityView and rebound with setData, so every view this list gets back
         * must be of that type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            final int fPosition = position;

            ScheduleDriverEntityView scheduleDriverEntityView;

            if (convertView == null) {
                scheduleDriverEntityView = new ScheduleDriverEntityView(tContext, tSchedules.get(position));
            } else {

                scheduleDriverEntityView = (ScheduleDriverEntityView) convertView;
                scheduleDriverEntityView.setData(tSchedules.get(position));
            }



            // A fresh listener is set on each bind, so the position it captures always matches the
            // current binding.
            scheduleDriverEntityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // If the list was emptied or shortened after this view was bound, get throws.
                    // The handler then starts a refresh and rethrows as a RuntimeException.
                    try {
                        intent.putExtra("schedule", tSchedules.get(fPosition));
                    } catch( Exception e ) {
                        onRefresh();
                        throw new RuntimeException( e.toString() );
                    }

                    // Arrived is checked first, so a trip that is both arrived and cancelled goes
                    // to the result page.
                    if(tSchedules.get(fPosition).arrived()){
                        // Arrived trips go to the result page
                        goToScheduleResult(tContext, intent);
                    }
                    else if(tSchedules.get(fPosition).isCancel()){
                        //do nothing
                        return;
                    }
                    else{
                        // Or go to Trip Detail Page
                        goToScheduleDetail(tContext, intent);
                    }

                }
            });
            return scheduleDriverEntityView;
        }
    }

    public class ScheduleDriverEntityHistoryAdapter extends BaseAdapter {
        /**
         * Rows for the history tab, appended by insertHistoryData and emptied on page-0 refresh.
         */
        List<ScheduleDriverEntity> tSchedules = new ArrayList<ScheduleDriverEntity>();
        Context tContext;

        public ScheduleDriverEntityHistoryAdapter(Context context) {
            super();
            tContext = context;
        }

        public ScheduleDriverEntityHistoryAdapter(List<ScheduleDriverEntity> schedules, Context context){
            tContext = context;
            tSchedules.addAll(schedules);
        }

        public void addItem(ScheduleDriverEntity schedule) {
            tSchedules.add(schedule);
        }
        public void clear(){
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * New views are built with the same constructor as the schedules list, while recycled
         * views are rebound with setHistoryData.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            final int fPosition = position;

            ScheduleDriverEntityView scheduleDriverEntityView;

            if (convertView == null) {
                scheduleDriverEntityView = new ScheduleDriverEntityView(tContext, tSchedules.get(position));
            } else {

                scheduleDriverEntityView = (ScheduleDriverEntityView) convertView;
                scheduleDriverEntityView.setHistoryData(tSchedules.get(position));
            }



            // Every history row opens the detail page, whatever its status. If the position no
            // longer exists, the history list is refreshed and the error is rethrown.
            scheduleDriverEntityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    try {
                        intent.putExtra("schedule", tSchedules.get(fPosition));
                    } catch( Exception e ) {
                        onRefreshHis();
                        throw new RuntimeException( e.toString() );
                    }

                        // Or go to Trip Detail Page
                        goToScheduleDetail(tContext, intent);

                }
            });
            return scheduleDriverEntityView;
        }
    }
}

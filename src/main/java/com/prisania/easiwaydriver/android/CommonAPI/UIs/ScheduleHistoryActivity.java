/*
 * Shows a driver's paged history of trip notifications in a list. onCreate wires the nav bar, list
 * and pull-to-refresh, then requests page 0 from "drivers/my/noti_history". Each non-empty
 * response advances page and appends one entity per JSON element through insertData, and scrolling
 * near the end asks for the next page while nextPage is true. An empty response ends paging, and
 * on page 0 it also shows the empty-state layout. The refreshing flag is shared by the touch
 * listener, the scroll listener and loadSchedules, and it stops loadSchedules from sending while a
 * request is out. onRefresh resets paging and reloads from scratch.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.TimeManager;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntity;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntityView;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleHistoryActivity extends CommonActivity implements SwipeRefreshLayout.OnRefreshListener{

    private String TAG = ScheduleHistoryActivity.class.getSimpleName();

    private ScheduleDriverEntityAdapter scheduleDriverEntityAdapter;
    private ListView listView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Zero-based index of the next page to request. It grows only on a non-empty response, and
     * onRefresh resets it to 0.
     */
    private int page = 0;
    /**
     * Cleared when the server returns an empty page. While false, scrolling requests nothing until
     * onRefresh sets it back to true.
     */
    private boolean nextPage = true;
    /**
     * Set while a request is out. While true, list touches are consumed and loadSchedules sends no
     * other request; both responses set it back to false.
     */
    boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userType = USER_TYPE.DRIVER;
        setContentView(R.layout.driver_history_schedule_activity);
        mContext = this;
        scheduleDriverEntityAdapter = new ScheduleDriverEntityAdapter(mContext);

        setNavBar();
        setList();
        loadSchedules();

        swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        // Unless a response has already been handled, the adapter is still empty here, so this
        // shows the no-schedule layout. insertData calls showItem again once rows arrive.
        showItem();
    }

    /**
     * Picks the empty-state layout or the list from the adapter count, then tells the list to
     * redraw.
     */
    public void showItem() {
        if (scheduleDriverEntityAdapter.getCount() > 0) {
            showNoScheduleText(false);
        } else {
            showNoScheduleText(true);
        }
        scheduleDriverEntityAdapter.notifyDataSetChanged();
    }

    /**
     * Looks both layouts up on every call, and afterwards exactly one of the two is visible.
     */
    public void showNoScheduleText(boolean show) {

        LinearLayout mNoScheduleLayout = (LinearLayout)findViewById(R.id.no_schedule);
        LinearLayout scrollLayout = (LinearLayout)findViewById(R.id.scrollContainer);

        if (show) {
            mNoScheduleLayout.setVisibility(View.VISIBLE);
            scrollLayout.setVisibility(View.GONE);
        } else {
            mNoScheduleLayout.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setList() {

        listView = (ListView)findViewById(R.id.scheduleContainer);

        // Swallow touches while a refresh is in progress
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list neither scrolls nor takes taps
                // while a request is out.
                return refreshing;
            }
        });

        listView.setAdapter(scheduleDriverEntityAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                if (visibleItemCount > 0) {


                    View topEntity = view.getChildAt(0);
                    if (firstVisibleItem > 0) {

                    } else if (firstVisibleItem == 0) {

                        if (topEntity.getTop() < dp2px(6) - 1) {
                        }
                    }

                    // One past the last visible position. For example, with first 3, 5 visible and
                    // 10 total this gives 8, which is below 10, so a load is requested.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    View bottomEntity = view.getChildAt(visibleItemCount - 1);
                    // Loads more when rows remain below the screen, or when the last row's bottom
                    // extends past the list height minus 6dp (plus 1 px). This check runs on every
                    // scroll callback; nextPage, and refreshing while a page is out, keep it from
                    // requesting.
                    if ((lastInScreen < totalItemCount) ||
                            (lastInScreen == totalItemCount && view.getHeight() - dp2px(6) + 1 < bottomEntity.getBottom())) {
                        if (nextPage) loadSchedules();
                    }
                }
            }
        });
    }

    @Override
    public void setNavBar() {
        super.setNavBar();
        setNavTitle(getString(R.string.title_myschedule));
        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavTextBtnLeft(DISPLAY.HIDE);
        displayNavTextBtnRight(DISPLAY.HIDE);
        setNavBarImgBtnLeft(R.drawable.nav_back_btn);
    }

    /**
     * Keeps schedules in insertion order. Item ids are just positions.
     */
    public class ScheduleDriverEntityAdapter extends BaseAdapter {

        Context tContext;
        List<ScheduleDriverEntity> tSchedules = new ArrayList<ScheduleDriverEntity>();

        /**
         * Copies the given list's elements into the adapter's own list.
         */
        public ScheduleDriverEntityAdapter(List<ScheduleDriverEntity> schedules, Context context) {
            super();
            this.tContext = context;
            tSchedules.addAll(schedules);
        }

        public ScheduleDriverEntityAdapter(Context context) {
            super();
            this.tContext = context;
        }

        public void addItem(ScheduleDriverEntity Schedule) {
            tSchedules.add(Schedule);
        }

        public void clear() {
            tSchedules.clear();
        }

        @Override
        public int getCount() {
            return tSchedules.size();
        }

        @Override
        public ScheduleDriverEntity getItem(int pos) {
            return tSchedules.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Rebinds a recycled row with setHistoryData or builds a new one. Either way a new click
         * listener for this position replaces any earlier one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScheduleDriverEntityView itemView;

            if (convertView == null) {

                itemView = new ScheduleDriverEntityView(tContext, tSchedules.get(position));

            } else {

                itemView = (ScheduleDriverEntityView)convertView;
                itemView.setHistoryData(tSchedules.get(position));

            }

            // The listener reads tSchedules at click time, so it uses whatever entry sits at this
            // position when tapped.
            final int fPosition = position;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();

                    try {
                        intent.putExtra("schedule", tSchedules.get(fPosition));
                    } catch(Exception e) {
                        // If reading or attaching the entry throws, for example because the list
                        // was cleared and the position is gone, a reload is scheduled before the
                        // exception is rethrown unchecked.
                        onRefresh();
                        throw new RuntimeException(e.toString());
                    }

                    goToScheduleDetail(tContext, intent);

                }
            });

            return itemView;
        }

    }

    /**
     * Pull-to-refresh callback. After 1000 ms on a Handler for the current thread, it hides the
     * spinner, empties the list, resets page and nextPage, and requests page 0.
     */
    @Override
    public void onRefresh() {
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
     * The handler and params are built on every call, but a request goes out only when none is
     * pending. It carries the current value of page as a string.
     */
    public void loadSchedules() {
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                refreshing = false;
                // An empty array means there are no more pages. When it is the first page, the
                // list is also cleared and the empty-state layout shown.
                if(response.length() == 0) {

                    if (page == 0) {
                        scheduleDriverEntityAdapter.clear();
                        showItem();
                        scheduleDriverEntityAdapter.notifyDataSetChanged();
                    }

                    nextPage = false;

                } else {
                    // page advances before the rows are added, so the next scroll-triggered
                    // request asks for the following page.
                    page++;
                    insertData(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                refreshing = false;
                // Status 0 means no HTTP response arrived, which shows the no-internet message.
                // Any other status shows the generic load-failure message. Neither case changes
                // page or nextPage.
                if(statusCode == 0){

                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, alertDialogHandler);

                } else {

                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.fail_data_load), "OK", true);
                    showAlertDialog(mContext, alertDialogHandler);

                }

            }
        };

        RequestParams params = new RequestParams();

        params.put("page", Integer.toString(page));

        if (!refreshing) {
            refreshing = true;
            EasiwayRestUsage.getInstance().get(mContext, "drivers/my/noti_history", params, handler);
        }

    }

    /**
     * Builds one pending ScheduleDriverEntity per array element. Each element needs a "payload"
     * object with a numeric "trip" id and a "Trip" object. An element that lacks them, or fails in
     * any other way, is logged and skipped while the rest still load.
     */
    private void insertData(JSONArray response) {

        JSONObject jsonObj;
        JSONObject jsonPayloadObj;
        JSONObject jsonTripObj;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        ScheduleDriverEntity scheduleDriverEntity;

        for(int i = 0; i < response.length(); i++) {
            try {
                jsonObj = response.getJSONObject(i);
                jsonPayloadObj = jsonObj.getJSONObject("payload");
                jsonTripObj = jsonObj.getJSONObject("Trip");

                scheduleDriverEntity = new ScheduleDriverEntity();
                scheduleDriverEntity.setId(jsonPayloadObj.getLong("trip"));

                // When present, payload "time" is read as a long and turned into the booked date
                // by TimeManager.
                if (checkResponse(jsonPayloadObj, "time")) {
                    TimeManager tm = new TimeManager();
                    Date date = tm.getDate(jsonPayloadObj.getLong("time"));
                    scheduleDriverEntity.setBooked_at(date);
                }
                // Optional address and name fields are set only when present and not null. Absent
                // ones keep the entity's defaults.
                if (checkResponse(jsonTripObj, "from_simple_address")) scheduleDriverEntity.setFrom_simple_address(jsonTripObj.getString("from_simple_address"));
                if (checkResponse(jsonTripObj, "to_simple_address")) scheduleDriverEntity.setTo_simple_address(jsonTripObj.getString("to_simple_address"));
                if (checkResponse(jsonTripObj, "from_name")) scheduleDriverEntity.setFrom_name(jsonTripObj.getString("from_name"));
                if (checkResponse(jsonTripObj, "to_name")) scheduleDriverEntity.setTo_name(jsonTripObj.getString("to_name"));
                if (checkResponse(jsonTripObj, "from_city")) scheduleDriverEntity.setFrom_city(jsonTripObj.getString("from_city"));
                if (checkResponse(jsonTripObj, "to_city")) scheduleDriverEntity.setTo_city(jsonTripObj.getString("to_city"));
                // Every parsed entry is marked pending whatever the server sent.
                scheduleDriverEntity.setStatus(ScheduleDriverEntity.TRIPSTATUS_PENDING);

                scheduleDriverEntityAdapter.addItem(scheduleDriverEntity);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        showItem();
    }

    /**
     * Returns true only if the key exists and its value's string form is not "null". So JSON null,
     * and also the literal string "null", count as missing. A missing key makes get throw, which
     * is printed and yields false.
     */
    @Override
    public boolean checkResponse(JSONObject object, String key) {
        boolean result = false;

        try {

            Object val = object.get(key);
            if (!val.toString().equals("null")) result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}

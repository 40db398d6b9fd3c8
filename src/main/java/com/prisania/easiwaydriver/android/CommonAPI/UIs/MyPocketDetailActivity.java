/*
 * Shows a driver's trips grouped by week, fetched from the `drivers/me/pocket/weekly` endpoint for
 * the start date passed in the launching intent. `onCreate` builds the list adapter and the nav
 * bar, then `requestData` sends the GET request. On success, `insertData` turns each week's trips
 * into `ScheduleDriverEntity` rows and appends them to the adapter. Only a week's first row
 * carries that week's total. Tapping a row opens the schedule result screen for that trip.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.PocketWeekEntityView;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntity;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyPocketDetailActivity extends CommonActivity
{
    private String TAG = "MyPocketDetailActivity";
    private PocketWeeklyAdapter                   pAdapter;
    private String                                  navText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before `super.onCreate`, so any use of `userType` during the superclass's
        // creation already sees `DRIVER`.
        userType = USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_my_pocket_detail_activity);

        pAdapter = new PocketWeeklyAdapter(mContext);
        // Read before `setNavbar` runs, because `setNavbar` puts this text in the title.
        navText = getIntent().getStringExtra("nav");
        setNavbar();
        ListView list = (ListView)findViewById(R.id.trips);
        list.setAdapter(pAdapter);
        String date = getIntent().getStringExtra("start");

        requestData(date);
    }

    private void setNavbar()
    {
        super.setNavBar();
        setNavTitle(navText);
        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavTextBtn(DISPLAY.HIDE);

        setNavBarImgBtnLeft(R.drawable.nav_btn_back);
    }

    private void requestData(String date)
    {
        // `insertData` runs only when the body is a top-level JSON array; each element is a week
        // object holding a `trips` array and a `total`.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response)
            {
                Log.i("load pocket w",response.toString());
                insertData(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                // A status of 0 means no HTTP response arrived, so it gets the "no internet"
                // message; any other failure gets the generic load-failure message.
                if(statusCode==0)
                {
                    AlertDialogHandler dialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.internet_not_available),
                            "OK", true);
                    showAlertDialog(mContext,dialogHandler);

                } else {
                    AlertDialogHandler dialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.fail_data_load),
                            "OK", true);
                    showAlertDialog(mContext,dialogHandler);
                }
            }
        };

        RequestParams params = new RequestParams();
        Log.i("date",date);
        params.put("date",date);
        EasiwayRestUsage.getInstance().get(this, "drivers/me/pocket/weekly", params, handler);
    }

    /**
     * One bad trip throws out of the inner loop, so the rest of that week's trips are skipped, but
     * earlier rows stay and the next week is still read. A week with an empty `trips` array adds
     * no row, so its total is never shown. Rows are only appended; the adapter is not cleared
     * here.
     */
    private void insertData(JSONArray res)
    {
        for(int i = 0; i< res.length();i++)
        {
            try
            {
                JSONObject week  = res.getJSONObject(i);
                JSONArray data = week.getJSONArray("trips");
                for(int j=0; j<data.length();j++)
                {
                    JSONObject schJson = data.getJSONObject(j);
                    Log.i("trip",schJson.toString());
                    ScheduleDriverEntity driverEntity = new ScheduleDriverEntity();
                    // the first trip of each week carries the weekly total
                    if(j==0)
                    {
                        driverEntity.setPocket(true);
                        driverEntity.setPocketTotal(week.getString("total"));
                    }


                    // The pattern treats the trailing Z as a literal, so the UTC time zone has to
                    // be set explicitly for the time to be read as UTC rather than the device's
                    // zone.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                    if(schJson.getString("id")!=null)
                    {
                        driverEntity.setId(schJson.getLong("id"));
                    }
                    if(schJson.getString("booked_at")!=null)
                    {
                        driverEntity.setBooked_at(formatter.parse(schJson.getString("booked_at")));
                    }
                    if(!schJson.isNull("from_address"))
                    {
                        driverEntity.setFrom_address(schJson.getString("from_address"));
                    }
                    if(!schJson.isNull("to_address"))
                    {
                        driverEntity.setTo_address(schJson.getString("to_address"));
                    }
                    if(!schJson.isNull("customer_name"))
                    {
                        driverEntity.setCustomer_name(schJson.getString("customer_name"));
                    }

                    if(!schJson.isNull("pay_amount"))
                    {
                        // The amount is read as a string and parsed, e.g. "12.50" becomes 12.5f; a
                        // non-numeric value throws and lands in the catch below.
                        driverEntity.setPay_amount(Float.parseFloat(schJson.getString("pay_amount")));
                    }

                    if(!schJson.isNull("pay_currency"))
                    {
                        driverEntity.setPay_currency(schJson.getString("pay_currency"));
                    }
                    pAdapter.addItem(driverEntity);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        // Called once after all weeks are parsed, so the list redraws a single time per response.
        pAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNavBarLeftBtnPressed(View v)
    {
        // Routes the nav bar's back button through `onBackPressed`, so it follows the same path as
        // the hardware back key, including `toLeft`.
        onBackPressed();
    }

    /**
     * Backed by an in-memory list that grows only through `addItem` or the list constructor; a
     * row's position doubles as its id.
     */
    public class PocketWeeklyAdapter extends BaseAdapter {

        List<ScheduleDriverEntity> tSchedules = new ArrayList<ScheduleDriverEntity>();
        Context tContext;

        public PocketWeeklyAdapter(Context context){
            tContext = context;
        }

        /**
         * Copies the given entities into this adapter's own list, so adding to or removing from
         * the caller's list later does not change the adapter.
         */
        public PocketWeeklyAdapter(List<ScheduleDriverEntity> tSchedules, Context context) {
            this.tContext = context;
            this.tSchedules.addAll(tSchedules);
        }

        public void addItem(ScheduleDriverEntity item){
            tSchedules.add(item);
        }

        public void clear(){
            tSchedules.clear();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return tSchedules.size();
        }

        @Override
        public ScheduleDriverEntity getItem(int position) {
            return tSchedules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PocketWeekEntityView rowItem ;
            final int fPosition = position;

            // A row is filled when it is built, so a reused row is kept only for the trip it shows.
            if (convertView == null || convertView.getTag() != tSchedules.get(position)) {
                // The tag holds the entity itself, and the check above compares tags by reference;
                // a reused row therefore matches only the exact same entity object.
                rowItem = new PocketWeekEntityView(tContext, tSchedules.get(position));
                rowItem.setTag(tSchedules.get(position));
            } else {
                rowItem = (PocketWeekEntityView)convertView;
            }
            // The listener is attached on every call, including for reused rows, so `fPosition`
            // always matches the position this call was made for.
            rowItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent();
                    // Passes the tapped entity along with a `from` marker, so the next screen can
                    // tell it was opened from this list.
                    i.putExtra("schedule", tSchedules.get(fPosition));
                    i.putExtra("from", "pocket");
                    goToScheduleResult(mContext, i);
                }
            });
            return rowItem;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        toLeft();
    }
}

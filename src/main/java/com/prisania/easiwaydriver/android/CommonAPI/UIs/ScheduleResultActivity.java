/*
 * Shows the details of one trip. The schedule entity arrives as an Intent extra, and its id is
 * used to fetch the trip from the server. The JSON reply is copied into that same entity before
 * the views are filled from it. onCreate sets up the nav bar and then starts the fetch. The
 * success callback calls setData and then showData, so the views are only filled after a reply has
 * been merged. On failure an alert is shown and the views keep whatever the layout defines. The
 * bottom button either returns to the caller or opens the schedule screen, depending on the "from"
 * extra.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.TimeManager;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntity;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleResultActivity extends CommonActivity {
    private String TAG = "ScheduleResultActivity";
	
	/**
	 * The one trip object every method works on: filled from the intent, updated in place by
	 * setData, then read by showData and by loadDetail for the request id.
	 */
	public ScheduleDriverEntity schedule;
    /**
     * Read only by onClickBottomBtn to choose between stepping back and opening the schedule
     * screen.
     */
    private boolean isFromPocket = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.common_schedule_result_activity);
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        // Only the exact value "pocket" makes the bottom button step back to the caller. Any other
        // value, or none (the schedule lists pass none), sends the user to the schedule screen.
        if ("pocket".equals(from)) {
            isFromPocket = true;
        } else {
            isFromPocket = false;
        }
        // Must be present in the intent, because loadDetail reads its id straight away.
        schedule = (ScheduleDriverEntity) intent.getSerializableExtra("schedule");
        setNavBar();
        // Runs after setNavBar; the views are only filled later, from the network callback.
        loadDetail();
    }

    /**
     * Expects started_at, finished_at and pay_currency to be set on schedule, since each is
     * dereferenced without a check; only the city lookups are guarded.
     */
    private void showData() {
    	TextView departureDate = (TextView) findViewById(R.id.departureDate);
    	TextView ridingTime = (TextView) findViewById(R.id.ridingTime);
    	TextView timeDuration = (TextView) findViewById(R.id.timeDuration);
    	TextView pickUpLocation = (TextView) findViewById(R.id.pickUpLocation);
    	TextView destination = (TextView) findViewById(R.id.destination);
    	TextView fare = (TextView) findViewById(R.id.fare);
    	TextView fare_member = (TextView) findViewById(R.id.fareMember);
		LinearLayout picklocationContainer = (LinearLayout) findViewById(R.id.picklocationContainer);
		LinearLayout deslocationContainer = (LinearLayout) findViewById(R.id.deslocationContainer);
    	
    	// A null from_city or to_city lands in the catch, which gives the pick-up box the shenzen
    	// color and the destination box the hongkong color.
    	try{
	    	// Only the exact city value 深圳 selects the shenzen color; every other city, including
	    	// an empty one, gets hongkong.
	    	if(schedule.getFrom_city().equals("深圳")){
				picklocationContainer.setBackgroundColor(getResources().getColor(R.color.shenzen));
	    	}
			else{
				picklocationContainer.setBackgroundColor(getResources().getColor(R.color.hongkong));
			}
			
			if(schedule.getTo_city().equals("深圳")){
				deslocationContainer.setBackgroundColor(getResources().getColor(R.color.shenzen));
			}
			else{
				deslocationContainer.setBackgroundColor(getResources().getColor(R.color.hongkong));
			}
    	}catch(NullPointerException ne){
    		ne.printStackTrace();
    		picklocationContainer.setBackgroundColor(getResources().getColor(R.color.shenzen));
			deslocationContainer.setBackgroundColor(getResources().getColor(R.color.hongkong));
    	}
    	
		TimeManager tm=new TimeManager();
    	
    	departureDate.setText(tm.dateStr(schedule.getStarted_at()));
    	ridingTime.setText(String.format("%s-%s",tm.timeStr(schedule.getStarted_at()),tm.timeStr(schedule.getFinished_at())));
    	        
        // Values above 14323466040 are divided by 1000 and smaller ones are left as they are; both
        // ends go through the same test, so the difference below is in seconds when both take the
        // division branch.
        long durationTime = schedule.getFinished_at().getTime();
        if(durationTime > 14323466040L){
            durationTime = durationTime / 1000;
        }        

        long pickTime = schedule.getStarted_at().getTime();
        if(pickTime > 14323466040L){
            pickTime = pickTime / 1000;
        }
               

        long totalTime = durationTime-pickTime;

        Log.v(TAG, "started_at  : " + pickTime);
        Log.v(TAG, "finished_at : " + durationTime);
        Log.v(TAG, "duration : " + totalTime);
        Log.v(TAG, "minute : " + (totalTime/60));
        Log.v(TAG, "minute : " + ((totalTime/60)%60));


        // Example: a 5400-second trip gives 5400/3600 = 1 hour and (5400/60)%60 = 90%60 = 30,
        // shown as "1 Hrs 30 mins"; hours are not capped at 24.
        int hourOfTime = (int)( totalTime / 3600 );
        int minuteOfTime = (int)( (totalTime / 60) % 60 );
        timeDuration.setText(String.format("%d Hrs %d mins",hourOfTime, minuteOfTime) );

        
    	pickUpLocation.setText(schedule.getFrom_address());
    	destination.setText(schedule.getTo_address());

        float payAmount = schedule.getPay_amount();

        // Amounts in USD are multiplied by 6.25; every other currency is shown unchanged, with RMB
        // appended as the unit.
        if ( schedule.getPay_currency().equals("USD") ) {
            payAmount *= 6.25;
        }

    	// The int cast truncates rather than rounds: 10 USD becomes 62.5 and is shown as "62 RMB".
    	fare.setText(String.valueOf((int)payAmount) + " RMB");
        fare_member.setText(schedule.getCustomer_name());

    }
    
    /**
     * Merges the trip JSON into schedule field by field. The first exception thrown, such as a
     * missing key, a non-numeric pay_amount or a bad booked_at, ends the method there. Fields set
     * before that point keep their new values and the later ones stay as they were.
     */
    private void setData(JSONObject data){

        // Timestamps are parsed as UTC with milliseconds and a literal trailing Z, so a value
        // without the milliseconds part fails to parse.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        try {
			
			if(data.getDouble("start_latitude")!=Double.NaN)schedule.setStart_latitude(data.getDouble("start_latitude"));
			if(data.getDouble("start_longitude")!=Double.NaN)schedule.setStart_longitude(data.getDouble("start_longitude"));
			if(data.getDouble("finish_latitude")!=Double.NaN)schedule.setFinish_latitude(data.getDouble("finish_latitude"));
			if(data.getDouble("finish_longitude")!=Double.NaN)schedule.setFinish_longitude(data.getDouble("finish_longitude"));
			
			if(data.getDouble("from_latitude")!=Double.NaN)schedule.setFrom_latitude(data.getDouble("from_latitude"));
			if(data.getDouble("from_longitude")!=Double.NaN)schedule.setFrom_longitude(data.getDouble("from_longitude"));
			// An explicit JSON null stores a Java null here instead of the text "null".
			schedule.setFrom_address(data.isNull("from_address") ? null : data.getString("from_address"));
			
			if(data.getDouble("to_latitude")!=Double.NaN)schedule.setTo_latitude(data.getDouble("to_latitude"));
			if(data.getDouble("to_longitude")!=Double.NaN)schedule.setTo_longitude(data.getDouble("to_longitude"));
			schedule.setTo_address(data.isNull("to_address") ? null : data.getString("to_address"));
            
            //NOT NULL CHECK
            if( data.isNull("User") == false ) {
                JSONObject user = data.getJSONObject("User");

                if ( user.isNull("name") == false ) {
                    schedule.setCustomer_name(user.getString("name"));
                }

                if ( user.isNull("phone") == false ) {
                    schedule.setCustomer_phone(user.getString("phone"));
                }
            } else {
                if (data.getString("customer_name") != null)schedule.setCustomer_name(data.getString("customer_name"));
                if (data.getString("customer_phone") != null)schedule.setCustomer_phone(data.getString("customer_phone"));
            }
            
            schedule.setId(data.getLong("id"));
            
            if(data.getString("booked_at")!=null)schedule.setBooked_at(df.parse(data.getString("booked_at")));
            if(data.getString("from_name")!=null)schedule.setFrom_name(data.getString("from_name"));
            if(data.getString("to_name")!=null)schedule.setTo_name(data.getString("to_name"));
            // Parse errors for started_at and finished_at are swallowed locally, so a bad value
            // keeps the earlier date and the rest of the merge still runs.
            if(data.getString("started_at")!=null){
            	try{
            		schedule.setStarted_at(df.parse(data.getString("started_at")));
            	}catch(Exception e){
            	}
            }
            if(data.getString("finished_at")!=null){
            	try{
            		schedule.setFinished_at(df.parse(data.getString("finished_at")));
            	}catch(Exception e){
            	}
            }
            if(data.getString("to_name")!=null)schedule.setTo_name(data.getString("to_name"));
            if(data.getString("from_city")!=null)schedule.setFrom_city(data.getString("from_city"));
            if(data.getString("to_city")!=null)schedule.setTo_city(data.getString("to_city"));
            // The amount is read as a string and then parsed as a float, so a numeric JSON value
            // and a numeric string both work.
            if(data.getString("pay_amount")!=null)schedule.setPay_amount(Float.parseFloat(data.getString("pay_amount")));
            if(data.isNull("pay_currency") == false)schedule.setPay_currency(data.getString("pay_currency"));
            // These three are set last, so any earlier failure leaves read, status and user_id
            // untouched.
            schedule.setRead(data.getBoolean("read"));
            schedule.setStatus(data.getInt("status"));
            schedule.setUser_id(data.getInt("user_id"));
            
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    /**
     * Fetches one trip and, on success, merges it and then redraws. A failed request only shows an
     * alert and leaves schedule as it came from the intent.
     */
    private void loadDetail() {
        
    	JsonHttpResponseHandler jsonHandler=new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {    
                Log.i("load schedules",response.toString());
                setData(response);
                showData(); // android specific
                
            }
            
			@Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				
				// A status of 0 means no HTTP response arrived, so it is reported as missing
				// internet; any real error status gets the generic load-failure message.
				if(statusCode==0){
					AlertDialogHandler adh = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);

                    showAlertDialog(mContext, adh);
				}
				else{
					AlertDialogHandler adh = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.fail_data_load), "OK", true);

                    showAlertDialog(mContext, adh);
				}
			}
		};

        RequestParams param = new RequestParams();
        // The path is built from the trip id, for example id 42 requests "trips/42", with no query
        // parameters.
        EasiwayRestUsage.getInstance().get(this, "trips/" + schedule.getId(), param, jsonHandler);
    }

    

    @Override
    public void setNavBar() {
        super.setNavBar();
        setNavTitle(R.string.schedule_result_navbar_text);
        displayNavImgBtn(CommonActivity.DISPLAY.HIDE);
        displayNavTextBtn(CommonActivity.DISPLAY.HIDE);
    }

    /**
     * Both branches finish this activity, so it does not stay on the back stack after the bottom
     * button is used.
     */
    @Override
    public void onClickBottomBtn(View v) {
        if ( isFromPocket ) {
            //back to pocket tab
            onBackPressed();
            finish();
        } else {
            goToSchedule(this);
            finish();
        }
    }
	
}

/*
 * Receives location fixes from the Baidu location SDK, saves each changed coordinate pair in the
 * MyPrefs_ preferences and, for a signed-in driver, posts it to gps/log at most once every 15
 * seconds. The static myPrefs and context fields must be set by MyLocationListener_.getInstance_
 * before the first fix arrives, because onReceiveLocation reads myPrefs directly. lastTime records
 * when the last post was sent, and unsent carries a throttled fix over to the next one.
 */
package com.prisania.easiwaydriver.android.DriverApp.Utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.MyPrefs_;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.SharePreferencesUsage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class MyLocationListener implements BDLocationListener{

    @Pref
    public static MyPrefs_ myPrefs;
    
    @RootContext
	public static Context context;
    
    private long lastTime;
    // A stored fix that was not posted yet; it is posted with a later fix, even one at the same place.
    private boolean unsent;
    
    public MyLocationListener(){
    	// Starting the clock at construction means no post can go out until more than 15 seconds
    	// after the listener is created.
    	lastTime = System.currentTimeMillis();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null fixes are ignored and change no state.
        if (null != location) {
            String stringLatitude = String.valueOf(location.getLatitude());
            String stringLongitude = String.valueOf(location.getLongitude());
            
            // Coordinates are compared as strings against the last saved pair, and an unchanged
            // position is skipped only when no post is pending.
            if (stringLatitude.equals(myPrefs.currentLat().get())  && 
            		stringLongitude.equals(myPrefs.currentLng().get()) && !unsent){
            	Log.i("MyLocationListener", "current location does not changed");
            }else{
            	// The new pair is saved before the throttle check, so even a throttled fix becomes
            	// the reference for the next comparison.
            	myPrefs.currentLat().put(stringLatitude);
            	myPrefs.currentLng().put(stringLongitude);
            	
            	JsonHttpResponseHandler handler =  new JsonHttpResponseHandler(){
					@Override
    		    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    		    		super.onSuccess(statusCode, headers, response);
    		    	}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							java.lang.Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
    			};
    			
    			String email = SharePreferencesUsage.getInstance().getSharedPreferences().getString("input_email", "");
    	        
    			RequestParams params = new RequestParams();
    			params.put("latitude", stringLatitude);
    			params.put("longitude", stringLongitude);
    			// The gps_id is the stored input_email with a driver_ prefix.
    			params.put("gps_id", "driver_".concat(email));
    			// Synchronous mode makes the handler run its callbacks on the calling thread
    			// instead of posting them to a Looper.
    			handler.setUseSynchronousMode(true);
    			
    			// When the driver is signed out nothing is posted and unsent keeps its previous
    			// value.
    			if (isSignedIn()){
    				Log.i("gps", "gps service:"+Long.toString(System.currentTimeMillis()/1000));
    				Log.i("last", Long.toString(lastTime));
    				Log.i("cu", Long.toString(System.currentTimeMillis()));
    				// Example: with lastTime at T, a fix at T+10000 ms sets unsent and is not
    				// posted; a fix at T+16000 ms is posted even at the same place, and lastTime
    				// becomes T+16000.
    				if (System.currentTimeMillis() - lastTime > 15000){
    					lastTime = System.currentTimeMillis();
    					EasiwayRestUsage.getInstance().postForGps("gps/log", params, handler);
    					unsent = false;
    				}else{
    					unsent = true;
    				}
    			}       			       			
            }                        
        }
    }
    
    /**
     * Counts as signed in whenever an access_token string is stored, whatever its value.
     */
    private boolean isSignedIn(){    	
    	String access_token = SharePreferencesUsage.getInstance().getSharedPreferences().getString("access_token", null);
    	if (access_token == null){
    		return false;
    	}else{
    		return true;
    	}
    }
}

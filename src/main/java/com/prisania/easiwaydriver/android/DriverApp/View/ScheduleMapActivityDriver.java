/*
 * Shows a driver's scheduled trip on a Baidu map. onCreate takes the schedule from the intent,
 * asks the server for the trip details, centers the map and plans a driving route from the trip's
 * pickup point to its destination. It then starts a once-a-second loop that redraws the van
 * marker. Route results come back through onGetDrivingRouteResult, which draws the route with
 * pickup and destination icons. The loop runs on a background thread but only posts work to a
 * main-thread Handler; the volatile isDriving and handler fields let onPause stop it, and let
 * onResume or a new startDrivingThred call replace it.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.ScheduleMapActivity;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntity;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleMapActivityDriver extends ScheduleMapActivity implements OnGetRoutePlanResultListener {

    private String TAG = "ScheduleDetailMapActivityDriver";

    /**
     * Fixed point that initMap centers the map on before any route or van position is shown.
     */
    private static final LatLng GEO_SHENZHEN = new LatLng(22.555154, 114.053871);
    private static final LatLng GEO_SHANGHAI = new LatLng(31.2270, 121.4810);

    MapView mMapView;
    BaiduMap mBaiduMap;

    private ScheduleDriverEntity schedule;

    /**
     * The single van marker on the map; each redraw removes it first and then stores the new one,
     * so two never coexist.
     */
    Marker mMarkerCur;
    Marker mMarkerVan;
    BitmapDescriptor curMarker;

    RoutePlanSearch mSearch = null;

    int nodeIndex = -1;
    RouteLine route = null;
    OverlayManager routeOverlay = null;
    /**
     * Read by MyDrivingRouteOverlay; when false, both of its marker getters return null instead of
     * the custom icons.
     */
    boolean useDefaultIcon = true;

    private double test = 1;
    private enum MODE{
        NORMAL,
        DRIVING,
        JOIN
    };
    MODE mode = MODE.NORMAL;

    boolean isJoin = false;
    /**
     * Written on the main thread and read by the background polling loop, hence volatile.
     */
    volatile boolean isDriving = false;
    boolean isDriverFisrstloc = false;

    private LatLng driverLocation;
    private LatLng driverFirstLocation;
    DrivingThread driving;
    /**
     * Identifies the current polling loop: a loop keeps posting only while this field still holds
     * the Handler that loop was started with.
     */
    volatile Handler handler;

    /**
     * Filled from the trip detail reply by updateScheduleData.
     */
    String driver_id = null;
    TestingTread testing = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the type is already DRIVER when the inherited onCreate
        // runs.
        userType = CommonActivity.USER_TYPE.DRIVER;
        Log.i("map a", "start");
        super.onCreate(savedInstanceState);

        // The Baidu SDK is initialized before setContentView because the layout contains the
        // bmapView MapView that initMap looks up.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.driver_schedule_detail_map_activity);

        // The intent must carry a ScheduleDriverEntity under the key schedule; it is dereferenced
        // right below.
        schedule = (ScheduleDriverEntity) getIntent().getSerializableExtra("schedule");

        Log.i("sche",schedule.toString());

        // The van icon that every van-marker method in this class draws with.
        curMarker = BitmapDescriptorFactory.fromResource(R.drawable.a_icn_map_van);

        // The trip request goes out before initMap, but the route search in initMap uses the
        // coordinates already in schedule; fields filled in later by updateScheduleData start no
        // new search.
        requestTripDetail(schedule.getId());
        initMap();
        // Because isDriving is true here, the onResume that follows onCreate skips starting a
        // second loop.
        isDriving = true;
        startDrivingThred();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Rebuilds the screen for the client user type with the customer layout, repeating
        // onCreate's setup; the new handler made by startDrivingThred makes any running loop exit
        // on its next check.
        super.onNewIntent(intent);
        userType = CommonActivity.USER_TYPE.CLIENT;
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.customer_schedule_detail_map_activity);
        schedule = (ScheduleDriverEntity) getIntent().getSerializableExtra("schedule");
        curMarker = BitmapDescriptorFactory.fromResource(R.drawable.a_icn_map_van);
        requestTripDetail(schedule.getId());
        initMap();
        isDriving = true;
        startDrivingThred();
    }

    @Override
    public void onNavBarLeftBtnPressed(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        toDown();

        finish();
    }

    /**
     * Centers the map on GEO_SHENZHEN, makes a new RoutePlanSearch with this activity as listener,
     * starts the pickup-to-destination search and draws the van marker if a position is known.
     * schedule and curMarker must be set before it runs.
     */
    public void initMap(){
        MapStatus ms = new MapStatus.Builder().overlook(-20).build();
        BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms).compassEnabled(false).zoomControlsEnabled(false);

        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(GEO_SHENZHEN);
        mMapView = new MapView(this, bo);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mMapView.showZoomControls(false);

        mBaiduMap.setMapStatus(statusUpdate);

        // A search left from an earlier initMap call is destroyed before its replacement, so only
        // one search reports to this activity.
        if (mSearch != null) mSearch.destroy();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        routeDrivingDisplay();

        initMyLocationOverlay();
    }

    @Override
    protected void onPause() {
        Log.i("pause","in detail");
        super.onPause();
        // Clearing isDriving and handler makes the background loop leave its while on its next
        // check, about a second later at most.
        isJoin = false;
        isDriving = false;
        handler = null;
        driving = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The polling loop that onPause ended starts again.
        if (!isDriving) {
            isDriving = true;
            startDrivingThred();
        }
    }

    @Override
    protected void onDestroy() {
        // The last route search holds this activity as its listener until it is destroyed.
        if (mSearch != null) mSearch.destroy();
        super.onDestroy();
    }

    public void onClickClose(View v){
        onBackPressed();
    }

    public void onClickMoveToCurrentLocation(View v){
        // With no known position the button does nothing.
        if (getCurrentLocation() == null) return;
        MapStatus ms = new MapStatus.Builder().overlook(-20).build();
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(getCurrentLocation());
        mBaiduMap.setMapStatus(statusUpdate);
        // The marker drawn here at zIndex 8 is replaced on the loop's next tick by initMarkOverlay
        // at zIndex 13.
        initMyLocationOverlay();
    }

    private void routePickUpDisplay(){
        PlanNode stNode = PlanNode.withLocation(driverFirstLocation);
        PlanNode enNode = PlanNode.withLocation(new LatLng(schedule.getFrom_latitude(), schedule.getFrom_longitude()));
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    /**
     * Searches from the schedule's from coordinates to its to coordinates; the answer arrives
     * later in onGetDrivingRouteResult.
     */
    private void routeDrivingDisplay(){
        PlanNode stNode = PlanNode.withLocation(new LatLng(schedule.getFrom_latitude(), schedule.getFrom_longitude()));
        PlanNode enNode = PlanNode.withLocation(new LatLng(schedule.getTo_latitude(), schedule.getTo_longitude()));
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }


    /**
     * The old marker is removed before the position is checked, so with no position the map is
     * left with no van marker.
     */
    public void initMyLocationOverlay () {
        if (mMarkerCur != null)
            mMarkerCur.remove();
        //sget current location
        if (getCurrentLocation() == null) return;

        OverlayOptions ooCur = new MarkerOptions().position(getCurrentLocation()).icon(curMarker).zIndex(8).draggable(true);
        mMarkerCur = (Marker) (mBaiduMap.addOverlay(ooCur));
    }

    /**
     * Runs once a second on the main thread through DrivingThread. It redraws the van at a higher
     * zIndex (13) than the other marker methods, once a position is stored.
     */
    public void initMarkOverlay () {
        if (mMarkerCur != null)
            mMarkerCur.remove();

        LatLng cLocation = getCurrentLocation();
        if (cLocation == null) return;
        TextView gpsText = (TextView) findViewById(R.id.gpsText);

        Log.v(TAG, cLocation.toString());
        // Each tick also writes the raw coordinates into the gpsText view.
        gpsText.setText(cLocation.toString());

        OverlayOptions ooCur = new MarkerOptions().position(getCurrentLocation()).icon(curMarker).zIndex(13).draggable(true);
        mMarkerCur = (Marker) (mBaiduMap.addOverlay(ooCur));

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                Toast.makeText(mContext, "\u62d6\u62fd\u7ed3\u675f\uff0c\u65b0\u4f4d\u7f6e\uff1a" + marker.getPosition().latitude + ", " + marker.getPosition().longitude, Toast.LENGTH_LONG).show();
                return false;
            }
        });
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null result or any error code leaves the map unchanged. On success only the first
        // route line is used, both for route and for the overlay; nodeIndex goes back to -1 for
        // the new route, and zoomToSpan fits the camera to the whole route.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

            Log.i("driving route","driving");

            nodeIndex = -1;
            route = result.getRouteLines().get(0);
            MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            // Each successful result adds a new overlay; routeOverlay keeps only the latest one.
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // \u8d77\u70b9\u6216\u7ec8\u70b9\u5730\u5740\u6709\u6b67\u4e49
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // \u8d77\u70b9\u6216\u7ec8\u70b9\u5730\u5740\u6709\u6b67\u4e49
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        }
    }

    /**
     * Fetches trips/ followed by the id through the shared REST client; a successful reply's JSON
     * object goes to updateScheduleData.
     */
    private void requestTripDetail(long id){
        RequestParams params = new RequestParams();

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("trip detail",response.toString());
                updateScheduleData(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("trip detail fail", String.valueOf(errorResponse));
                AlertDialogHandler handler;
                // Status 0 means no HTTP status arrived, which gets the no-internet message; any
                // other code gets the generic network error.
                if (statusCode == 0) {
                    handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, handler);
                }
                else {
                    handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.network_err), "OK", true);
                    showAlertDialog(mContext, handler);
                }
            }
        };

        EasiwayRestUsage.getInstance().get(this, "trips/" + Long.toString(id), params, handler);
    }

    /**
     * Copies each key that checkResponse accepts from the trip JSON into schedule, in the order
     * listed. A JSONException or ParseException stops the copy: fields already set stay set and
     * the rest are skipped.
     */
    private void updateScheduleData(JSONObject row) {
        try {
            SimpleDateFormat dateFormat;
            // Timestamps must match this pattern exactly, three millisecond digits included; the
            // trailing Z is quoted text, so the UTC zone set below decides how the time is read.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (checkResponse(row, "start_latitude"))
                schedule.setStart_latitude(row.getDouble("start_latitude"));
            if (checkResponse(row, "start_longitude"))
                schedule.setStart_longitude(row.getDouble("start_longitude"));
            if (checkResponse(row, "finish_latitude"))
                schedule.setFinish_latitude(row.getDouble("finish_latitude"));
            if (checkResponse(row, "finish_longitude"))
                schedule.setFinish_longitude(row.getDouble("finish_longitude"));
            if (checkResponse(row, "from_latitude"))
                schedule.setFrom_latitude(row.getDouble("from_latitude"));
            if (checkResponse(row, "from_longitude"))
                schedule.setFrom_longitude(row.getDouble("from_longitude"));
            if (checkResponse(row, "from_address"))
                schedule.setFrom_address(row.getString("from_address"));
            if (checkResponse(row, "to_latitude"))
                schedule.setTo_latitude(row.getDouble("to_latitude"));
            if (checkResponse(row, "to_longitude"))
                schedule.setTo_longitude(row.getDouble("to_longitude"));
            if (checkResponse(row, "to_address"))
                schedule.setTo_address(row.getString("to_address"));
            if (checkResponse(row, "id"))
                schedule.setId(row.getLong("id"));
            if (checkResponse(row, "booked_at"))
                schedule.setBooked_at(dateFormat.parse(row.getString("booked_at")));
            if (checkResponse(row, "from_name"))
                schedule.setFrom_name(row.getString("from_name"));
            if (checkResponse(row, "to_name"))
                schedule.setTo_name(row.getString("to_name"));

            if (checkResponse(row, "started_at"))
                schedule.setStarted_at(dateFormat.parse(row.getString("started_at")));
            if (checkResponse(row, "finished_at"))
                schedule.setFinished_at(dateFormat.parse(row.getString("finished_at")));
            if (checkResponse(row, "pay_amount"))
                schedule.setPay_amount(Float.parseFloat(row.getString("pay_amount")));
            if (checkResponse(row, "read"))
                schedule.setRead(row.getBoolean("read"));
            if (checkResponse(row, "status"))
                schedule.setStatus(row.getInt("status"));

            if (checkResponse(row, "driver_id"))
                driver_id = row.getString("driver_id");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a background loop that posts driving to the main-thread handler once a second while
     * isDriving holds. It must be called on the main thread, because new Handler() binds to the
     * calling thread's looper.
     */
    private void startDrivingThred(){
        Log.i("driving thread","starting");
        handler = new Handler();
        driving = new DrivingThread();
        // A loop ends once a newer one has its own handler, so only one loop posts at a time.
        final Handler loopHandler = handler;

        Thread drivingThread = new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    while(isDriving && handler == loopHandler){
                        Log.i("driving thread", "start");
                        // Only the post happens on this thread; the marker work in DrivingThread
                        // runs on the main thread, where views and the map can be changed.
                        handler.post(driving);
                        Thread.sleep(1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        drivingThread.start();
    }

    private void startTestThred(){
        Log.i("driving thread","starting");
        handler = new Handler();
        testing = new TestingTread();

        Thread testThread = new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    while(isDriving){
                        Log.i("driving thread", "start");
                        handler.post(testing);
                        Thread.sleep(1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        testThread.start();
    }

    public class TestingTread implements Runnable{
        @Override
        public void run() {
            requestDriverLocation();
        }
    }

    /**
     * A Runnable that the polling loop posts to the main handler; each run redraws the van marker
     * once.
     */
    public class DrivingThread implements Runnable{
        @Override
        public void run() {
            initMarkOverlay();
        }
    }

    private void requestDriverLocation(){
        RequestParams params = new RequestParams();

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    Log.i("location",response.toString());
                    driverLocation = new LatLng(response.getDouble("latitude"),response.getDouble("longitude") );
                    initMyLocationOverlayTest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("gps gather fail", String.valueOf(errorResponse));
                AlertDialogHandler handler;
                if (statusCode == 0) {
                    handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, handler);
                }
            }
        };

        if (!driver_id.isEmpty()) {
            EasiwayRestUsage.getInstance().get(this, "drivers/"+driver_id+"/position", params, handler);
        }
    }

    public void initMyLocationOverlayTest () {
        if (mMarkerCur != null)
            mMarkerCur.remove();
        //sget current location

        OverlayOptions ooCur = new MarkerOptions().position(getCurrentLocation()).icon(curMarker).zIndex(11).draggable(true);
        mMarkerCur = (Marker) (mBaiduMap.addOverlay(ooCur));
    }


    /**
     * Route overlay that, while useDefaultIcon is true, marks the route start with the pickup icon
     * and its end with the final-destination icon.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.a_icn_map_pickup);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.a_icn_map_final_destination);
            }
            return null;
        }
    }
}

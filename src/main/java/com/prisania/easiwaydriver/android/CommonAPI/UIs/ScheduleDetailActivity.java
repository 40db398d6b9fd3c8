/*
 * Shows one trip to its driver. The activity takes the trip passed in its intent, fetches the full
 * record from the server, fills the time, address, note and passenger views, and draws a driving
 * route on a Baidu map. The trip status drives the rest: statusSetting picks the panels and the
 * swipe action and calls initMap, which chooses the route ends and starts a RoutePlanSearch whose
 * answer comes back through onGetDrivingRouteResult. The swipe and the bottom button post accept,
 * pickup, start and finish requests. Pickup and start reload the record so the screen moves to the
 * next status, while accept, finish and the cancel menu leave the activity once they succeed. The
 * schedule field is the shared state that every step reads and setData overwrites.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.crashlytics.android.Crashlytics;
import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.TimeManager;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.Utils;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleDriverEntity;
import com.prisania.easiwaydriver.android.DriverApp.Utils.AlertDialogDriverBottomBtnStackHandler;
import com.prisania.easiwaydriver.android.DriverApp.Utils.AnimationHandler;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registers itself as the route search listener. mSearch, route and routeOverlay hold the latest
 * search and its drawn result, and progress holds the spinner of the request in flight.
 */
public class ScheduleDetailActivity extends CommonGpsActivity implements OnGetRoutePlanResultListener {
    private String TAG = "ScheduleDetailActivity";

    BaiduMap         mBaiduMap;
    MapView          mMapView;

    SwipeButton swipeButton;


    private ProgressDialog progress                                                         = null;
    RoutePlanSearch mSearch                                                                 = null;
    /**
     * nodeIndex, route and routeOverlay are reset or replaced each time onGetDrivingRouteResult
     * draws a route.
     */
    int nodeIndex                                                                           = -1;
    RouteLine route                                                                         = null;
    OverlayManager routeOverlay                                                             = null;
    /**
     * Read by MyDrivingRouteOverlay. While it is true, the route ends get this app's pickup and
     * destination icons.
     */
    boolean useDefaultIcon                                                                  = true;

    /**
     * DOWON is the collapsed state of the info panel and UP the expanded one. onClickInfoDropDown
     * flips between them, starting from DOWON.
     */
    enum INFO { UP, DOWON }
    private INFO infoState = INFO.DOWON;

    public ScheduleDriverEntity schedule;


    /**
     * The centre initMap sets before any route arrives. The route overlay's zoomToSpan later moves
     * the view to fit the route.
     */
    private static final LatLng GEO_SHENZHEN       = new LatLng(22.555154, 114.053871);

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.isOpened = true;
        Intent intent = getIntent();
        // The map SDK is initialized before setContentView inflates the layout that holds
        // bmapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.common_schedule_detail_activity);

        // The schedule from the intent must be set before the next three calls, because each of
        // them reads it. A missing "schedule" extra leaves it null, and the first read throws.
        schedule = (ScheduleDriverEntity)intent.getSerializableExtra("schedule");
        swipeButton = (SwipeButton)findViewById(R.id.swipe);
        // The request is asynchronous, so setNavBar and statusSetting first run on the intent's
        // copy. showData runs statusSetting again once the server record arrives.
        loadDetail();
        setNavBar();
        statusSetting();
    }

    @Override
    protected void onDestroy(){
        // The last route search holds this activity as its listener until it is destroyed.
        if (mSearch != null) mSearch.destroy();
        super.onDestroy();
    }

    /**
     * Copies the schedule into the views. setData calls it after each successful load, and it ends
     * with statusSetting so the panels and route follow the freshly loaded status.
     */
    private void showData(){
        TextView departureTime = (TextView)findViewById(R.id.departureTime);
        TextView pickUpLocation = (TextView)findViewById(R.id.pickUpLocation);
        TextView destination = (TextView)findViewById(R.id.destination);
        TextView departureAfter = (TextView)findViewById(R.id.departureAfter);
        ImageView dImage = (ImageView)findViewById(R.id.dlocationImage);
        ImageView pImage = (ImageView)findViewById(R.id.locationImage);
        LinearLayout picklocationContainer = (LinearLayout)findViewById(R.id.picklocationContainer);
        LinearLayout deslocationContainer = (LinearLayout)findViewById(R.id.desLocationContainer);

        try {
            // Each container and icon gets the shenzen color or drawable only when the city equals
            // this literal; any other value, the empty string included, gets the hongkong pair. A
            // null city makes equals throw, and the catch below leaves that view, and every later
            // one in this block, as it was.
            if(schedule.getFrom_city().equals("深圳"))
                picklocationContainer.setBackgroundColor(getResources().getColor(R.color.shenzen));
            else picklocationContainer.setBackgroundColor(getResources().getColor(R.color.hongkong));

            if(schedule.getFrom_city().equals("深圳"))
                pImage.setBackground(getResources().getDrawable(R.drawable.shenzhen));
            else pImage.setBackground(getResources().getDrawable(R.drawable.hongkong));


            if(schedule.getTo_city().equals("深圳"))
                deslocationContainer.setBackgroundColor(getResources().getColor(R.color.shenzen));
            else deslocationContainer.setBackgroundColor(getResources().getColor(R.color.hongkong));

            if(schedule.getTo_city().equals("深圳"))
                dImage.setBackground(getResources().getDrawable(R.drawable.shenzhen));
            else dImage.setBackground(getResources().getDrawable(R.drawable.hongkong));
        } catch (NullPointerException e){
            e.printStackTrace();
        }


        // Both the clock time and the relative "after" text come from booked_at, which setData
        // parses as UTC.
        TimeManager timeManager=new TimeManager(this);
        departureTime.setText(timeManager.timeStr(schedule.getBooked_at()));
        departureAfter.setText(timeManager.getTimeAfterStr(schedule.getBooked_at()));

        // customer not write office name
        if(schedule.getFrom_address().isEmpty()){
            // setData turns a null address into "", so an absent address falls back to the place
            // name. The text size steps by length: up to 27 characters gives 28sp, 28 to 47 gives
            // 24sp, and 48 or more gives 18sp. For example, a 30-character name is shown at 24sp.
            pickUpLocation.setText(schedule.getFrom_name());
            if(schedule.getFrom_name().length() <= 27 ){
                pickUpLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
            else if(schedule.getFrom_name().length() > 27 && schedule.getFrom_name().length() < 48){
                pickUpLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else{
                pickUpLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

        } else {
            pickUpLocation.setText(schedule.getFrom_address());
            if(schedule.getFrom_address().length() <= 27 ){
                pickUpLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
            else if(schedule.getFrom_address().length() > 27 && schedule.getFrom_address().length() < 48){
                pickUpLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else{
                pickUpLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

        }

        // customer not write destination name
        if(schedule.getTo_address().isEmpty()){
            // The same fallback and size steps as the pickup text, applied to the destination.
            destination.setText(schedule.getTo_name());
            if(schedule.getTo_name().length() <= 27 ){
                destination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
            else if(schedule.getTo_name().length() > 27 && schedule.getTo_name().length() < 48){
                destination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else{
                destination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        } else {
            destination.setText(schedule.getTo_address());
            if(schedule.getTo_address().length() <= 27 ){
                destination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            }
            else if(schedule.getTo_address().length() > 27 && schedule.getTo_address().length() < 48){
                destination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            else{
                destination.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }

        TextView t = (TextView)findViewById(R.id.driver_note);
        // A note that is null or empty shows a fixed placeholder. Any other note is wrapped in
        // quotes, with a space inside each quote.
        if(schedule.getNote() == null || schedule.getNote().isEmpty()){
            t.setText("No note");
        } else {
            t.setText("\" " + schedule.getNote() + " \"");
        }

        TextView p = (TextView)findViewById(R.id.passengerName);
        // The member count follows the customer name in parentheses, so a count of 3 appears as
        // "(3)" right after the name.
        p.setText(schedule.getCustomer_name() + "(" + schedule.getMember_count() + ")");
        statusSetting();
    }

    /**
     * Clears the map and sends a new route search for the current status. Each handled branch of
     * statusSetting calls it, so it runs again after every reload.
     */
    public void initMap(){
        // A negative overlook tilts the initial view, and the compass and zoom controls are turned
        // off.
        MapStatus ms = new MapStatus.Builder().overlook(-20).build();

        BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms)
                .compassEnabled(false).zoomControlsEnabled(false);

        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(GEO_SHENZHEN);
        mMapView = new MapView(this, bo);
        mMapView = (MapView)findViewById(R.id.bmapView);
        // mBaiduMap is taken from the layout's bmapView, so every overlay and status change below
        // lands on the visible map.
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // The route and car marker of an earlier call are taken off before they are drawn again.
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(u2);


        // Each call replaces the search of the call before and registers this activity, so results
        // arrive in onGetDrivingRouteResult.
        if (mSearch != null) mSearch.destroy();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Status 4 routes from the driver's current position to the pickup point, once a position
        // is stored. Every other status, and status 4 before any fix, routes from pickup to
        // destination.
        if(schedule.getStatus() == ScheduleDriverEntity.TRIPSTATUS_PICKUP && getCurrentLocation() != null){
            routePick();
        } else {
            routeDrivingDisplay();

        }
    }

    /**
     * The trip status picks the swipe action and which panels are visible. 2 accepts, 3 picks up,
     * 4 starts the ride, 5 ends it, and 6, 100 and 101 install an action that does nothing. Any
     * other status changes nothing, and initMap is not called.
     */
    public void statusSetting(){
        LinearLayout picklocationContainer = (LinearLayout) findViewById(R.id.picklocationContainer);
        LinearLayout deslocationContainer = (LinearLayout) findViewById(R.id.desLocationContainer);
        LinearLayout callContainer = (LinearLayout)findViewById(R.id.callContainer);
        switch (this.schedule.getStatus()){
            // Statuses 2, 5, 6, 100 and 101 hide the right nav text button, which opens the cancel
            // menu. Statuses 3 and 4 leave it showing.
            case ScheduleDriverEntity.TRIPSTATUS_PENDING:
                AnimationHandler a = new AnimationHandler(getResources().getString(R.string.accept)){
                    @Override
                    public void confirm() {
                        accept(schedule.getId());
                    }
                };
                swipeButton.setHandler(a);
                displayNavTextBtnRight(DISPLAY.HIDE);
                picklocationContainer.setVisibility(View.VISIBLE);
                deslocationContainer.setVisibility(View.VISIBLE);
                callContainer.setVisibility(View.GONE);
                initMap();
                break;
            // These three statuses share one branch. Their handler has an empty label and no
            // confirm override, and bottomButtnDeactivate runs before initMap.
            case ScheduleDriverEntity.TRIPSTATUS_ARRIVED:
            case ScheduleDriverEntity.TRIPSTATUS_USERCANCEL:
            case ScheduleDriverEntity.TRIPSTATUS_DRIVERCANCEL:
                swipeButton.setHandler(new AnimationHandler(""));
                displayNavTextBtnRight(DISPLAY.HIDE);
                bottomButtnDeactivate();
                initMap();
                picklocationContainer.setVisibility(View.VISIBLE);
                deslocationContainer.setVisibility(View.VISIBLE);
                callContainer.setVisibility(View.GONE);
                break;
            case ScheduleDriverEntity.TRIPSTATUS_ASSIGNED:
                a = new AnimationHandler(getResources().getString(R.string.pickuping)){
                    @Override
                    public void confirm() {
                        pickup();
                    }
                };
                swipeButton.setHandler(a);
                picklocationContainer.setVisibility(View.VISIBLE);
                deslocationContainer.setVisibility(View.VISIBLE);
                callContainer.setVisibility(View.GONE);
                initMap();
                break;
            // Here the destination panel is hidden and the call panel is shown, the reverse of the
            // pending and assigned statuses.
            case ScheduleDriverEntity.TRIPSTATUS_PICKUP:
                a = new AnimationHandler(getResources().getString(R.string.start_to_ride)){
                    @Override
                    public void confirm() {
                        startRide();
                    }
                };
                swipeButton.setHandler(a);
                picklocationContainer.setVisibility(View.VISIBLE);
                deslocationContainer.setVisibility(View.GONE);
                callContainer.setVisibility(View.VISIBLE);
                initMap();
                break;
            // While driving, the destination panel is the only one of the two location panels left
            // visible.
            case ScheduleDriverEntity.TRIPSTATUS_DRIVING:
                displayNavTextBtnRight(DISPLAY.HIDE);
                a = new AnimationHandler(getResources().getString(R.string.end_ride)){
                    @Override
                    public void confirm() {
                        endRide();
                    }
                };
                swipeButton.setHandler(a);
                picklocationContainer.setVisibility(View.GONE);
                deslocationContainer.setVisibility(View.VISIBLE);
                callContainer.setVisibility(View.GONE);
                initMap();
                break;

        }
    }

    /**
     * Toggles the info panel between full height with the note visible and content height with the
     * note hidden. Expanding hides the call panel in every status. Collapsing shows it again only
     * for TRIPSTATUS_PICKUP, which matches what statusSetting shows for that status.
     */
    public void onClickInfoDropDown(View v){
        ScrollView s = (ScrollView) findViewById(R.id.driver_note_container);
        LinearLayout l = (LinearLayout)findViewById(R.id.infoContainer);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)l.getLayoutParams();

        ImageButton i = (ImageButton)findViewById(R.id.doropdownInfo);
        LinearLayout callContainer = (LinearLayout)findViewById(R.id.callContainer);
        if(infoState == INFO.DOWON){
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            i.setBackground(getResources().getDrawable(R.drawable.btn_dropdown));

            if(schedule.getStatus() == ScheduleDriverEntity.TRIPSTATUS_PICKUP){
                Log.i("log", "log");
                callContainer.setVisibility(View.GONE);
            } else {
                callContainer.setVisibility(View.GONE);
            }
            s.setVisibility(View.VISIBLE);
            infoState = INFO.UP;
        }else {
            s.setVisibility(View.GONE);
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            i.setBackground(getResources().getDrawable(R.drawable.btn_dropup));
            callContainer.setVisibility(View.GONE);
            infoState = INFO.DOWON;
            if(schedule.getStatus() == ScheduleDriverEntity.TRIPSTATUS_PICKUP){
                Log.i("log", "log");
                callContainer.setVisibility(View.VISIBLE);
            } else {
                callContainer.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shows or removes the info panel. GONE also frees the panel's space in the layout.
     */
    private void infoVisible(boolean visible){
        LinearLayout l = (LinearLayout)findViewById(R.id.infoContainer);
        if(visible) l.setVisibility(View.VISIBLE);
        else l.setVisibility(View.GONE);
    }

    /**
     * Shows or removes the call panel, with the same GONE behaviour as infoVisible.
     */
    private void callContainerVisible(boolean visible){
        LinearLayout l = (LinearLayout)findViewById(R.id.callContainer);
        if(visible) l.setVisibility(View.VISIBLE);
        else l.setVisibility(View.GONE);
    }

    /**
     * Opens the full map screen with the whole schedule attached under "schedule", the same key
     * onCreate reads.
     */
    public void onClickExpand(View v){
        Intent intent = new Intent();
        intent.putExtra("schedule", this.schedule);
        goToScheduleMap(mContext, intent);
    }

    /**
     * Switches the screen to a map-only layout: the call and info panels are removed, the bottom
     * button is labelled end_ride and the cancel text button is hidden. Like initMap, it replaces
     * the route search. Unlike initMap, it always routes from pickup to destination and does not
     * clear earlier overlays first.
     */
    public void showMap(){
        LinearLayout callContainer = (LinearLayout)findViewById(R.id.callContainer);
        callContainer.setVisibility(View.GONE);

        LinearLayout infoContainer = (LinearLayout)findViewById(R.id.infoContainer);
        infoContainer.setVisibility(View.GONE);

        Button b = (Button)findViewById(R.id.bottomBtn);
        b.setText(R.string.end_ride);

        displayNavTextBtnRight(DISPLAY.HIDE);

        mMapView = new MapView(this, new BaiduMapOptions());
        mMapView = (MapView)findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);

        if (mSearch != null) mSearch.destroy();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        routeDrivingDisplay();

        final Context activity = this;
        // Tapping the map opens the map screen with an empty intent, without the schedule that
        // onClickExpand passes.
        mMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScheduleMap(activity, new Intent());
            }
        });
    }

    /**
     * Routes from the pickup coordinates to the destination coordinates. The search answers
     * asynchronously, so the car marker added here reaches the map before the route overlay does.
     */
    private void routeDrivingDisplay(){
        PlanNode stNode = PlanNode.withLocation(new LatLng(schedule.getFrom_latitude(), schedule.getFrom_longitude()));
        PlanNode enNode = PlanNode
                .withLocation(new LatLng(schedule.getTo_latitude(), schedule.getTo_longitude()));

        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).to(enNode));
        carLocation();
    }

    /**
     * Routes from the driver's stored position to the pickup point. The route overlay then puts
     * its start icon at the driver and its end icon at the pickup.
     */
    private void routePick(){
        // getCurrentLocation() is non-null here: initMap calls this only once a position is stored.
        PlanNode stNode = PlanNode.withLocation(new LatLng(getCurrentLocation().latitude, getCurrentLocation().longitude));
        PlanNode enNode = PlanNode
                .withLocation(new LatLng(schedule.getFrom_latitude(), schedule.getFrom_longitude()));

        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).to(enNode));
        carLocation();
    }

    /**
     * Draws the van icon at the stored position, or nothing before the first position is known.
     * Each call adds a new marker; older ones are removed only by initMap's clear.
     */
    private void carLocation(){
        if(getCurrentLocation() != null){
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.a_icn_van);
            OverlayOptions option = new MarkerOptions()
                    .position(getCurrentLocation())
                    .icon(bitmap);
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * The right nav text button, labelled navbar_cancel by setNavBar, opens the cancel menu.
     */
    @Override
    public void onNavBarRightBtnPressed(View v){
        this.onClickCancel(v);
        return;
    }
    /**
     * The title is the booked date, and the left image button shows the back icon. The right text
     * button starts visible until statusSetting hides it for some statuses.
     */
    @Override
    public void setNavBar() {
        super.setNavBar();
        TimeManager timeManager=new TimeManager();
        String dateStr = timeManager.dateStr(schedule.getBooked_at());
        setNavTitle(dateStr);
        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavTextBtnLeft(DISPLAY.HIDE);
        displayNavTextBtnRight(DISPLAY.SHOW);
        setNavBarImgBtnLeft(R.drawable.nav_back_btn);
        setNavBarTextBtnRight(R.string.navbar_cancel);
    }

    /**
     * Offers three cancel reasons and a close option in a bottom button stack. Each handler closes
     * the stack first. The first three then open their own confirmation dialog, and the fourth
     * only closes.
     */
    public void onClickCancel(View v){
        CharSequence items[] = {
                getApplicationContext().getString(R.string.customer_cancel),
                getApplicationContext().getString(R.string.no_show),
                getApplicationContext().getString(R.string.delegate),
                getApplicationContext().getString(R.string.cancel)
        };


        AlertDialogDriverBottomBtnStackHandler handler = new AlertDialogDriverBottomBtnStackHandler(
                items[0].toString(), items[1].toString(), items[2].toString(), items[3].toString(),
                false, false, false, false     ){

            @Override
            public void button1Click() {
                popupClose();
                customerCancel();
            }

            @Override
            public void button2Click() {
                popupClose();
                noShow();
            }

            @Override
            public void button3Click() {
                popupClose();
                delegate();
            }

            @Override
            public void button4Click() {
                popupClose();
            }
        };

        showBottomBtnStack(mContext, handler);
    }

    /**
     * Copies the server's trip record into schedule, then refreshes the views. Nullable fields are
     * set only when present, so an absent value keeps what the intent brought. The two addresses
     * instead fall back to the empty string that showData tests for.
     */
    private void setData(JSONObject row){
        // Times arrive with milliseconds and a literal Z and are read as UTC. A string in another
        // pattern makes parse throw, and the catch below handles it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try{
            if(!row.isNull("start_latitude")) this.schedule.setStart_latitude(row.getDouble("start_latitude"));
            if(!row.isNull("start_longitude")) this.schedule.setStart_longitude(row.getDouble("start_longitude"));
            if(!row.isNull("finish_latitude")) this.schedule.setFinish_latitude(row.getDouble("finish_latitude"));
            if(!row.isNull("finish_longitude")) this.schedule.setFinish_longitude(row.getDouble("finish_longitude"));
            if(!row.isNull("from_latitude")) this.schedule.setFrom_latitude(row.getDouble("from_latitude"));
            if(!row.isNull("from_longitude")) this.schedule.setFrom_longitude(row.getDouble("from_longitude"));

            this.schedule.setFrom_address(row.isNull("from_address") ? "" : row.getString("from_address"));

            if(!row.isNull("to_latitude")) this.schedule.setTo_latitude(row.getDouble("to_latitude"));
            if(!row.isNull("to_longitude")) this.schedule.setTo_longitude(row.getDouble("to_longitude"));

            this.schedule.setTo_address(row.isNull("to_address") ? "" : row.getString("to_address"));

            if(!row.isNull("note")) this.schedule.setNote(row.getString("note"));
            if(!row.isNull("member_count")) this.schedule.setMember_count(row.getString("member_count"));

            // A nested User object carries the name and, under Mobile, the phone. Without it, the
            // flat customer_name and customer_phone fields are read instead.
            if(!row.isNull("User")){
                JSONObject user = row.getJSONObject("User");
                if(!user.isNull("name"))   this.schedule.setCustomer_name(user.getString("name"));
                if(!user.isNull("Mobile")) {
                    JSONObject mobile = user.getJSONObject("Mobile");
                    if(!mobile.isNull("phone")) this.schedule.setCustomer_phone(mobile.getString("phone"));
                }
            } else {
                // search schedule data
                if(!row.isNull("customer_name"))   this.schedule.setCustomer_name(row.getString("customer_name"));
                if(!row.isNull("customer_phone")) this.schedule.setCustomer_phone(row.getString("customer_phone"));
            }

            // id, read, status and user_id are read without a null check. If any of them is absent
            // or null, the JSON call throws, the catch logs it and showData is skipped. Fields set
            // before that point keep their new values.
            this.schedule.setId(row.getLong("id"));

            if(!row.isNull("booked_at")) this.schedule.setBooked_at(dateFormat.parse(row.getString("booked_at")));

            if(!row.isNull("from_name")) this.schedule.setFrom_name(row.getString("from_name"));
            if(!row.isNull("to_name")) this.schedule.setTo_name(row.getString("to_name"));
            if(!row.isNull("from_city")) this.schedule.setFrom_city(row.getString("from_city"));
            if(!row.isNull("to_city")) this.schedule.setTo_city(row.getString("to_city"));
            if(!row.isNull("started_at")) this.schedule.setStarted_at(dateFormat.parse(row.getString("started_at")));
            if(!row.isNull("finished_at")) this.schedule.setFinished_at(dateFormat.parse(row.getString("finished_at")));
            // pay_amount is read as a string and then parsed, so a non-numeric value throws into
            // the same catch.
            if(!row.isNull("pay_amount")) this.schedule.setPay_amount(Float.parseFloat(row.getString("pay_amount")));
            this.schedule.setRead(row.getBoolean("read"));
            this.schedule.setStatus(row.getInt("status"));

            this.schedule.setUser_id(row.getInt("user_id"));

            showData();
        } catch (Exception e){
            // Every failure here is reported to Crashlytics, and the screen keeps its previous
            // content.
            Crashlytics.logException(e);
            e.printStackTrace();

        }
    }



    /**
     * Fetches the trip record with no parameters. A JSON object reply goes to setData. A failure
     * only shows the fail_data_load alert and leaves the current data in place.
     */
    private void loadDetail(){

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("load schedules", response.toString());

                setData(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                        getResources().getString(R.string.fail_data_load),
                        "OK", true);
                showAlertDialog(mContext, handler);
            }
        };
        RequestParams params = new RequestParams();
        // The path uses the id from the current schedule. setData then overwrites that field with
        // the reply's id.
        EasiwayRestUsage.getInstance().get(this, "trips/" + schedule.getId(), params, handler);
    }

    /**
     * delegate, noShow and customerCancel show the same confirmation text and differ only in the
     * reason they send. Answering no sends nothing.
     */
    private void delegate(){
        String yes = getResources().getString(R.string.modal_yes);
        String no = getResources().getString(R.string.modal_no);
        String message = getResources().getString(R.string.are_you_sure_to_cancel);
        AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK_CANCEL,
                message, yes, no, true, true){
            @Override
            public void confrim() {
                cancelByDriver(ScheduleDriverEntity.TRIPCANCEL_DELEGATE);
            }
        };
        showAlertDialog(mContext, handler);
    }

    private void noShow(){
        String yes = getResources().getString(R.string.modal_yes);
        String no = getResources().getString(R.string.modal_no);
        String message = getResources().getString(R.string.are_you_sure_to_cancel);
        AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK_CANCEL,
                message, yes, no, true, true){
            @Override
            public void confrim() {
                cancelByDriver(ScheduleDriverEntity.TRIPCANCEL_NOSHOW);
            }
        };
        showAlertDialog(mContext, handler);
    }

    private void customerCancel(){
        Log.v(TAG, "customerCancel");
        String yes = getResources().getString(R.string.modal_yes);
        String no = getResources().getString(R.string.modal_no);
        String message = getResources().getString(R.string.are_you_sure_to_cancel);
        AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK_CANCEL,
                message, yes, no, true, true){
            @Override
            public void confrim() {
                cancelByDriver(ScheduleDriverEntity.TRIPCANCEL_USER);
            }
        };
        showAlertDialog(mContext, handler);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    public void onClickCallToCustomer(View v) {


        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" +
                this.schedule.getCustomer_phone()));
        startActivity(intent);
    }

    /**
     * Opens a messaging app on the customer's number with a fixed body text filled in.
     */
    public void onClickSmsToCustomer(View v){
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:" + schedule.getCustomer_phone()));
        sendIntent.putExtra("sms_body", "Example) ...");
        startActivity(sendIntent);
    }

    /**
     * Posts the reason code to the trip's driver_cancel path. On success the activity finishes and
     * the schedule list opens. On failure an alert shows and the trip stays on screen.
     */
    public void cancelByDriver(int reason){
        RequestParams params = new RequestParams();
        params.put("reason", reason);

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                finish();
                goToSchedule(mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                        getResources().getString(R.string.fail_cancel_trip),
                        "OK", true);
                showAlertDialog(mContext, handler);
            }
        };
        boolean basicRequest = false;
        EasiwayRestUsage.getInstance().post(this, "trips/" + this.schedule.getId() + "/driver_cancel", params, handler, basicRequest);
    }

    /**
     * Posts the GPS position to the trip's finish path. The spinner is created after the post
     * call. The response callbacks run later on the main thread, by which time progress holds this
     * spinner, and both callbacks dismiss it.
     */
    public void endRide(){
        RequestParams params = new RequestParams();
        params.put("latitude", gps.getLatitude());
        params.put("longitude", gps.getLongitude());

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progress.dismiss();
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK,
                        getResources().getString(R.string.driver_suc_end_drive),
                        "OK", true){
                    @Override
                    public void confrim() {
                        // The result screen gets the schedule as last loaded, plus a "from" extra
                        // of "schedule". This activity finishes after starting it.
                        Intent intent = new Intent();
                        intent.putExtra("schedule", schedule);
                        intent.putExtra("from", "schedule");
                        goToScheduleResult(mContext, intent);
                        finish();
                    }
                };
                showAlertDialog(mContext, handler);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progress.dismiss();
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                        getResources().getString(R.string.fail_start_trip),
                        "OK", true);
                showAlertDialog(mContext, handler);
            }
        };
        boolean basicRequest = false;
        EasiwayRestUsage.getInstance().post(this, "trips/" + this.schedule.getId() + "/finish", params, handler, basicRequest);
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
    }

    /**
     * Posts the GPS position to the trip's pickup path, with the same spinner handling as endRide.
     */
    public void pickup(){
        RequestParams params = new RequestParams();
        params.put("latitude", gps.getLatitude());
        params.put("longitude", gps.getLongitude());

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progress.dismiss();
                // statusSetting here still sees the status held before the reload. When the reload
                // answers, showData calls it again with the server's new status.
                loadDetail();
                statusSetting();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progress.dismiss();
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                        getResources().getString(R.string.fail_start_trip),
                        "OK", true);
                showAlertDialog(mContext, handler);
            }
        };
        boolean basicRequest = false;
        EasiwayRestUsage.getInstance().post(this, "trips/" + this.schedule.getId() + "/pickup", params, handler, basicRequest);
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
    }

    /**
     * The same flow as pickup, posted to the trip's start path.
     */
    public void startRide(){
        RequestParams params = new RequestParams();
        params.put("latitude", gps.getLatitude());
        params.put("longitude", gps.getLongitude());

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progress.dismiss();
                loadDetail();
                statusSetting();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progress.dismiss();
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                        getResources().getString(R.string.fail_start_trip),
                        "OK", true);
                showAlertDialog(mContext, handler);
            }
        };
        boolean basicRequest = false;
        EasiwayRestUsage.getInstance().post(this, "trips/" + this.schedule.getId() + "/start", params, handler, basicRequest);
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
    }

    /**
     * The confirmation path for the bottom button. The message follows the status and stays null
     * for any status outside the four handled here. The dialog's confirm reads the status again,
     * so it acts on the status current at that moment and does nothing for other statuses.
     */
    @Override
    public void onClickBottomBtn(View v){
        String yes = getResources().getString(R.string.modal_yes);
        String no = getResources().getString(R.string.modal_no);
        String message = null;
        switch (this.schedule.getStatus()){
            case ScheduleDriverEntity.TRIPSTATUS_PENDING:
                message = getResources().getString(R.string.driver_take_trip_accept);
                break;
            case ScheduleDriverEntity.TRIPSTATUS_ASSIGNED:
                message = getResources().getString(R.string.driver_pickup_message);
                break;
            case ScheduleDriverEntity.TRIPSTATUS_PICKUP:
                message = getResources().getString(R.string.driver_start_drive_message);
                break;
            case ScheduleDriverEntity.TRIPSTATUS_DRIVING:
                message = getResources().getString(R.string.driver_end_drive_message);
                break;
        }

        AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK_CANCEL,
                message, yes, no, true, true){
            @Override
            public void confrim() {
                switch (schedule.getStatus()){
                    case ScheduleDriverEntity.TRIPSTATUS_PENDING:
                        accept(schedule.getId());
                        break;
                    case ScheduleDriverEntity.TRIPSTATUS_ASSIGNED:
                        pickup();
                        break;
                    case ScheduleDriverEntity.TRIPSTATUS_PICKUP:
                        startRide();
                        break;
                    case ScheduleDriverEntity.TRIPSTATUS_DRIVING:
                        endRide();
                        break;
                }
            }
        };
        showAlertDialog(mContext, handler);
    }

    /**
     * Only a result with NO_ERROR gets past the first check. Its first route line is kept in route
     * and drawn through MyDrivingRouteOverlay, and zoomToSpan fits the view to it. A null or
     * failed result leaves the map as it was.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.i("driving route", "driving");
            nodeIndex = -1;
            route = result.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }


    /**
     * Posts to the catch_trip path for this trip id, with empty params. The success dialog's
     * confirm reloads the record, applies the status again, opens the schedule list and finishes
     * this activity. A failure shows an alert.
     */
    @Override
    public void accept(long tripId){
        RequestParams params = new RequestParams();
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK,
                        getResources().getString(R.string.driver_suc_accept),
                        "OK", true){
                    @Override
                    public void confrim() {
                        loadDetail();
                        statusSetting();
                        goToSchedule(mContext);
                        finish();
                    }
                };
                showAlertDialog(mContext, handler);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                        getResources().getString(R.string.fail_start_trip),
                        "OK", true);
                showAlertDialog(mContext, handler);
            }
        };
        boolean basicRequest = false;
        EasiwayRestUsage.getInstance().post(this, "drivers/catch_trip/" + tripId, params, handler, basicRequest);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        } else {

        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

        } else{
        }

        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        } else {

        }
    }



    /**
     * Gives the drawn route this app's own end icons: the start marker marks where the route
     * begins, and the terminal marker marks where it ends.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.a_icn_map_pickup);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.a_icn_map_final_destination);
            }
            return null;
        }
    }

    /**
     * Sets the map container's bottom padding to twice or once bottom_btn_height, in pixels. With
     * a 56px height, up gives 112 and down gives 56, and the int cast drops any fraction.
     */
    public void bottomPaddingUp(boolean up){
        float h = getResources().getDimension(R.dimen.bottom_btn_height);

        if(up){
            RelativeLayout r = (RelativeLayout)findViewById(R.id.mapContainer);
            r.setPadding(r.getPaddingLeft(), r.getPaddingTop(), r.getPaddingRight(), (int)(h * 2));
            r.requestLayout();
        } else {
            RelativeLayout r = (RelativeLayout)findViewById(R.id.mapContainer);
            r.setPadding(r.getPaddingLeft(), r.getPaddingTop(), r.getPaddingRight(), (int)(h));
            r.requestLayout();
        }

    }

    /**
     * Posts a fixed latitude, longitude and gps_id to gps/log. The handler runs in synchronous
     * mode, so its callbacks run on the thread that sent the request.
     */
    public void sendSpecificGPS() {
        Log.i("send gps", "send gps");
        final String strLat = "22.5128978";
        final String strLng = "113.9097302";
        Log.i(TAG, "lat:" + strLat + ",lon:" + strLng);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("send gps in service", response.toString());

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        };

        RequestParams params = new RequestParams();
        params.put("latitude", strLat);
        params.put("longitude", strLng);
        params.put("gps_id", "driver_aa");

        handler.setUseSynchronousMode(true);
        boolean basicRequest = false;
        // The request uses the activity stored in Utils.activityContext rather than this one. A
        // value that is not a CommonActivity makes the cast throw.
        CommonActivity commonActivity = (CommonActivity) Utils.activityContext;
        EasiwayRestUsage.getInstance().post(commonActivity, "gps/log", params, handler, basicRequest);
    }

}

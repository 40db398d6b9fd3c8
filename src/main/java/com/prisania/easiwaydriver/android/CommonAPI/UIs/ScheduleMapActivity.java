/*
 * For a driver user, sets up the Baidu map SDK, inflates the map layout, keeps the map from its
 * view and shows a nav bar titled "location" with only a back button. For other users onCreate
 * stops after the superclass setup. Each bottom-button press clears the map, places a van marker
 * at a fixed coordinate and flips the on flag.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.prisania.easiwaydriver.android.R;

public class ScheduleMapActivity extends CommonGpsActivity{

    private String TAG = "ScheduleMaActivity";

    public Schedule schedule;
    public Context mContext;

    MapView mMapView;
    BaiduMap mBaiduMap;

    /**
     * Starts true through the instance initializer and flips on every bottom-button press.
     */
    private boolean on;
    {
        on = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        if (isDriver()) {

            // The SDK is initialized with the application context before the layout holding the
            // map view is inflated.
            SDKInitializer.initialize(getApplicationContext());
            mMapView = new MapView(this, new BaiduMapOptions());
            setContentView(R.layout.common_schedule_map_activity);
            mMapView = (MapView) findViewById(R.id.bmapView);
            mBaiduMap = mMapView.getMap();

            setNavbar();

        }
    }

    /**
     * Adds a van marker at a fixed point without clearing overlays already on the map.
     */
    private void carLocation() {
        LatLng point = new LatLng(39.963175, 116.400244);

        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.a_icn_van);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);

        mBaiduMap.addOverlay(option);
    }

    private void setNavbar() {

        super.setNavBar();
        setNavTitle("location");
        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavTextBtn(DISPLAY.HIDE);
        setNavBarImgBtnLeft(R.drawable.nav_back_btn);

    }

    @Override
    public void onClickBottomBtn(View view) {

        super.onClickBottomBtn(view);

        // Clearing first leaves a single marker on the map however many times the button is
        // pressed. mBaiduMap is assigned only on the driver path of onCreate.
        mBaiduMap.clear();

        LatLng point = new LatLng(39.963176, 116.400245);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.a_icn_van);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        mBaiduMap.addOverlay(option);

        if (on) on = false;
        else on = true;

    }


}

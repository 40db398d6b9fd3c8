/*
 * Driver variant of the schedule result screen: it sets userType to DRIVER before handing over to
 * the inherited onCreate, so that setup runs with the driver type already set.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.os.Bundle;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.ScheduleResultActivity;

public class ScheduleResultActivityDriver extends ScheduleResultActivity{

    private String TAG = "ScheduleResultActivityDriver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        userType = CommonActivity.USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
    }
}

/*
 * Driver variant of the shared car screen; it only marks the user as a driver.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.os.Bundle;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.CarActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;

public class CarActivityDriver extends CarActivity {
    private String TAG = "CarActivityDriver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the inherited setup already sees the driver role.
        userType = CommonActivity.USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);

    }

}

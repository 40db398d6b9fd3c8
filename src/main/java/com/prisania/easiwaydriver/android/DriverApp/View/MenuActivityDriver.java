/*
 * Driver variant of the shared menu screen; it only sets the driver user type before the base
 * setup runs.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.os.Bundle;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.MenuActivity;

public class MenuActivityDriver extends MenuActivity {
    private String TAG = "MenuActivityDriver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        userType = USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);

    }

}

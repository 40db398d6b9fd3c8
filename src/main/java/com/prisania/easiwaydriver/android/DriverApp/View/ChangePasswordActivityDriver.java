/*
 * Driver variant of the shared change-password screen, differing only in the user type it sets.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.os.Bundle;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.ChangePasswordActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;

public class ChangePasswordActivityDriver extends ChangePasswordActivity {
    private String TAG = "ChangePasswordActivityDriver";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so any inherited setup that reads userType gets DRIVER.
        userType = CommonActivity.USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
    }

}

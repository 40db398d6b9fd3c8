/*
 * Driver variant of the shared forgot-password screen; its only change is setting the user type.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.os.Bundle;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.ForgotPasswordActivity;

public class ForgotPasswordActivityDriver extends ForgotPasswordActivity {
    private String TAG = "ForgotPasswordActivityDriver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so the base screen starts up already in driver mode.
        userType = CommonActivity.USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
    }
}

/*
 * Driver registration screen built on the shared register activity: it sets the user type to
 * driver before the base setup runs, then hides the name and credit-card sections, which the
 * driver form doesn't use.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.RegisterActivity;
import com.prisania.easiwaydriver.android.R;

public class RegisterActivityDriver extends RegisterActivity {

    private String TAG = "RegisterActivityDriver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        userType = USER_TYPE.DRIVER;

        super.onCreate(savedInstanceState);

        LinearLayout layoutName = (LinearLayout) findViewById(R.id.nameContainer);
        layoutName.setVisibility(View.GONE);

        LinearLayout layoutCard = (LinearLayout) findViewById(R.id.creditCardContainer);
        layoutCard.setVisibility(View.GONE);


    }
}

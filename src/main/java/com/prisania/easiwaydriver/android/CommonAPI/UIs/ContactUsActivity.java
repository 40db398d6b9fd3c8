/*
 * Contact screen that offers email and phone actions for the company, with a back button that
 * returns to the menu. The nav bar setup also picks the user type from the caller's "from" extra.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.prisania.easiwaydriver.android.R;

public class ContactUsActivity extends CommonActivity {

    private String TAG = "ContactUsActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_contactus_activity);
        setNavBar();

    }

    @Override
    public void setNavBar() {
        super.setNavBar();
        setNavTitle(R.string.menu_contact);

        // set the user type from the caller
        if (getIntent().getStringExtra("from").equals("driver")) {
            userType = USER_TYPE.DRIVER;
        } else {
        userType = USER_TYPE.CLIENT;
        }


        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavTextBtn(DISPLAY.HIDE);
        setNavBarImgBtnLeft(R.drawable.nav_btn_back);
    }

    @Override
    public void onNavBarLeftBtnPressed(View v) {
        // The menu learns through the "from" extra that this class was the caller, and this screen
        // finishes so it does not stay on the back stack.
        Intent intent = new Intent();
        intent.putExtra("from", getClass().getName());
        goToMenu(this,intent);
        toLeft();
        finish();
    }

    public void onClickEmail(View v) {

        // The chooser lets the user pick a mail app each time; the recipient address comes from a
        // string resource.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String emailAddress = getResources().getString(R.string.email_company);

        // set the type to plain text
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "To Easi-Share");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "mail content");

        startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
    }


    public void onClickPhone(View v) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        String phone = getResources().getString(R.string.phone_company);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

}

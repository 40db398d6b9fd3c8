/*
 * Driver variant of the terms and policy screen. After the inherited setup it shows the shared
 * terms layout, hides every nav button except the left back image, and loads a locale-specific
 * page into a transparent WebView. The system back key and the nav-bar back button leave the same
 * way: they open the menu with a from extra naming this class, play the left transition and
 * finish.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.SupportActivity;
import com.prisania.easiwaydriver.android.R;

public class SupportActivityDriver extends SupportActivity{
    private String TAG = "SupportActivityDriver";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the inherited setup already runs with the driver type.
        userType = CommonActivity.USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_terms_and_policy_activity);
        setNavbar();

        WebView eulaWebView = (WebView) findViewById(R.id.eulaWebView);
        // The page name comes from the locale string resource, so each translation loads its own
        // html file.
        eulaWebView.loadUrl("http://policy.example/" + getResources().getString(R.string.locale) + ".html");
        eulaWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("from", this.getClass().getName());
        goToMenu(this, intent);
        toLeft();
        this.finish();
    }

    @Override
    public void onNavBarLeftBtnPressed(View v) {
        Intent intent = new Intent();
        intent.putExtra("from", this.getClass().getName());
        goToMenu(this, intent);
        toLeft();
        this.finish();
    }

    void setNavbar() {
        displayNavTextBtn(DISPLAY.HIDE);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavImgBtnLeft(DISPLAY.SHOW);

        setNavBarImgBtnLeft(R.drawable.nav_btn_back);

        setNavTitle(R.string.menu_termpolicy);
    }
}

package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.view.View;

/**
 * Shared contract for nav bar setup, the left and right nav bar handlers and the bottom button
 * handler. Each handler receives the tapped view.
 */
interface CommonInterface {
    /**
     * nav bar functions
     */
    public void setNavBar();
    public void onNavBarLeftBtnPressed(View v);
    public void onNavBarRightBtnPressed(View v);
    public void setNavTitle(String title);

    /**
     * The following fucntion is used for the bottom button in all activities.
     */
    public void onClickBottomBtn(View v);

}

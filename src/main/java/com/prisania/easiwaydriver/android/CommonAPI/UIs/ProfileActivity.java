package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.os.Bundle;

import com.prisania.easiwaydriver.android.R;

/**
 * Shared profile screen: sets the profile layout and its nav bar (menu on the left, Edit on the
 * right). Subclasses fill the fields and switch profilemode between SHOW and EDIT.
 */
public class ProfileActivity extends CommonActivity {

    // Starts in SHOW, so the first tap on the right nav button enters EDIT.
    protected PROFILEMODE profilemode = PROFILEMODE.SHOW;

    protected enum PROFILEMODE {
        SHOW, EDIT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_profile_activity);
    }

    @Override
    public void setNavBar() {
        super.setNavBar();

        // Titled like the menu item that opens this screen.
        setNavTitle(R.string.menu_account);

        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavTextBtnLeft(DISPLAY.HIDE);
        displayNavTextBtnRight(DISPLAY.SHOW);

        setNavBarImgBtnLeft(R.drawable.nav_menu_btn);
        setNavBarTextBtnRight(R.string.profile_navbar_text_edit);
    }
}

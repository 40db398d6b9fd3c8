/*
 * Shows the support screen with a menu button on the nav bar; pressing that button opens the menu,
 * passing this class's name as "from", and plays the left transition.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisania.easiwaydriver.android.R;

public class SupportActivity extends CommonActivity{
	private String TAG ="SupportActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_support_activity);
        setNavBar();
	}

	@Override
	public void setNavBar() {
		super.setNavBar();
		setNavTitle(R.string.support_navbar_text);
		displayNavImgBtnLeft(CommonActivity.DISPLAY.SHOW);
		displayNavImgBtnRight(CommonActivity.DISPLAY.HIDE);
		displayNavTextBtn(CommonActivity.DISPLAY.HIDE);
		setNavBarImgBtnLeft(R.drawable.nav_menu_btn);
	}

    @Override
    public void onNavBarLeftBtnPressed(View v) {
        Intent intent = new Intent();
        // The full class name tells the menu screen which activity it was opened from.
        intent.putExtra("from",this.getClass().getName());
        goToMenu(SupportActivity.this, intent);
    	toLeft();
    }

}

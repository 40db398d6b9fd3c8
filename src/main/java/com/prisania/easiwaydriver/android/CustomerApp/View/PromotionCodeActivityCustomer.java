/*
 * Shows the customer promotion screen. onCreate marks the user as a client, inflates the promotion
 * layout and sets up the nav bar with only a left back image button. The nav-bar left button and
 * the system back key leave the same way: they go to the menu with an intent whose "from" extra
 * names this class, then play the left transition.
 */
package com.prisania.easiwaydriver.android.CustomerApp.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.R;

import java.util.Hashtable;

public class PromotionCodeActivityCustomer extends CommonActivity {

	private String TAG = "PromotionCodeActivityCustomer";
	
	protected ADDPAYMENTMODE addpaymentmode;
	public boolean isCard = false;
	private Hashtable card = null;
	
	protected enum ADDPAYMENTMODE {
		SHOW,EDIT
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the base setup runs with the client type.
		userType = USER_TYPE.CLIENT;
		super.onCreate(savedInstanceState);
						
		setContentView(R.layout.customer_promotion_activity);
		
		setNavbar();
	} 
	
	@Override
	public void onNavBarLeftBtnPressed(View v) {
		Intent i = new Intent();
		i.putExtra("from", getClass().getName());
		goToMenu(this, i);
		toLeft();
	}
	
	@Override
	public void onBackPressed() { 		
		Intent i = new Intent();
		i.putExtra("from", getClass().getName());
		goToMenu(this, i);
		toLeft();
	}
	
	public void setNavbar(){
		super.setNavBar();
		setNavTitle(R.string.menu_promotion);
				
		displayNavImgBtnLeft(DISPLAY.SHOW);
		displayNavImgBtnRight(DISPLAY.HIDE);
		displayNavTextBtn(DISPLAY.HIDE);
		
		setNavBarImgBtnLeft(R.drawable.nav_back_btn);
	}
	/**
	 * Left empty, so the bottom button does nothing on this screen.
	 */
	@Override
	public void onClickBottomBtn(View v) {
		
	}
}

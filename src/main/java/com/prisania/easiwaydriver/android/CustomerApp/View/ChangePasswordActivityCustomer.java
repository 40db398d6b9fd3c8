/*
 * Customer-side change-password screen that reuses the shared change-password activity and only
 * marks the user as a client first.
 */
package com.prisania.easiwaydriver.android.CustomerApp.View;

import android.os.Bundle;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.ChangePasswordActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;

public class ChangePasswordActivityCustomer extends ChangePasswordActivity {
	private String TAG = "ChangePasswordActivityCustomer";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the shared setup already runs with the client user type.
		userType = CommonActivity.USER_TYPE.CLIENT;
		super.onCreate(savedInstanceState);		
	}
}

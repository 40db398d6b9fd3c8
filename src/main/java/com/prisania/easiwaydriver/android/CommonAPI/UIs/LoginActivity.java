/*
 * Shows the driver login form, but only when isDriver() holds. Tapping the email or password row
 * focuses that EditText and opens the soft keyboard. Other buttons open the forgot-password and
 * registration screens. A global layout listener hides the bottom button while the keyboard
 * appears to be open and shows it again once the keyboard closes.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.prisania.easiwaydriver.android.R;

/*
 * To apply common user interface, made superclass of those.
 */
public class LoginActivity extends CommonActivity {

	private String TAG ="LoginActivity";
	private boolean isOpenedLogIn = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // When isDriver() is false, no layout is set and the navbar and keyboard listener are
		 // skipped as well.
		 if(isDriver()){
			setContentView(R.layout.common_login_activity);

			setNavbar();
			
			setListenerToRootViewLogin();
		 }
		 
		 
	}


	public void setNavbar(){
		super.setNavBar();
		setNavTitle(R.string.login_navbar_text);
		displayNavImgBtn(DISPLAY.HIDE);
		displayNavTextBtn(DISPLAY.HIDE);

	}


	public void onClickField(View v){
		switch(v.getId()){
		case R.id.email_field:
			EditText emailET = (EditText) findViewById(R.id.email);
			emailET.requestFocus();
			showSoftKeyboard(emailET);
			break;
		case R.id.passwrd_field:
			EditText pass = (EditText) findViewById(R.id.password);
			pass.requestFocus();
			showSoftKeyboard(pass);
			break;
		}
	}




	public void onClickForgotBtn(View v){

		goToForgotPassword(this);
	}




	public void onClickRegister(View v){

		goToRegister(this);
	}




	public void setListenerToRootViewLogin(){
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){
					@Override
					public void onGlobalLayout() {

						int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

						Log.i("height d", Integer.toString(heightDiff));

						Button btn = (Button) findViewById(R.id.bottomBtn);

						// The content view shrinks when the keyboard opens, so the gap to the root
						// height grows; e.g. 1920 - 1100 = 820 exceeds 300 and hides the button.
						// isOpenedLogIn makes each hide or show happen once per transition, even
						// though onGlobalLayout fires on every layout pass.
						if (heightDiff > 300) { // if more than 300 pixels, its probably a keyboard...
							if(!isOpenedLogIn)
								btn.setVisibility(View.GONE);
							isOpenedLogIn = true;
						}else{
							if(isOpenedLogIn){
								isOpenedLogIn = false;
								btn.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

}

/*
 * Lets a driver request a password-reset email. A text watcher re-checks the email field on every
 * edit and switches the bottom button between its active and inactive looks. onClickBottomBtn
 * reads the field and posts it to "drivers/reset_password". On success a dialog's OK goes to the
 * login screen and closes this one. On failure a dialog reports either no internet or a network
 * error, chosen by the status code.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * Screen For Forgot password
 */

public class ForgotPasswordActivity extends CommonActivity {


	private String email;
	private String TAG = "ForgetPassword";
	/**
	 * Tracks the last validation result: ACTIVATE while the field holds a valid address,
	 * DEACTIVATE otherwise.
	 */
	private MODE mode;
	private enum MODE {
		ACTIVATE,
		DEACTIVATE
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_forgot_password_activity);
		
		// set navbar
		setNavbar();
		
		// The button starts inactive, matching the DEACTIVATE mode set below; only text that
		// passes checkValidation activates it.
		bottomButtnDeactivate();
	
		final EditText email = (EditText) findViewById(R.id.email);

		this.mode = MODE.DEACTIVATE;
		email.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, 
				            int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, 
					int before, int count){

				// Runs on every keystroke against the live field contents, so deleting one
				// character from a valid address flips the button back to inactive.
				if(checkValidation()){
					mode = MODE.ACTIVATE;
					bottomButtonActivate();
				}else{
					bottomButtnDeactivate();
					mode = MODE.DEACTIVATE;
				}
			}
		});
		 
		
	}

	public void onClickBottomBtn(View v){
		requestPassrodResetMail();
	}

	private void setNavbar(){
		// navbar
		super.setNavBar();
		
		// set text of title
		setNavTitle(R.string.forgot_password_navbar_text);
				
		// button options
		displayNavImgBtnLeft(DISPLAY.SHOW);
		displayNavImgBtnRight(DISPLAY.HIDE);
		displayNavTextBtn(DISPLAY.HIDE);
		
		setNavBarImgBtnLeft(R.drawable.nav_back_btn);
	}

	private void requestPassrodResetMail(){


		
		JsonHttpResponseHandler mhandler = new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				
				AlertDialogHandler mHandler= new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK, getResources().getString(R.string.we_will), "OK", true){
					@Override
					public void confrim(){
						// Finishing after opening login takes this screen off the back stack, so
						// Back does not return to the reset form.
						goToLogin(mContext);
						finish();
					}
				};
				
				showAlertDialog(mContext, mHandler);

			}


			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				
				// A status of 0 means no HTTP response was received, so it is reported as no
				// internet; any real server status gets the generic network error instead.
				if(statusCode==0){

					AlertDialogHandler mHandler= new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);

					showAlertDialog(mContext, mHandler);

				}else{

					AlertDialogHandler mHandler= new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.network_err), "OK", true);

					showAlertDialog(mContext, mHandler);

				}
			}
		};


		// get user data from fields
		RequestParams params = new RequestParams();
		EditText et = (EditText) findViewById(R.id.email);
		// The address is re-read from the field at send time, not taken from the watcher, and is
		// stored in the email field before being sent.
		email = et.getText().toString();
		params.put("email", email);


		EasiwayRestUsage.getInstance().post(mContext, "drivers/reset_password", params, mhandler, true );

	}



	private boolean checkValidation(){
		EditText email = (EditText) findViewById(R.id.email);
		return isEmailValid(email.getText());

	}

}

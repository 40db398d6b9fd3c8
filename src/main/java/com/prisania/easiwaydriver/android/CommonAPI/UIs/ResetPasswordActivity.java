/*
 * Lets a user set a new password from a reset link. onCreate reads reset_token from the opening
 * Intent's data URI and adds text watchers to both password fields. Every edit re-runs
 * checkValidation, which updates the tick icons and enables or disables the bottom button. Tapping
 * that button posts the token and the new password to users/change_password. Success shows a
 * dialog whose OK opens login and closes this screen; failure shows either a no-connection or a
 * generic failure message.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ResetPasswordActivity extends CommonActivity{

	private String TAG = "ChangePasswordActivity";
	/**
	 * Filled in onCreate from the opening link; stays null when the Intent has no data URI or the
	 * link has no such parameter, and requestresetPassword reads it as is.
	 */
	String reset_token = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_reset_password_activity);

		setNavbar();
		// The bottom button starts disabled, so a request can only be sent after a watcher has
		// seen checkValidation pass.
		bottomButtnDeactivate();
		addListenerForField();
		Intent intent = getIntent();
		Uri myURI = intent.getData();
	
		// the reset token arrives as a query parameter of the opening link
		if (myURI != null) { 
			  reset_token = myURI.getQueryParameter("reset_token");
			}
		
	}
	
	private void setNavbar () {
		super.setNavBar();
		setNavTitle(R.string.change_password_navbar_text);
		displayNavImgBtn(DISPLAY.HIDE);
		displayNavTextBtn(DISPLAY.HIDE);

	}



	@Override
	public void onBackPressed() {

		finish();

	}

	/**
	 * Tapping either row moves focus into its matching field and opens the keyboard; any other
	 * view id does nothing.
	 */
	public void onClickField(View v){
		switch (v.getId()) {
			case R.id.newpass:
				EditText focus = (EditText)findViewById(R.id.newPassword);
				focus.requestFocus();
				showSoftKeyboard(focus);
				break;
			case R.id.cofirmpass:
				focus = (EditText)findViewById(R.id.confirmPassword);
				focus.requestFocus();
				showSoftKeyboard(focus);
				break;

		}
	}

	/**
	 * Both fields must hold at least 6 characters and be equal. For example, "abcdef"/"abcdef"
	 * shows both ticks and returns true, while "abcdef"/"abcdefg" hides both and returns false.
	 * Equal strings have equal lengths, so the two ticks are always shown or hidden together.
	 */
	private boolean checkValidation(){
		boolean isValid = true;

		EditText newp = (EditText)findViewById(R.id.newPassword);
		EditText conp = (EditText)findViewById(R.id.confirmPassword);

		ImageView new_verti = (ImageView)findViewById(R.id.new_passwrod_vertify);
		ImageView confirm_verti = (ImageView)findViewById(R.id.confirm_passwrod_vertify);

		String newPass = newp.getText().toString();
		String confirmPass = conp.getText().toString();

		if (newPass.length()>=6 && newPass.equals(confirmPass)) new_verti.setVisibility(View.VISIBLE);
		else {new_verti.setVisibility(View.GONE); isValid = false;}

		if (confirmPass.length()>=6 && newPass.equals(confirmPass)) confirm_verti.setVisibility(View.VISIBLE);
		else {confirm_verti.setVisibility(View.GONE); isValid = false;}

		return isValid;
	}

	private void addListenerForField(){
		EditText newp = (EditText)findViewById(R.id.newPassword);
		EditText conp = (EditText)findViewById(R.id.confirmPassword);
		// Both fields need a watcher because an edit in either one can make or break the match.
		newp.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(checkValidation()) bottomButtonActivate();
				else bottomButtnDeactivate();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		conp.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(checkValidation()) bottomButtonActivate();
				else bottomButtnDeactivate();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});


	}



	@Override
	public void onClickBottomBtn(View v) {
		requestresetPassword();
	}

	public void requestresetPassword() {
		EditText newp = (EditText)findViewById(R.id.newPassword);
		String newPass = newp.getText().toString();

		RequestParams params = new RequestParams();
		params.put("reset_token", reset_token);
		params.put("new_password", newPass);

		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				// The dialog's confirm opens login, finishes this activity and runs the downward
				// transition, in that order.
				AlertDialogHandler handler=new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK,
						getResources().getString(R.string.profile_password_change_success),
						"OK",
						true) {
					@Override
					public void confrim() {
						goToLogin(mContext);
						finish();
						toDown();
					}
				};
				showAlertDialog(ResetPasswordActivity.this.mContext, handler);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				//call failure
				if(statusCode == 0){
					AlertDialogHandler handler=new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
							getResources().getString(R.string.internet_not_available),
							"OK",
							true);
					showAlertDialog(ResetPasswordActivity.this.mContext, handler);
				}else{
					AlertDialogHandler handler=new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
							getResources().getString(R.string.profile_password_change_fail),
							"OK",
							true);
					showAlertDialog(ResetPasswordActivity.this.mContext, handler);
				}
			}
		};


		boolean basicRequest = true;
		EasiwayRestUsage.getInstance().post(this, "users/change_password", params, responseHandler, basicRequest);
	}





}

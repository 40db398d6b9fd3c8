/*
 * Takes the current password and a new one typed twice, then posts them with the email from the
 * starting intent to drivers/change_password. onCreate stores the email, sets up the nav bar,
 * disables the bottom button and attaches the same watcher logic to all three fields. Every edit
 * reruns checkValidation, which updates three tick images, and the watcher enables or disables the
 * bottom button from its result. The bottom button sends the request. Success shows a dialog whose
 * confirm returns RESULT_OK, and failure shows a no-connection or change-failed dialog. Close and
 * back both finish with a slide-down transition.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class ChangePasswordActivity  extends CommonActivity {
	private String TAG = "ChangePasswordActivity";
	
	/**
	 * Read once in onCreate. It is null when the extra is absent and is sent in the request
	 * unchanged.
	 */
	private String email = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_change_password_activity);
        
        email = getIntent().getStringExtra("email");
        
        setNavbar();
        // The watchers fire only on later edits, so the button is disabled explicitly while all
        // fields are empty.
        bottomButtnDeactivate();
        addListenerForField();
    }
	
	private void setNavbar() {
		super.setNavBar();
		setNavTitle(R.string.change_password_navbar_text);
		displayNavImgBtnLeft(DISPLAY.SHOW);    	 
	  	displayNavImgBtnRight(DISPLAY.HIDE);
		displayNavTextBtn(DISPLAY.HIDE);
	    setNavBarImgBtnLeft(R.drawable.nav_btn_close);	
	}

	@Override
	public void onNavBarLeftBtnPressed(View v) {
		super.onBackPressed();
	  	overridePendingTransition(R.anim.activity_there, R.anim.activity_push_out_down);
	  	finish();
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	  	overridePendingTransition(R.anim.activity_there, R.anim.activity_push_out_down);
	  	finish();
	}
	
	@Override
	public void onClickBottomBtn(View v) {
		requestChangePassword();
	}
	
	/**
	 * Maps the id of the tapped container to its EditText, focuses that field and asks for the
	 * keyboard. Any other id does nothing.
	 */
	public void onClickField(View v) {
    	EditText passwordField;
    	switch(v.getId()) {
    	case R.id.currentpass:
    		passwordField = (EditText)findViewById(R.id.currentPassword);
    		passwordField.requestFocus();
    		showSoftKeyboard(passwordField);
    		break;
    	case R.id.newpass:
    		passwordField = (EditText)findViewById(R.id.newPassword);
    		passwordField.requestFocus();
    		showSoftKeyboard(passwordField);
    		break;
    	case R.id.cofirmpass:
    		passwordField = (EditText)findViewById(R.id.confirmPassword);
    		passwordField.requestFocus();
    		showSoftKeyboard(passwordField);
    		break;

    	}
	}
	
	/**
	 * The current password needs at least six characters. The new and confirm entries each need at
	 * least six and must be equal. For example, "abcdefg" against "abcdefh" clears both of those
	 * ticks even though both are long enough, and "abc" twice fails on length. All three checks
	 * always run, so every tick is refreshed.
	 */
	private boolean checkValidation() {
		EditText cur = (EditText)findViewById(R.id.currentPassword);
		EditText newp = (EditText)findViewById(R.id.newPassword);
		EditText conp = (EditText)findViewById(R.id.confirmPassword);
		ImageView cur_verti = (ImageView)findViewById(R.id.current_passwrod_vertify);
		ImageView new_verti = (ImageView)findViewById(R.id.new_passwrod_vertify);
		ImageView confirm_verti = (ImageView)findViewById(R.id.confirm_passwrod_vertify);
		
		String currentP = cur.getText().toString();
		String newPass = newp.getText().toString();
		String confirmPass = conp.getText().toString();
		
		boolean isValid = true;
		
		if(currentP.length()<6) {
			cur_verti.setVisibility(View.GONE);
			isValid = false;
			}
		else {
			cur_verti.setVisibility(View.VISIBLE);
		}
		// A mismatch clears both the new and the confirm ticks, so neither shows until the pair
		// agree.
		if(newPass.length()<6 || !newPass.equals(confirmPass)) {
			new_verti.setVisibility(View.GONE);
			isValid = false;
		}
		else {
			new_verti.setVisibility(View.VISIBLE);
		}
		if(confirmPass.length()<6 || !newPass.equals(confirmPass)) {
			confirm_verti.setVisibility(View.GONE);
			isValid = false;
		}
		else {
			confirm_verti.setVisibility(View.VISIBLE);
		}
		return isValid;
	}
	
	private void addListenerForField() {
		
		EditText cur = (EditText)findViewById(R.id.currentPassword);
		EditText newp = (EditText)findViewById(R.id.newPassword);
		EditText conp = (EditText)findViewById(R.id.confirmPassword);
		
	
		cur.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// All three fields use this same handler, because an edit to any one of them can
            	// change whether the form passes.
            	boolean isValid = checkValidation();
            	if(isValid) {
                	bottomButtonActivate();
            	}
            	else {
                	// The button state always follows the latest check, so deleting one character
                	// after a valid form disables it again.
                	bottomButtnDeactivate();
            	}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
		
		newp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	boolean isValid = checkValidation();
            	if(isValid) {
                	bottomButtonActivate();
            	}
            	else {
                	bottomButtnDeactivate();
            	}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
		
		conp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	boolean isValid = checkValidation();
            	if(isValid) {
                	bottomButtonActivate();
            	}
            	else {
                	bottomButtnDeactivate();
            	}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
		
		  
	}
	
	public void requestChangePassword() {

        EditText cur = (EditText)findViewById(R.id.currentPassword);
		// The confirmation field is not sent. The two entries are compared only in
		// checkValidation.
		EditText newp = (EditText)findViewById(R.id.newPassword);
		
		String currentP = cur.getText().toString();
		String newPass = newp.getText().toString();
		
    	RequestParams params = new RequestParams();
    	params.put("current_password",currentP);
    	params.put("new_password",newPass);
    	// The email is taken from the field set in onCreate and may be null.
    	params.put("email", email);
    		
    	JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		    {
				
		        	
		        	// The activity stays open until the user taps OK, because closing happens in
		        	// confirm.
		        	AlertDialogHandler alertHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK, getResources().getString(R.string.profile_password_change_success), "OK", true) {

						@Override
						public void confrim() {

				    		
				    		Bundle bundle = new Bundle();
				    		bundle.putString("result","SUCESS");
				    		
		                    // The result goes into the intent that started this activity and is
		                    // returned with setResult before finish. The key "result" and the
		                    // value "SUCESS" are what the caller has to match.
		                    Intent i= getIntent();
		                    i.putExtras(bundle);
		                    setResult(RESULT_OK, i);
		                    finish();
		                    overridePendingTransition(R.anim.activity_there, R.anim.activity_push_out_down);
						}
		        	};
		        	showAlertDialog(mContext, alertHandler);

		      	
		    }
			
			@Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
				 // String.valueOf prints "null" when the server sent no JSON body, so the log call
				 // cannot throw on a missing response.
				 Log.i("err",String.valueOf(errorResponse));
				// A status of 0 means no HTTP response arrived, so the no-connection message is
				// shown. Any other status shows the change-failed message.
				if(statusCode == 0) {
					AlertDialogHandler alertHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
		        	showAlertDialog(mContext, alertHandler);
				}
				else {
		        	AlertDialogHandler alertHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.profile_password_change_fail), "OK", true);
		        	showAlertDialog(mContext, alertHandler);
				}
            	
            }
		};
		
		boolean basicRequest = true;
		EasiwayRestUsage.getInstance().post(this, "drivers/change_password",params, responseHandler, basicRequest);

	}
	
}

/*
 * Verifies a driver's phone number by SMS code. onCreate reads the "code", "mobile" and "from"
 * extras. With a usable number it shows it and requests a code at once; otherwise it shows a
 * country-code and number form, and the bottom button first sends the code. requestValidationCode
 * posts the number to users/sms_code and starts a 60 s countdown that locks the resend button, and
 * onClickBottomBtn posts the typed code to users/sms_verify. phoneNumber stays null until a number
 * is known, and together with codeSend it decides whether the bottom button sends or verifies.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EActivity;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity
public class VerifyMobileActivity extends CommonActivity {
	
	private String TAG = "VertifyMoblieActivity";
	private String verifyCode;
	private String phoneNumber;
	/**
	 * Set by activate and deactivate, alongside the visibility of the right-hand "next" nav
	 * button.
	 */
	private boolean isFilled = false;
	private MyTimer countDownTimer;
	/**
	 * Countdown length and tick period in milliseconds: 60 s, ticking once per second.
	 */
	private final long startTime = 60 * 1000;
    private final long interval = 1 * 1000;
	private String from;
	/**
	 * Becomes true once a code request has been made; after that it is never reset, so with
	 * phoneNumber it fixes the bottom button's action.
	 */
	private boolean codeSend = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userType = USER_TYPE.DRIVER;
		
		setContentView(R.layout.common_vertifymobile_activity);
		
		// set navbar
		setNavbar();
		
        Intent intent = getIntent();
        String code = intent.getStringExtra("code");
        String mobile = intent.getStringExtra("mobile");
        
        from = intent.getStringExtra("from");
        
        // A missing extra or the literal text "null" both mean no number was passed, so the number
        // must be typed in.
        if(	code == null || mobile == null ||
        	code.equalsIgnoreCase("null") || mobile.equalsIgnoreCase("null")	) {
        	
        	// null tells onClickResend and onClickBottomBtn that they must still build the number
        	// from the form fields.
        	phoneNumber = null;
        	LinearLayout phoneForm = (LinearLayout) findViewById(R.id.phoneForm);
    		LinearLayout phoneText = (LinearLayout) findViewById(R.id.phoneText);
    		
    		RelativeLayout spacing = (RelativeLayout) findViewById(R.id.spacing);
    		spacing.setVisibility(LinearLayout.VISIBLE);
    		
    		phoneForm.setVisibility(LinearLayout.VISIBLE);
    		phoneText.setVisibility(LinearLayout.GONE);
    		
    		Button resendButton = (Button) findViewById(R.id.resendBtn);
    		// Before any code is sent, both the resend and bottom buttons read "send".
    		resendButton.setText(getResources().getString(R.string.send));
    		
    		bottomButtonSetText(getResources().getString(R.string.send));
    		
            Button btn = (Button) findViewById(R.id.bottomBtn);
			btn.setBackground(getResources().getDrawable(R.drawable.customer_resend_button_background));
			
			codeSend = false;
			
			displayNavImgBtn(DISPLAY.HIDE);
    	} else {
			
			LinearLayout phoneForm = (LinearLayout) findViewById(R.id.phoneForm);
    		LinearLayout phoneText = (LinearLayout) findViewById(R.id.phoneText);
    		
    		phoneForm.setVisibility(LinearLayout.GONE);
    		phoneText.setVisibility(LinearLayout.VISIBLE);
    		
    		// The passed country code and mobile are combined into the string that is shown and
    		// posted.
    		phoneNumber = phoneNumberManager.getPhoneNumberString(code, mobile);
	        
	        TextView mobileNumber = (TextView)findViewById(R.id.mobile);
	        
	        mobileNumber.setText(phoneNumber);
	        
	        // The SMS is requested straight away, so opening the screen with a number already
	        // sends a code.
	        requestValidationCode(phoneNumber);
    	}
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_COUNTRY_CODE) {
            TextView textView = (TextView) findViewById(R.id.contryCode);
            // The country code label changes only when the picker returned data whose "result" is
            // "SUCESS", spelled as the code compares it.
            if (data != null && data.getStringExtra("result").equals("SUCESS")) {
                textView.setText(data.getStringExtra("code"));
            } else {
                Log.i("Select country code", "no change");
            }
        }
    }
	
	public void onClickContryCode(View v) {
        goToSearch(mContext, SELECT_COUNTRY_CODE);
	}
	
	private void setNavbar() {
		super.setNavBar();
		
		setNavTitle(R.string.verify_mobile_navbar_text);
		
		displayNavImgBtnLeft(DISPLAY.SHOW);
		displayNavImgBtnRight(DISPLAY.HIDE);
		
		displayNavTextBtn(DISPLAY.HIDE);
		
		setNavBarImgBtnLeft(R.drawable.nav_close_btn);
		// The right text button is labelled here but stays hidden until activate shows it.
		setNavBarTextBtnRight(R.string.navbar_next);
	}
	
	public void activate() {
		displayNavTextBtnRight(DISPLAY.SHOW);
		isFilled = true;
	}
	
	public void deactivate() {
		displayNavTextBtnRight(DISPLAY.HIDE);
		isFilled = false;
	}
	
	/**
	 * On the form path the first press fixes phoneNumber from the fields and turns the bottom
	 * button into "verify". Later presses reuse that number, so edits to the fields are not picked
	 * up. Each code request locks this button until its countdown ends or a verification fails.
	 */
	public void onClickResend(View v) {
		
		if(phoneNumber == null) {
			
			TextView countryCode = (TextView) findViewById(R.id.contryCode);
			EditText mobileNumber = (EditText) findViewById(R.id.mobileForm);
			
			bottomButtonSetText(getResources().getString(R.string.verify));
	        
	        Button btn = (Button) findViewById(R.id.bottomBtn);
			btn.setBackground(getResources().getDrawable(R.drawable.bottom_button_background));
			
			phoneNumber = phoneNumberManager.getPhoneNumberString(countryCode.getText().toString(), mobileNumber.getText().toString());
			
			codeSend = true;
		}
		
        requestValidationCode(phoneNumber);
	}
	
	public void onClickField(View v) {
    	EditText codeField = (EditText)findViewById(R.id.code);
		codeField.requestFocus();
	}
	
	@Override
	public void onClickBottomBtn(View v) {
		
		EditText code;
		code = (EditText) findViewById(R.id.code);
		verifyCode = code.getText().toString();
		
		// First press on the form path: no number yet and no code requested, so this sends the SMS
		// instead of verifying. Once codeSend is true, every later press verifies.
		if(phoneNumber == null && !codeSend) {
			
			TextView countryCode = (TextView) findViewById(R.id.contryCode);
			EditText mobileNumber = (EditText) findViewById(R.id.mobileForm);
			
			bottomButtonSetText(getResources().getString(R.string.verify));
	        
	        Button btn = (Button) findViewById(R.id.bottomBtn);
			btn.setBackground(getResources().getDrawable(R.drawable.bottom_button_background));
			
			codeSend = true;
			phoneNumber = phoneNumberManager.getPhoneNumberString(countryCode.getText().toString(), mobileNumber.getText().toString());
			
			requestValidationCode(phoneNumber);
        } else {
        	// Cancelling stops the countdown text. The resend button stays unclickable unless
        	// verification fails or gets no answer (see onFailure).
        	countDownTimer.cancel();
        	requestValidationCodeCheck(phoneNumber, verifyCode);
        }
	}
	
	/**
	 * Marks the code as sent and starts a fresh countdown right after issuing the post, not from
	 * its response handlers; the timer's constructor locks the resend button.
	 */
	private void requestValidationCode(String phoneNumber) {
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", phoneNumber);
		Log.i("phone validation", requestParams.toString());
		
		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("success in request code", response.toString());
				
				AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.waiting_code), "OK", true);
				
				showAlertDialog(mContext, handler);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Status 0 is taken as no network; any other failure status shows the generic
				// request-failed message.
				if(statusCode == 0) {
					AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
					showAlertDialog(mContext, handler);
				} else {
					AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.request_code_fail), "OK", true);
					showAlertDialog(mContext, handler);
				}
			}

		};
		boolean basicRequest = true;
		EasiwayRestUsage.getInstance().post(this, "users/sms_code", requestParams,
				responseHandler, basicRequest);
		
		codeSend = true;
		
		// Each call creates a new timer and keeps only that one in countDownTimer, which
		// onClickBottomBtn and onDestroy cancel.
		countDownTimer=new MyTimer(startTime, interval);
		countDownTimer.start();
	}
	
	/**
	 * Drives the resend button: locked from construction, it shows the remaining seconds on each
	 * tick and is unlocked with the plain "resend" label on finish.
	 */
	public class MyTimer extends CountDownTimer{
		public MyTimer(long startTime, long interval){
			super(startTime,interval);
			Button b = (Button) findViewById(R.id.resendBtn);
			b.setClickable(false);
		}
		@Override
		public void onFinish() {
			Button b = (Button) findViewById(R.id.resendBtn);
			b.setText(getResources().getString(R.string.resend));
			
			b.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			Button b = (Button) findViewById(R.id.resendBtn);
			long elapsed = startTime - millisUntilFinished;
			// Equals millisUntilFinished/1000, truncated: with 42,700 ms left, elapsed is 17,300
			// and the label shows resend(42).
			int counter = (int)((startTime-elapsed)/1000);
			Log.i("counter", Integer.toString(counter));
			b.setText(getResources().getString(R.string.resend) + "(" + counter + ")");
		}
		
	}
	
	/**
	 * Posts the number and the typed code for checking. onClickBottomBtn has already cancelled the
	 * countdown, so each failure path below unlocks the resend button itself.
	 */
	private void requestValidationCodeCheck(String phoneNumber, final String code) {
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("phone", phoneNumber);
		requestParams.put("code", code);
		Log.i("phone validation", requestParams.toString());
		
		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Both branches store the verified number first. A "register" caller gets
				// RESULT_OK with the code; any other caller sends the push token, whose success
				// opens the schedule screen and finishes this one.
				if("register".equals(from)) {
					// The intent that started this screen is reused as the result, carrying
					// "result" = "SUCESS" and the code under "vertify_code".
					Intent i = getIntent();
					
					myPrefs.rawPhone().put(phoneNumber);
					
					Bundle bundle = new Bundle();
					bundle.putString("result", "SUCESS");
					bundle.putString("vertify_code", code);
					
					i.putExtras(bundle);
					setResult(RESULT_OK, i);
					toRight();
					finish();
				} else {
					myPrefs.rawPhone().put(phoneNumber);
					
					sendDevicePushTokenToServer();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Status 0 means no response came back, and the typed code is kept so it can be
				// submitted again; a rejected code (any other status) is cleared.
				if(statusCode == 0) {
					AlertDialogHandler handler = new AlertDialogHandler(
							AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
							getResources().getString(R.string.internet_not_available), "OK", true
					);
					showAlertDialog(mContext, handler);
					Button button = (Button)findViewById(R.id.resendBtn);
					button.setClickable(true);
					button.setText(getResources().getString(R.string.resend));
				} else {
					AlertDialogHandler handler = new AlertDialogHandler(
							AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
							getResources().getString(R.string.fail_verified), "OK", true
					);
					showAlertDialog(mContext, handler);
					Button button = (Button)findViewById(R.id.resendBtn);
					button.setClickable(true);
					button.setText(getResources().getString(R.string.resend));
					EditText editText = (EditText)findViewById(R.id.code);
					editText.setText("");
				}
			}

		};
		boolean basicRequest = true;
		EasiwayRestUsage.getInstance().post(this, "users/sms_verify", requestParams,
				responseHandler, basicRequest);
	}
	
	@Override
	protected void onDestroy() {
		// A countdown still running would keep ticking on the closed screen.
		if(countDownTimer != null) countDownTimer.cancel();
		super.onDestroy();
	}
	


}

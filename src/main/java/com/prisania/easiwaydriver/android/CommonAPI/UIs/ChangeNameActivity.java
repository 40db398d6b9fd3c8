/*
 * Lets the user edit a name and posts it to drivers/update. onCreate reads the "from" extra to
 * choose driver or client, then wires the name field. Each text change runs checkValidation and
 * switches the bottom button through activate or deactivate, and the keyboard Done action submits
 * when the name is valid. requestUpdateDriverName sends the request. On success, a dialog's
 * confirm returns RESULT_OK, and on failure a dialog separates a missing connection from a refused
 * change. Closing and back both finish with a slide-down transition.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangeNameActivity extends CommonActivity {
	private String TAG = "ChangeNameActivity";
	
	/**
	 * INITIAL and ACTIVATE are the two values stored in the public field isAcive.
	 */
	public enum REGISTERMODE {
        INITIAL,
        ACTIVATE
    }
	
	public REGISTERMODE isAcive = REGISTERMODE.INITIAL;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_change_name_activity);
        setNavbar();
        deactivate();
        
        
        // Only the exact value "driver" selects DRIVER, and every other value selects CLIENT.
        // userType is an inherited field.
        String userType = getIntent().getStringExtra("from");
        if(userType.equals("driver")) {
            this.userType = USER_TYPE.DRIVER;
    	}
    	else {
            this.userType = USER_TYPE.CLIENT;
    	}
        
        isAcive = REGISTERMODE.INITIAL;
        EditText name = (EditText)findViewById(R.id.name);
        
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	    	@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
	        	
	        	// Only Done is consumed. Returning false for other actions leaves them to the
	        	// default editor handling. Done sends the name only when the bottom button would.
	        	if(actionId == EditorInfo.IME_ACTION_DONE){
	        		if(checkValidation()) requestUpdateDriverName();
	        		handled = true;
	        	}
	        	return handled;
			}
			});
        
        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            	boolean isValid = checkValidation();
            
            	
            	if(isValid) {
                	isAcive = REGISTERMODE.ACTIVATE;
                	activate();
            	}
            	else {
                	deactivate();
                	isAcive = REGISTERMODE.INITIAL;
               
            	}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

	public void activate() {
		bottomButtonActivate();
		isAcive = REGISTERMODE.ACTIVATE;
	}
	
	public void deactivate() {
		bottomButtnDeactivate();;
		isAcive = REGISTERMODE.ACTIVATE;
	}
	
	/**
	 * Counts every character, spaces included. "A" fails, while "Al" and two spaces pass. Unlike
	 * the other forms' validators, it changes no views, so the callers decide what to enable.
	 */
	private boolean checkValidation() {
		
		
		boolean isValid = true;
		
		EditText name = (EditText)findViewById(R.id.name);

    
		int cName = name.length();
	
		if(	cName < 2 ) {
			isValid = false;
		}
		
		
		return isValid;
	}
	

	private void setNavbar() {
		super.setNavBar();
		setNavTitle(R.string.change_name);
	  	 displayNavImgBtnLeft(DISPLAY.SHOW);    	 
	  	 displayNavImgBtnRight(DISPLAY.HIDE);
	     displayNavTextBtn(DISPLAY.HIDE);
	    
	    setNavBarImgBtnLeft(R.drawable.nav_btn_close);	
	}
	
	/**
	 * Tapping the surrounding field area moves focus into the name EditText and asks for the soft
	 * keyboard.
	 */
	public void onClickField(View v) {
		
		EditText name = (EditText)findViewById(R.id.name);
		 
        name.requestFocus();
		showSoftKeyboard(name);
	}

	@Override
	public void onNavBarLeftBtnPressed(View v) {
		// The transition is overridden after going back so the screen slides down rather than
		// using the default animation. finish then ends the activity.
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
		// The name is not checked again here.
		requestUpdateDriverName();
	}
	
	public void requestUpdateDriverName() {

        EditText name = (EditText)findViewById(R.id.name);
        
    	RequestParams params = new RequestParams();
    	// The name is sent exactly as typed, without trimming.
    	params.put("name",name.getText().toString());

    		
    	JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		    {
				
		        	
		        	// The activity stays open until the user taps OK, because closing happens in
		        	// confirm and not in onSuccess.
		        	AlertDialogHandler alertHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK, getResources().getString(R.string.profile_name_change_success), "OK", true) {

						@Override
						public void confrim() {

				    		
				    		Bundle bundle = new Bundle();
				    		// The key "result" and the value "SUCESS", spelled this way, are what
				    		// the caller has to match.
				    		bundle.putString("result","SUCESS");
				    		
		                    // The result is put into the intent that started this activity and
		                    // returned with setResult before finish.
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
				
				// A status of 0 means no HTTP response was received, so the no-connection message
				// is shown instead of the change-failed one.
				if(statusCode == 0) {
					AlertDialogHandler alertHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
		        	showAlertDialog(mContext, alertHandler);
				}
				else {
		        	AlertDialogHandler alertHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.profile_name_change_fail), "OK", true);
		        	showAlertDialog(mContext, alertHandler);
				}
            	
            }
		};
		
		boolean basicRequest = false;
		EasiwayRestUsage.getInstance().post(this, "drivers/update",params, responseHandler, basicRequest);

	}
}

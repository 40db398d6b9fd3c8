/*
 * Customer registration screen built on the shared registration activity, adding card capture,
 * mobile verification and country-code selection. onClickAddPayment launches the card.io scanner
 * under ADD_CARD. onActivityResult then writes the card's last four digits, expiry and brand to
 * shared preferences, keeps the full scan in cardResult and shows the redacted number. A
 * VERTIFY_MOBILE result marks the mobile as confirmed, reveals the payment row and locks the
 * mobile and country inputs, while a SELECT_COUNTRY_CODE result copies the chosen code into its
 * label. requestCardAdd posts a card to users/add_payment and closes with a SUCESS result once the
 * success alert is confirmed.
 */
package com.prisania.easiwaydriver.android.CustomerApp.View;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.RegisterActivity;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.SharePreferencesUsage;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Hashtable;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivityCustomer extends RegisterActivity {

	private String TAG = "RegisterActivityCustomer";
	
	public boolean isCard = false;
	private Hashtable card = null;
	private CreditCard cardResult = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the shared registration setup runs with the client user
		// type.
		userType = CommonActivity.USER_TYPE.CLIENT; 
		
		super.onCreate(savedInstanceState);	
	}
		
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		fade();
	}
 
	public void onClickAddPayment(View v){
		Intent scanIntent = new Intent(this, CardIOActivity.class);
    	// The scanner must capture an expiry date and a CVV but no postal code; the acceptance
    	// check in onActivityResult relies on both being present.
    	scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true); 
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
    	// The scan comes back to onActivityResult under the ADD_CARD request code.
    	startActivityForResult(scanIntent, ADD_CARD);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base implementation runs first for every request code, before the customer-specific
		// branches below.
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i("requestcode cust", Integer.toString(requestCode) + "/" + Integer.toString(resultCode));
		
		if(requestCode == ADD_CARD){
			// Stays null unless the scanner returned a result, and is dereferenced further down
			// only when validation is true.
			CreditCard scanResult = null;
			
			boolean validation = false;
			
			TextView cardText = (TextView)findViewById(R.id.card);
			TextView optionalText = (TextView)findViewById(R.id.optional);
			LinearLayout layout = (LinearLayout)findViewById(R.id.payment);
			ImageView cardTypeImage = (ImageView) findViewById(R.id.cardTpye);
			
			// A null intent or a missing scan extra leaves validation false, so the card row keeps
			// its previous text.
			if (data!= null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)){
      			scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
      			       
      			// A scan is accepted only with a valid expiry and a captured CVV; otherwise
      			// nothing is stored and the screen is unchanged.
      			if (scanResult.isExpiryValid() && scanResult.cvv != null){
      				validation = true;
      				cardTypeImage.setImageBitmap(scanResult.getCardType().imageBitmap(mContext));
      				
      				SharedPreferences.Editor editor = SharePreferencesUsage.getInstance().getEditor();
      				// The full number and the CVV stay in memory (cardResult) and are not stored.
      				editor.remove("credit_card_number");
      				// Only the last four digits, the expiry and the brand name are written; the
      				// remove calls clear any number or CVV an earlier write left under those keys.
      				editor.putString("credit_card_last_four", scanResult.getLastFourDigitsOfCardNumber());
      				editor.remove("credit_card_cvv");
      				editor.putString("credit_card_ex_year", Integer.toString(scanResult.expiryYear));
      				editor.putString("credit_card_ex_month", Integer.toString(scanResult.expiryMonth));
      				editor.putString("credit_card_type", scanResult.getCardType().name);
      				// commit() writes synchronously, so isCreditCard on the next line reads the
      				// values just stored.
      				editor.commit();
      				
      				// Recomputes isCard and card from the preferences that were just written.
      				isCreditCard();
      				
      				cardResult = scanResult;
      				
      				Log.i("credit_card_last_four", scanResult.getLastFourDigitsOfCardNumber());
      				Log.i("credit_card_ex_year", Integer.toString(scanResult.expiryYear));
      				Log.i("credit_card_ex_month", Integer.toString(scanResult.expiryMonth));
      				Log.i("credit_card_type", scanResult.getCardType().name);
      			}
      		}else {
      			// Do nothing
      			validation = false;
      		}
			
			if (validation){
      			// Marks for the shared registration flow that a card has been added.
      			isCardADD = CARDINFO.ADD;
      			
      			// Shows card.io's masked number rather than the full digits, and hides the
      			// optional hint once a card is present.
      			cardText.setText(scanResult.getRedactedCardNumber());
				optionalText.setVisibility(View.GONE);
      		}
		}else if (requestCode == VERTIFY_MOBILE){
			
			// Only an explicit "SUCESS" result confirms the mobile; any other outcome just logs
			// and leaves the form editable.
			if (data!=null && data.getStringExtra("result").equals("SUCESS")){
				
				isMobileConfirmed = MOBILECONFIRM.CONFIRMED;
				// The returned verification code is kept in the inherited verti_code field.
				verti_code = data.getStringExtra("vertify_code");
				
				((LinearLayout)findViewById(R.id.payment)).setVisibility(View.VISIBLE);	
				((ImageView)findViewById(R.id.mobile_vertify)).setVisibility(View.VISIBLE);
				((ImageButton)findViewById(R.id.contrySelectBtn)).setEnabled(false);
				
				((Button)findViewById(R.id.bottomBtn)).setText(R.string.register_done);
				
				// The mobile field becomes non-focusable and non-clickable, so the verified number
				// cannot be edited afterwards.
				EditText mobile = (EditText)findViewById(R.id.mobile);
				mobile.setFocusable(false);
				mobile.setClickable(false);
			}else{
				Log.i("Select country code", "no change");
			}
		
		}else if (requestCode == SELECT_COUNTRY_CODE){
			TextView countryCode = (TextView)findViewById(R.id.contryCode);
			
			// Only a "SUCESS" result overwrites the displayed country code; otherwise the previous
			// code stays.
			if (data!=null && data.getStringExtra("result").equals("SUCESS")){
				countryCode.setText(data.getStringExtra("code"));
			}else{
				Log.i("Select country code", "no change");
			}			
		}
	}
	
	/**
	 * Each tappable row focuses its EditText and opens the keyboard, so touching anywhere in a row
	 * edits that field; ids not listed here are ignored.
	 */
	public void onClickField(View v){
		switch(v.getId()){
		case R.id.email_field:
			EditText email = (EditText)findViewById(R.id.email);
			email.requestFocus();
			showSoftKeyboard(email);
			break;
		case R.id.name_field:
			EditText name = (EditText)findViewById(R.id.name);
			name.requestFocus();
			showSoftKeyboard(name);
			break;
		case R.id.password_field:
			EditText pass = (EditText)findViewById(R.id.password);
			pass.requestFocus();
			showSoftKeyboard(pass);
			break;
		case R.id.mobile_field:
			EditText mobile = (EditText)findViewById(R.id.mobile);
			mobile.requestFocus();
			showSoftKeyboard(mobile);
			break;
		}
	}
	
	// ############################################ Network Request Call Backs ##############################
	
	private void requestCardAdd(CreditCard result){
		// Sends the full card number, the CVV and the fixed type "creditcard", with the expiry
		// year and month passed as integers.
		RequestParams  params = new RequestParams();
		
		params.put("card_number", result.cardNumber);
		params.put("card_cvv", result.cvv);
		params.put("type", "creditcard");
		params.put("card_expire_year", result.expiryYear);
		params.put("card_expire_month", result.expiryMonth);
		
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				
				// On success the user sees a logo alert, and the activity returns RESULT_OK and
				// closes with the slide-down animation only after that alert is confirmed.
				AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK, getResources().getString(R.string.card_add_suc), "OK",true){
					@Override
					public void confrim() {
						Bundle b = new Bundle();
			    		b.putString("result", "SUCESS");
			    		
			    		// The launching intent is reused as the result, so its original extras go
			    		// back together with the "result" entry.
			    		Intent i = getIntent();
			    		i.putExtras(b);
			    		
			 		    setResult(Activity.RESULT_OK, i);
			 		    finish();
			 		    overridePendingTransition(R.anim.activity_there, R.anim.activity_push_out_down);
					}
					
				};
				showAlertDialog(mContext,handler);				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,java.lang.Throwable throwable, JSONObject errorResponse) {
				// On failure only an alert is shown, and the activity stays open.
				AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.card_add_fail), "OK",true);
				showAlertDialog(mContext,handler);				
			}
		};
		EasiwayRestUsage.getInstance().post(this, "users/add_payment", params, handler,false);
	}
	
	/**
	 * Sets isCard to true only when all six credit-card keys are present in shared preferences,
	 * and fills the card map only in that case.
	 */
	private void isCreditCard(){	
		SharedPreferences pref = SharePreferencesUsage.getInstance().getSharedPreferences();
		
		String credit_card_number = pref.getString("credit_card_number",null);
	    String credit_card_last_four = pref.getString("credit_card_last_four",null);
	 	String credit_card_cvv = pref.getString("credit_card_cvv",null);
	    String credit_card_ex_year = pref.getString("credit_card_ex_year",null);
	    String credit_card_ex_month = pref.getString("credit_card_ex_month",null);
	    String credit_card_type = pref.getString("credit_card_type",null);
		
		if (credit_card_number!=null && credit_card_last_four!=null && credit_card_cvv!=null && credit_card_ex_year!=null && credit_card_ex_month!=null && credit_card_type!=null){
			isCard = true;
			
			card = new Hashtable();
			card.put("credit_card_number", credit_card_number);
			card.put("credit_card_last_four", credit_card_last_four);
			card.put("credit_card_cvv", credit_card_cvv);
			card.put("credit_card_ex_year", credit_card_ex_year);
			card.put("credit_card_ex_month", credit_card_ex_month);
			card.put("credit_card_type", credit_card_type);
		}else{
			// When any key is missing only the flag is reset; card keeps whatever map it held
			// before.
			isCard = false;
		}
	}
	
}

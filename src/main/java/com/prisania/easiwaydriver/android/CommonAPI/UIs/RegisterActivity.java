/*
 * Runs the registration screen, where a user enters name, email, password, mobile number and a
 * profile photo, then moves on to mobile verification or profile editing. On creation it tries to
 * prefill and lock the mobile number from the SIM, and text watchers on four fields re-run
 * checkValidation on every change to show or hide the next buttons. goToNextStep reads the mode
 * and mobile-confirmation state to pick the next screen. onActivityResult is the single entry
 * point for camera, gallery, crop, verification and country-code results. It writes the profile
 * photo shown in the ImageView, the confirmation state and the sms code that goToNextStep later
 * sends.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.CharacterPickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.Utils;
import com.prisania.easiwaydriver.android.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RegisterActivity extends CommonActivity{
    
	
	private String TAG = "RegisterActivity";
	//register mode
	public enum REGISTERMODE{
		INITIAL,
		ACTIVATE
	} 
	private boolean isFilled = false;
	/**
	 * Current screen mode; the text watchers set it to ACTIVATE when every check passes and to
	 * INITIAL otherwise, and goToNextStep only proceeds in ACTIVATE.
	 */
	public REGISTERMODE isAcive = REGISTERMODE.INITIAL;
	public enum MOBILECONFIRM{
		CONFIRMED,
		NOTCONFIRMED
	}
	/**
	 * Becomes CONFIRMED either when the SIM number parses as valid in onCreate or when the
	 * verification screen reports success; it decides which branch goToNextStep takes.
	 */
	public MOBILECONFIRM isMobileConfirmed = MOBILECONFIRM.NOTCONFIRMED;
    public enum CARDINFO{
    	ADD,
    	NOTADD
    }
    public CARDINFO isCardADD = CARDINFO.NOTADD;
    
    /**
     * Code returned by the verification screen, forwarded as "sms_code" to the profile step; it
     * stays null when the SIM number was accepted without verification.
     */
    public String verti_code;
    private CharacterPickerDialog contryCodePicker = null;
    
    /////// for photo select
    String currentPhotoPath = "";
    String galleryPhotoPath = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.common_register_activity);
        
	    // Every state flag is reset here so a recreated activity starts unconfirmed and with the
	    // next buttons hidden.
	    isAcive = REGISTERMODE.INITIAL;
	    isMobileConfirmed = MOBILECONFIRM.NOTCONFIRMED;
	    isCardADD = CARDINFO.NOTADD;
	    
	    setNavbar();
	    addListenerForField();
	    deactivate();
	    
	    Phonenumber.PhoneNumber phNumberProto =null;
	    PhoneNumberUtil phoneUtil=null;
	    
	    // preset the mobile value
	     try {
	         //get phone default number
	    	
	    	TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	    	phoneUtil = PhoneNumberUtil.getInstance();
	    	
	         phNumberProto =null;
	        // The SIM-reported line number may be null or empty, in which case no parse is
	        // attempted and the field is left for manual entry.
	        String phoneN = telephonyManager.getLine1Number();
	    	String code = telephonyManager.getSimCountryIso();
	    	
	    	if( phoneN!= null && !phoneN.isEmpty()){
	    	    // format the phonenumber
	    		
	    		phNumberProto = phoneUtil.parse(phoneN, code.toUpperCase());
	    		
	    	}
	        } catch (Exception e) {
	        	Crashlytics.logException(e);
	            e.printStackTrace();
	       } 	    	
	    
	    if(phNumberProto !=null){

	    	// isPhone marks a number that came from the SIM; it is cleared again below if
	    	// libphonenumber rejects it.
	    	isPhone = true;
	    	// check the phone number is valid
	    	 
		    EditText mobile = (EditText)findViewById(R.id.mobile);
		    TextView view = (TextView)findViewById(R.id.contryCode);
		    if(phoneUtil.isValidNumber(phNumberProto)){
		    	 // E.164 writes the number as "+", country code and digits with no spaces, which
		    	 // is why goToNextStep sends this field without prefixing the separate
		    	 // country-code text.
		    	 String s = phoneUtil.format(phNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
		    	 mobile.setText(s);
		    	
		    	isMobileConfirmed = MOBILECONFIRM.CONFIRMED;
				EditText mobilea = (EditText)findViewById(R.id.mobile);
				ImageView moblie_verti = (ImageView)findViewById(R.id.mobile_vertify);
				moblie_verti.setVisibility(View.VISIBLE);
				// The confirmed number is locked and the country-code box hidden, since the number
				// already carries its country code.
				mobilea.setFocusable(false);
				mobilea.setClickable(false);
				RelativeLayout seletContry  = (RelativeLayout)findViewById(R.id.codeBox);
				seletContry.setVisibility(View.INVISIBLE);
		    }
		    else{
		    	// need to request the mobile number again, checked and sent with its country code
		    	isPhone = false;
		    	CommonActivity activityContext = (CommonActivity)Utils.activityContext;
		    	// A number that parsed but is not valid is cleared only after the user dismisses
		    	// the alert, and the field and country button are then unlocked for manual entry.
		    	AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK, getResources().getString(R.string.invailid_phone), "OK",true){
		    		@Override
		    		public void confrim(){
		    			EditText mobilea = (EditText)findViewById(R.id.mobile);
		    	    	mobilea.setText("");
		    	    	mobilea.setFocusable(true);
		    	    	mobilea.setClickable(true);
		    	    	ImageButton seletContry  = (ImageButton)findViewById(R.id.contrySelectBtn);
		    	    	seletContry.setEnabled(true);
		    		}
		    	};
		    	showAlertDialog(this, handler);
		    }
	    	
	    }else{
	    	// No SIM number, or one that failed to parse: the field is unlocked immediately, and
	    	// checkValidation will then require the number to be valid together with the chosen
	    	// country code.
	    	isPhone = false;
	    	EditText mobilea = (EditText)findViewById(R.id.mobile);
	    	mobilea.setText("");
	    	mobilea.setFocusable(true);
	    	mobilea.setClickable(true);
	    	ImageButton seletContry  = (ImageButton)findViewById(R.id.contrySelectBtn);
	    	seletContry.setEnabled(true);
	    }
	   
    }
    private void setNavbar(){
    	setNavTitle(R.string.register_navbar_text);
		setNavBarTextBtnRight(R.string.navbar_next);
		displayNavImgBtn(DISPLAY.HIDE);
		displayNavTextBtn(DISPLAY.HIDE);
    }
    
    
    public void activate(){
    	displayNavTextBtnRight(DISPLAY.SHOW);
    	bottomButtonActivate();
    	isAcive = REGISTERMODE.ACTIVATE;
    }
    public void deactivate(){
    	displayNavTextBtnRight(DISPLAY.HIDE);
    	bottomButtnDeactivate();
    	isAcive = REGISTERMODE.ACTIVATE;
    }
    public void goToNextStep(){
    	
    	// Unconfirmed mobile: the entered code and number go to the verification screen, whose
    	// answer arrives in onActivityResult under VERTIFY_MOBILE.
    	if(isAcive == REGISTERMODE.ACTIVATE && isMobileConfirmed == MOBILECONFIRM.NOTCONFIRMED ){
    		//mobile is not confirmed
    		
    		
    		//push to mobile confirmation page
    		EditText mobile = (EditText)findViewById(R.id.mobile);
    		TextView code = (TextView)findViewById(R.id.contryCode);
    		Intent intent = new Intent();
    		intent.putExtra("code", code.getText().toString());
    		intent.putExtra("mobile", mobile.getText().toString());
    		intent.putExtra("from", "register");
    		goToVertifyMobile(this, intent,VERTIFY_MOBILE);
    		
    	}else if(isAcive == REGISTERMODE.ACTIVATE && isMobileConfirmed == MOBILECONFIRM.CONFIRMED ){
    		//mobile is confirmed
    		// then goto edit profile page
    		
    		ImageView imageView = (ImageView)findViewById(R.id.profilePhoto);
    		EditText name = (EditText)findViewById(R.id.name);
    		EditText email = (EditText)findViewById(R.id.email);
    		EditText password = (EditText)findViewById(R.id.password);
    		TextView code = (TextView)findViewById(R.id.contryCode);
    		EditText mobile = (EditText)findViewById(R.id.mobile);
    		Intent intent = new Intent();
    		try {
				// The current profile image is stored as photo.jpg before leaving; if that throws
				// FileNotFoundException, nothing is sent and only an error toast appears.
				saveDrawable(imageView,"photo.jpg");
				intent.putExtra("name", name.getText().toString());
				intent.putExtra("email", email.getText().toString());
				intent.putExtra("password", password.getText().toString());
				
				if(isPhone){
					intent.putExtra("mobile", mobile.getText().toString());
				}else{
					// A manually entered number is sent with the country-code text prefixed, so a
					// code of "+44" and a field of "7700900000" become "+447700900000".
					intent.putExtra("mobile", code.getText().toString()+mobile.getText().toString());
				}
				
				intent.putExtra("sms_code", verti_code);
				
				goToEditProfile(this, intent);
				
			} catch (FileNotFoundException e) {
				// something was wrong
				Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
    		
    	}else{
    		// this is not supposed be called.
    		Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
    	}
    	
    }
    
    
    
    /*
     *  on click button
     */
    
    @Override
    public void onNavBarRightBtnPressed(View v){
    	goToNextStep();	
    }
    
    @Override
    public void onClickBottomBtn (View v){
    	goToNextStep();	
    }
    public void onClickContryCode(View v){
    	    goToSearch(mContext, SELECT_COUNTRY_CODE);
    }
    @Override
    public void onClickBottomBtnLeft(View v){
	    super.onClickBottomBtnLeft(v);
	    
	    // The left bottom button picks from the gallery and the right one opens the camera, the
	    // same two actions offered by onClickPhoto.
	    selectPhotoFromGallery();
	    
    }
    @Override
    public void onClickBottomBtnRight(View v){
	    super.onClickBottomBtnRight(v);
	   
	    dispatchTakePhotoIntent(CAPTURE_IMAGE_FROM_CAMERA);
    }
    
    /*
    *  field listener for text field
   */
    private void addListenerForField(){
    	
    	
    	EditText name = (EditText)findViewById(R.id.name);
		EditText email = (EditText)findViewById(R.id.email);
		EditText password = (EditText)findViewById(R.id.password);
		// The country-code view gets no watcher, so picking a new code does not re-run validation
		// until one of the four watched fields changes.
		TextView view = (TextView)findViewById(R.id.contryCode);
		EditText  moile = (EditText) findViewById(R.id.mobile);
		
		// Each of the four watchers below does the same thing on every keystroke: re-run all
		// checks and show or hide the next buttons; the mode is assigned after deactivate so that
		// it ends as INITIAL.
		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			    if(checkValidation()){
			    	isAcive = REGISTERMODE.ACTIVATE;
			    	activate();
			    }else{
			    	deactivate();
			    	isAcive = REGISTERMODE.INITIAL;
			    }
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			    if(checkValidation()){
			    	isAcive = REGISTERMODE.ACTIVATE;
			    	activate();
			    }else{
			    	deactivate();
			    	isAcive = REGISTERMODE.INITIAL;
			    }
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			    if(checkValidation()){
			    	isAcive = REGISTERMODE.ACTIVATE;
			    	activate();
			    }else{
			    	deactivate();
			    	isAcive = REGISTERMODE.INITIAL;
			    }
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		moile.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			    if(checkValidation()){
			    	isAcive = REGISTERMODE.ACTIVATE;
			    	activate();
			    }else{
			    	deactivate();
			    	isAcive = REGISTERMODE.INITIAL;
			    }
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	    
    }
    
    private boolean checkValidation(){
    	// Every check runs even after an earlier one fails, so each tick icon is updated on every
    	// call.
    	boolean check = true;
    	
    	EditText name = (EditText)findViewById(R.id.name);
		EditText email = (EditText)findViewById(R.id.email);
		EditText password = (EditText)findViewById(R.id.password);
		TextView code = (TextView)findViewById(R.id.contryCode);
		EditText  moile = (EditText) findViewById(R.id.mobile);
		
		ImageView email_verti = (ImageView)findViewById(R.id.email_vertify);
		ImageView password_verti = (ImageView)findViewById(R.id.passwrod_vertify);
		
    	//check for valid name
    	if(findViewById(R.id.nameContainer).getVisibility() == View.VISIBLE && name.length()<2){
    		check = false;
    	}
    	
    	//check for valid email
    	if(!isEmailValid(email.getText())){
    		email_verti.setVisibility(View.GONE);
    		check = false;
    	}else{
    		email_verti.setVisibility(View.VISIBLE);
    	}
    	
    	//check for password character should large than 6 character
    	if(password.length()<6){
            password_verti.setVisibility(View.GONE);
    		check = false;
    	}else{
    		password_verti.setVisibility(View.VISIBLE);
    	}
    	
    	// A SIM-derived number is skipped here because onCreate already checked it with
    	// libphonenumber.
    	if(!isPhone){
        	//check mobile number if valid
        	if(!isPhoneNumberValid(code.getText().toString(), moile.getText().toString())){
        		check = false;
        	}    		
    	}

		
         return check;
    	
    }
    
    boolean isPhoneNumberValid(String code,String phone){
    	// The "+" is stripped so the code can serve as a key into the Countries array and be
    	// joined directly to the entered digits.
    	String zipCode=code.replace("+", "");

    	String phoneNumber=zipCode+phone;
    	boolean check =false;
    	
	    ///load the asset countryCode list
    	String[] asset=getResources().getStringArray(R.array.Countries);
    	// convert it to hash table
    	HashMap<String, String> converter = new HashMap<String,String>();
    	for(int i = 0;i<asset.length;i++){
    		// Each array entry is split on commas and its first part is mapped to its second; an
    		// entry without a comma would throw here.
    		String[] parts = asset[i].split(",");
    		converter.put(parts[0], parts[1]);
    	}
    	
    	// The value found for the code is passed to parse as the default region; when no entry
    	// matches it is null.
    	String nationCode = converter.get(zipCode);
    	
    	
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        
        try {
            Phonenumber.PhoneNumber phNumberProto = phoneUtil.parse(phoneNumber,nationCode);
            
            check = phoneUtil.isValidNumber(phNumberProto);
        } catch (NumberParseException e) {
            Log.i("NumberParseException:", e.toString());
            
        }
        
        
        return check;
    }
    
    /**
     * True when the mobile field holds a validated number from the SIM, in E.164 form, rather than
     * digits typed by the user.
     */
    boolean isPhone = true;
    
    
    //decode file
    public static Bitmap decodeFile(File f,int WIDTH,int HIGHT){
	    Bitmap b = null;
	    
			try {
		        //Decode image size
		        BitmapFactory.Options o = new BitmapFactory.Options();
		        o.inJustDecodeBounds = true;
		        FileInputStream in = new FileInputStream(f);
				BitmapFactory.decodeStream(in, null, o);
				in.close();

	        	int REQUIRED_WIDTH = WIDTH;
				int REQUIRED_HIGHT = HIGHT;
			
				//Find the correct scale value. It should be the power of 2.
				int scale = 1;
				// The scale doubles while halving again still leaves both sides at least the
				// target size; for a 1024x768 image and a 256x256 target, scale 2 gives 256x192 on
				// the next test, so the loop stops and the image is decoded at 512x384.
				while(o.outWidth/scale/2>=REQUIRED_WIDTH && o.outHeight/scale/2>=REQUIRED_HIGHT){
					scale*=2;
				}

		        //Decode with inSampleSize
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        o2.inSampleSize = scale;
		        in = new FileInputStream(f);
		        b = BitmapFactory.decodeStream(in, null, o2);
		        in.close();
			} catch (IOException e) {
				// no file, return null
			}

	    
	    return b;
    	
    } 
    
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){

    	 if (requestCode == CAPTURE_IMAGE_FROM_CAMERA) {
    		        // A cancelled camera, or a path that file setup could not make, shows nothing.
    		        if (resultCode != RESULT_OK || currentPhotoPath == null || currentPhotoPath.isEmpty()) {
    		        	Log.i("Nothing","Nothing");
    		        } else {
    		        	try{
    		        	
    		        	File file = new File(currentPhotoPath);
    		            Uri imageUri = Uri.fromFile(file);
    		            Log.i("uri",imageUri.toString());
    		            Intent cropIntent = new Intent("com.android.camera.action.CROP");
    		            // indicate image type and Uri
    		            cropIntent.setDataAndType(imageUri, "image/*");
    		            cropIntent.putExtra("crop", "true");    		 
    		            // indicate aspect of desired crop
    		            cropIntent.putExtra("aspectX", 1);
    		            cropIntent.putExtra("aspectY", 1);
    		            // indicate output X and Y
    		            cropIntent.putExtra("outputX", 256);
    		            cropIntent.putExtra("outputY", 256);
    		             
    		            // retrieve data on return
    		            cropIntent.putExtra("return-data", true);
    		            ImageView imageView = (ImageView) findViewById(R.id.profilePhoto);
    					// The full-size camera file is downsampled to about 256 pixels per side
    					// before it is shown as the profile photo.
    					Bitmap photo = decodeFile(file,256,256);
	    				
	    	            imageView.setImageBitmap(photo);
    		        	}catch (Exception e) {  
    		                e.printStackTrace();  
    		        }
    		        }
   
    		    } else if(requestCode == SELECT_IMAGE_FROM_GALLERY){
    		    	
    		    	if(data !=null){
	    				Uri selectedImage = data.getData();
	    				Bitmap bitmap = null;
	    				File file = null;
	    				try {
	    					// The gallery result is a content URI, so it is read through the
	    					// content resolver and copied into a new file of this app's own.
	    					InputStream in = getContentResolver().openInputStream(selectedImage);
	    					bitmap = BitmapFactory.decodeStream(in);
	    					in.close();
	    					
	    		            try {
	    						file = setupPhotoGFile();
	    						FileOutputStream fos = new FileOutputStream(file);

	    						 // PNG is lossless, so the quality value of 90 is ignored by
	    						 // compress.
	    						 bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

	    					     fos.close();
	    				            
	    					} catch (IOException e) {
	    						e.printStackTrace();
	    		                // A failed copy clears both the file and the stored gallery path,
	    		                // which makes the early return below skip any display.
	    		                file =null;
	    		                galleryPhotoPath =null;
	    					}
	    					
	    					
	    				} catch (IOException e) {
	    					e.printStackTrace();
	    					
	    				}
	    				// An image that could not be read or copied leaves the photo as it was.
	    				if (file == null) return;
	    				
	    		        Uri imageUri = Uri.fromFile(file);
	    		        Intent cropIntent = new Intent("com.android.camera.action.CROP");
	    		            // indicate image type and Uri
	    		        cropIntent.setDataAndType(imageUri, "image/*");
	    		        cropIntent.putExtra("crop", "true");    		 
	    		            // indicate aspect of desired crop
	    		        cropIntent.putExtra("aspectX", 1);
	    		        cropIntent.putExtra("aspectY", 1);
	    		            // indicate output X and Y
	    		        cropIntent.putExtra("outputX", 256);
	    		        cropIntent.putExtra("outputY", 256);
	    		             
	    		            // retrieve data on return
	    		        cropIntent.putExtra("return-data", true);
	    		        ImageView imageView = (ImageView) findViewById(R.id.profilePhoto);
						Bitmap photo = decodeFile(file,256,256);
		    				
		    	        imageView.setImageBitmap(photo);
    		    	}

    		    } else if(requestCode == CROP_IMAGE){
    		    	if(data != null){
	    		    	// get the returned data 
	    		    	Bundle extras = data.getExtras();
	    		    	
	    		    	Log.i("extra",extras.toString());
	    		    	// get the cropped bitmap 
	    		    	if(extras != null){
	    		    		
	    		    		ImageView imageView = (ImageView) findViewById(R.id.profilePhoto);
	    					// The cropped image comes back as a bitmap under the "data" extra
	    					// rather than as a file.
	    					Bitmap photo = extras.getParcelable("data");
		    				
		    	            imageView.setImageBitmap(photo);
	    		    	}
    		    	}

    		    } else if(requestCode == VERTIFY_MOBILE){
    		    	
    		    	// Only an explicit "SUCESS" result confirms the number; any other result or a
    		    	// null Intent leaves the mobile unconfirmed and editable.
    		    	if( data != null && data.getStringExtra("result").equals("SUCESS")){
	    		    	//set the mobile_vertify is visible
	    		    	Log.i("vertified", "verti");
	    		    	isMobileConfirmed = MOBILECONFIRM.CONFIRMED;
	    		    	
	    		    	// Stored so the profile step can send it as "sms_code".
	    		    	verti_code = data.getStringExtra("vertify_code");
	    		    	ImageView moblie_verti = (ImageView)findViewById(R.id.mobile_vertify);
	    		    	moblie_verti.setVisibility(View.VISIBLE);
	    		    	
	    		    	ImageButton seletContry  = (ImageButton)findViewById(R.id.contrySelectBtn);
	    		    	// After verification the country button and mobile field are locked, so
	    		    	// the confirmed number cannot be changed before goToNextStep sends it.
	    		    	seletContry.setEnabled(false);
	    		    	isMobileConfirmed = MOBILECONFIRM.CONFIRMED;
	    		    	
	    		    	EditText mobile = (EditText)findViewById(R.id.mobile);
	    		    	mobile.setFocusable(false);
	    		    	mobile.setClickable(false);
    		    	}else{
    		    		Log.i("Select country code", "no change");
    		    	}
    		    } else if(requestCode == SELECT_COUNTRY_CODE){
    		    	TextView t = (TextView)findViewById(R.id.contryCode);
    		    	// The picked code replaces the displayed one only when the search screen
    		    	// reports "SUCESS".
    		    	if(data!= null && data.getStringExtra("result").equals("SUCESS")){
    		    	     
    		    		t.setText(data.getStringExtra("code"));
    		    	}else{
    		    		Log.i("Select country code", "no change");
    		    	}
    		    		
    		    }
    }
    
    @Override
    public void onBackPressed() {
    	
    	super.onBackPressed();
    	// Called after super so the custom slide animation replaces the default exit transition.
    	overridePendingTransition(R.anim.activity_pull_in_left,R.anim.activity_push_out_right);
    }
    
    
    
    
    /*
     * ----------------setup for the gallery and camera api-----------
     */
    
    
   

    private void dispatchTakePhotoIntent(int actionCode) {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        

        // Only the camera request gets an output file; with EXTRA_OUTPUT the camera writes the
        // full image there instead of returning a thumbnail.
        if (actionCode == CAPTURE_IMAGE_FROM_CAMERA) {
	            File f = null;
	            try {
	            	Log.i("setup", " b photo");
	                f = setupPhotoFile();
	                Log.i("setup", " a photo");
	                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
	                currentPhotoPath = f.getAbsolutePath();
	                RegisterActivity.this.setResult(RESULT_OK, takePhotoIntent);
	                takePhotoIntent.putExtra("return-data", true);
	            } catch (IOException e) {
	                e.printStackTrace();
	                // When no file can be made the path is nulled but the camera still starts, and
	                // onActivityResult then ignores the result because the path is null.
	                currentPhotoPath = null;
	            }
        }
        
        startActivityForResult(takePhotoIntent, actionCode);
    }
    
    private File setupPhotoFile() throws IOException {
    	
    	Log.i("setup", "photo");
    	
    	
        File f = null;

        // The timestamp is only a name prefix; createTempFile adds its own unique digits, so two
        // photos taken in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        
        Log.i("dir", storageDir.toString());
        
         f = File.createTempFile(imageFileName, ".jpg", storageDir);
         
         
        
        // Recording the path here ties the file to the camera flow; setupPhotoGFile below does the
        // same for gallery copies but stores into galleryPhotoPath.
        currentPhotoPath = f.getAbsolutePath();
        Log.i("path", currentPhotoPath);
        return f;
    }
    
    
    private File setupPhotoGFile() throws IOException {
    	
    	Log.i("setup", "photo");
    	
    	
        File f = null;

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        
        Log.i("dir", storageDir.toString());
        
         f = File.createTempFile(imageFileName, ".jpg", storageDir);
         
         
        
        galleryPhotoPath = f.getAbsolutePath();
        Log.i("galleryPhotoPath", galleryPhotoPath);
        return f;
    }
    
    /**
     * Bundle key under which the camera file path survives activity recreation.
     */
    private static final String IMAGE_PATH = "path" ;

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera app may run while this activity is destroyed, so the path must be saved for
        // onActivityResult to find the captured file.
        outState.putString(IMAGE_PATH, currentPhotoPath);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
        
        // Restores the camera path before onActivityResult runs after recreation.
        currentPhotoPath = savedInstanceState.getString(IMAGE_PATH);
    }
    
    
    

    
    @Override
    public void onClickPhoto(View v){
    	
    	final CharSequence[] items = { getApplicationContext().getString(R.string.choose_from_library), getApplicationContext().getString(R.string.take_a_photo)};
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("select photo");
    	
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int item) {
	    		// Item indexes follow the order of the items array: 0 is the gallery and 1 the
	    		// camera.
	    		if (item==0)
	    			selectPhotoFromGallery();
	    		else if (item==1)
	    			dispatchTakePhotoIntent(CAPTURE_IMAGE_FROM_CAMERA);
	    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Resolves a media URI to a file path through the DATA column of a MediaStore query, falling
     * back to the URI's own path when the query returns no cursor; a null URI returns null.
     */
    public String getPath(Uri uri)
    {
      String selectedImagePath = null;
      if (uri != null){
    	  String[] projection = { MediaStore.Images.Media.DATA };
          Cursor cursor = managedQuery(uri, projection, null, null, null);
          if(cursor != null)
          {
             int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
             cursor.moveToFirst();
             selectedImagePath = cursor.getString(column_index);

          }
          else {
              selectedImagePath = uri.getPath();
          }
      }
      

      return selectedImagePath;
    }
    
   
    
	
}

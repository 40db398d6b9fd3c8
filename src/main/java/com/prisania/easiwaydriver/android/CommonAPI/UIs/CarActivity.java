/*
 * Collects a car's maker, model, year of manufacture and two car numbers, then passes them on to
 * the account screen as intent extras. onCreate builds the nav bar, puts the form in its
 * not-filled state and attaches a watcher to each of the five fields. Every edit reruns
 * checkValidation, which updates each field's tick image and calls activate or deactivate for the
 * form as a whole. isFilled records the last outcome. The bottom button copies the five texts into
 * the starting intent and hands it to goToAccount, and the left nav button goes back.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.prisania.easiwaydriver.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CarActivity extends CommonActivity {

	private String TAG = "CarActivity";
	/**
	 * True only between a call to activate and the next deactivate. Those two methods are the only
	 * writers, and nothing in this class reads it.
	 */
	private boolean isFilled = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_car_activity);
        setNavbar();
        // The watchers fire only on later edits, so this call is what gives an empty form its
        // not-filled state from the start.
        deactivate();
        
        addListener();
    }
   
    private void addListener() {
    	
    	// These lookups serve only to attach listeners. checkValidation finds the same views again
    	// by id each time it runs.
    	EditText maker = (EditText)findViewById(R.id.maker);
    	EditText model = (EditText)findViewById(R.id.model);
    	EditText yearOfManufacture = (EditText)findViewById(R.id.yearOfManufacture);
    	EditText carNumberH = (EditText)findViewById(R.id.carNumberH);
    	EditText carNumberC = (EditText)findViewById(R.id.carNumberC);
    	
    	// onTextChanged runs once the text has already changed, so checkValidation reads the new
    	// contents. The before and after hooks are left empty in all five watchers.
    	maker.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkValidation();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	
    	model.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkValidation();				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
    	
    	yearOfManufacture.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkValidation();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
    	
    	carNumberH.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkValidation();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
    	carNumberC.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkValidation();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
    	
    }

	@Override
	public void onNavBarLeftBtnPressed(View v) {
		
		onBackPressed();
	    toLeft();
	}

	/**
	 * The right nav button has no action here, so submitting goes through the bottom button only.
	 */
	@Override
	public void onNavBarRightBtnPressed(View v) {

	}

	private void setNavbar() {
		super.setNavBar();
		setNavTitle(R.string.car_navbar_text);
	  	 displayNavImgBtn(DISPLAY.HIDE);    	 
	  	 displayNavTextBtnLeft(DISPLAY.SHOW);
	  	 displayNavTextBtnRight(DISPLAY.HIDE);
	      
		setNavBarTextBtnLeft(R.string.navbar_back);
	}
	
	/**
	 * activate shows the right nav text button, calls the inherited bottom-button activation and
	 * sets isFilled. deactivate reverses all three. Both are public, so callers other than
	 * checkValidation can also force either state.
	 */
	public void activate() {
		displayNavTextBtnRight(DISPLAY.SHOW);
		bottomButtonActivate();
		isFilled = true;
	}
	
	public void deactivate() {
		displayNavTextBtnRight(DISPLAY.HIDE);
		bottomButtnDeactivate();
		isFilled = false;
	}
	
	
	/**
	 * A field counts as valid when its length is nonzero, with no check of format or range. A year
	 * of "ab" passes, and so does a single space. Every field is checked even after one fails, so
	 * all five ticks stay current. A tick is removed with GONE when its field is empty. The result
	 * always drives activate or deactivate, so each keystroke resets the whole form state. The
	 * watchers ignore the returned boolean.
	 */
	private boolean checkValidation() {
		
		EditText maker = (EditText)findViewById(R.id.maker);
    	EditText model = (EditText)findViewById(R.id.model);
    	EditText yearOfManufacture = (EditText)findViewById(R.id.yearOfManufacture);
    	EditText carNumberH = (EditText)findViewById(R.id.carNumberH);
    	EditText carNumberC = (EditText)findViewById(R.id.carNumberC);
    	
    	ImageView  makerVerify = (ImageView)findViewById(R.id.maker_vertify);
    	ImageView  modelVerify = (ImageView)findViewById(R.id.model_verify);
    	ImageView  yearOfManufactureVerify = (ImageView)findViewById(R.id.year_of_manufacture_verify);
    	ImageView  carNumberHVerify = (ImageView)findViewById(R.id.car_number_hongkong_verify);
    	ImageView  carNumberCVerify = (ImageView)findViewById(R.id.car_number_china_verify);
    	
    	int eMaker = maker.length();
    	int eModel = model.length();
    	int eyearOfManufacture = yearOfManufacture.length();
    	int eCarNumberH = carNumberH.length();
    	int eCarNumberC = carNumberC.length();
    	
    	boolean isValid = true;
    	
    	if(eMaker==0) {
    		makerVerify.setVisibility(View.GONE);
    		isValid = false;
    	}
    	else {
    		makerVerify.setVisibility(View.VISIBLE);
    	}
    	
    	if(eModel==0) {
    		modelVerify.setVisibility(View.GONE);
    		isValid = false;
    	}
    	else {
    		modelVerify.setVisibility(View.VISIBLE);
    	}
    	
    	if(eyearOfManufacture ==0) {
    		yearOfManufactureVerify.setVisibility(View.GONE);
    		isValid = false;
    	}
    	else {
    		yearOfManufactureVerify.setVisibility(View.VISIBLE);
    	}
    	
    	if(eCarNumberH==0) {
    		carNumberHVerify.setVisibility(View.GONE);
    		isValid = false;
    	}
    	else {
    		carNumberHVerify.setVisibility(View.VISIBLE);
    	}
    	
    	if(eCarNumberC==0) {
    		carNumberCVerify.setVisibility(View.GONE);
    		isValid = false;
    	}
    	else {
    		carNumberCVerify.setVisibility(View.VISIBLE);
    	}
    	
    	
    	if(isValid) {
    		activate();
    		
    	}
    	else {
    		deactivate();

    	}
    	
    	return isValid;
	}
	
	/**
	 * Opens a date picker set to today and writes the chosen date, as month/day/year, onto the
	 * button that was tapped.
	 */
	public void onClickDate(View v) {

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, dayOfMonth is not
                String msg = String.format("%d/%d/%d", monthOfYear + 1, dayOfMonth, year);
                // The view is looked up by the tapped view's id and cast to Button, so this
                // handler may only be wired to Buttons in this layout.
                Button button = (Button)findViewById(v.getId());
                button.setText(msg);
            }
        };

        // The no-argument GregorianCalendar holds the current moment in the default time zone.
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no +1 is
        // applied here.
        GregorianCalendar calendar = new GregorianCalendar();
        int year =calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, listener, year, month, day);
        dialog.show();
	}
	@Override
	public void onClickBottomBtn(View v) {
		// The inherited handler runs first. This method does not rerun checkValidation itself and
		// sends whatever the fields contain.
		super.onClickBottomBtn(v);
		

    	EditText maker = (EditText)findViewById(R.id.maker);
    	EditText model = (EditText)findViewById(R.id.model);
    	EditText yearOfManufacture = (EditText)findViewById(R.id.yearOfManufacture);
    	EditText carNumberH = (EditText)findViewById(R.id.carNumberH);
    	EditText carNumberC = (EditText)findViewById(R.id.carNumberC);
    	
    	// The extras are added to the intent that started this activity, so any extras it already
    	// carried go on to goToAccount as well. An existing extra with one of the same keys is
    	// replaced.
    	Intent resumeIntent = getIntent();
		
    	String sMaker = maker.getText().toString();
    	String sModel = model.getText().toString();
    	String sYearOfmanufacture = yearOfManufacture.getText().toString();
    	String sCarNumberH = carNumberH.getText().toString();
    	String sCarNumberC = carNumberC.getText().toString();
    	
		// These five keys are the names the receiving screen has to read.
		resumeIntent.putExtra("maker", sMaker);
		resumeIntent.putExtra("model", sModel);
		resumeIntent.putExtra("yearOfManufacture", sYearOfmanufacture);
		resumeIntent.putExtra("carNumberH", sCarNumberH);
		resumeIntent.putExtra("carNumberC", sCarNumberC);
		
		
    	goToAccount(this, resumeIntent);
	}
	
}

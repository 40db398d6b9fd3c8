/*
 * Lets the user pick one entry from a searchable list and hands it back to the calling activity as
 * a result. The "mode" extra chooses the source: country codes from a resource array, or a fixed
 * list of five company names in every other mode. Both modes fill one shared adapter from
 * totalItem and rebuild it on each text change. Tapping an item stores the choice in the launching
 * Intent, sets RESULT_OK and closes the screen with a slide-down transition.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Adapter.CountryCodeAdapter;
import com.prisania.easiwaydriver.android.R;

import java.util.ArrayList;

public class SearchActivity extends CommonActivity{
	private String TAG ="SearchActivity";
	private SEARCHMODE searchmode = null; 
	CountryCodeAdapter adapter;
	/**
	 * The full, unfiltered list for the current mode; every filter pass starts from it, so
	 * shortening the query brings back entries that an earlier query hid.
	 */
	String[] totalItem;
	ArrayList<String> searchList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag already holds while the parent's setup runs.
		isBottomBtnExist = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_search_activity);
        
        Intent intent = getIntent();
        String mode = intent.getStringExtra("mode");
        // The mode extra must be present, because equals is called on it; only
        // "select_country_code" selects country codes.
        if(mode.equals("select_country_code")){
        	 searchmode = SEARCHMODE.COUNTRYCODE;
        	setDataForCountryCode();
        }else{
        	 searchmode = SEARCHMODE.VANCOMPANY;
        	setDataForVanCompany();
        }
        setNavbar();
	}


	private void setNavbar() {
		super.setNavBar();
		if(searchmode==SEARCHMODE.COUNTRYCODE)
			setNavTitle(R.string.select_country_code);
		else if(searchmode==SEARCHMODE.VANCOMPANY)
			setNavTitle(R.string.van_company);
		setNavBarImgBtnLeft(R.drawable.nav_btn_close);
		displayNavImgBtn(CommonActivity.DISPLAY.HIDE);
		displayNavTextBtn(CommonActivity.DISPLAY.HIDE);
		displayNavImgBtnLeft(CommonActivity.DISPLAY.SHOW);
	}


	/**
	 * Loads the country-code array, shows the full list, and attaches a watcher that refilters on
	 * every keystroke.
	 */
	private void setDataForCountryCode(){
		ListView list = (ListView)findViewById(R.id.searchList);
		totalItem = getResources().getStringArray(R.array.CountryCodes);
		final EditText search = (EditText)findViewById(R.id.search);
		adapter = new CountryCodeAdapter(mContext);
		initialDataSet();
		list.setAdapter(adapter);
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text keeps the items containing it, ignoring case; clearing the field
				// reloads the whole list. For example, "au" in company mode leaves only AUDI.
				if(search.length()>0){
					searchList.clear();
					findCountry(search.getText().toString(), adapter);
					adapter.notifyDataSetChanged();
				}else{
					searchList.clear();
					adapter.clear();
					initialDataSet();
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Same flow as the country-code setup, but with the fixed company names as the source.
	 */
	private void setDataForVanCompany(){
		ListView list = (ListView)findViewById(R.id.searchList);
		totalItem = new String[]{"BMW","AUDI","HAWAI","SAMSUNG","SONY"};
		final EditText search = (EditText)findViewById(R.id.search);
		adapter = new CountryCodeAdapter(mContext);
		initialDataSet();
		list.setAdapter(adapter);
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(search.length()>0){
					searchList.clear();
					findCountry(search.getText().toString(), adapter);
					adapter.notifyDataSetChanged();
				}else{
					searchList.clear();
					adapter.clear();
					initialDataSet();
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Appends every item of totalItem to the adapter without clearing it first, so callers clear
	 * the adapter beforehand when it already holds items.
	 */
	private void initialDataSet() {
		for(int i=0;i<totalItem.length;i++){
			adapter.addItem(totalItem[i]);
		}
		
	}


	public void onClickItem(View v){
		// Country-code mode returns the code; van-company mode returns the company under "van_company".
		if(searchmode==SEARCHMODE.COUNTRYCODE){
			TextView tv = (TextView)v.findViewById(R.id.btn);
			Bundle bundle = new Bundle();
			String s = tv.getText().toString();
			// Keeps the text between the first "(" and the next ")", so an entry shown as "Name
			// (+1)" returns "+1".
			s = s.substring(s.indexOf("(")+1);
	        s = s.substring(0,s.indexOf(")"));
			bundle.putString("result","SUCESS");
			bundle.putString("code",s );
			Log.i("code",s);
			Intent resultIntent = getIntent();
			resultIntent.putExtras(bundle);
			Log.i("set code",s);
			// The result is set before the activity closes, so the caller receives it in its
			// result callback.
			this.setResult(RESULT_OK, resultIntent);
			Log.i("set result",s);
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_there  ,  R.anim.activity_push_out_down);
		}else{
			Intent resultIntent = getIntent();
			resultIntent.putExtra("result", "SUCESS");
			resultIntent.putExtra("van_company", ((TextView)v.findViewById(R.id.btn)).getText().toString());
			this.setResult(RESULT_OK, resultIntent);
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_there  ,  R.anim.activity_push_out_down);
		}
	}
	
	/**
	 * Rebuilds the adapter in place with the entries of totalItem that contain subString, ignoring
	 * case, in their original order.
	 */
	private void findCountry(String subString, CountryCodeAdapter adapter){
		ListView view = (ListView)findViewById(R.id.searchList);
		adapter.clear();
		for(int i=0;i<totalItem.length;i++){
			if(totalItem[i].toLowerCase().contains(subString.toLowerCase()))
				adapter.addItem(totalItem[i]);
		}
		
	}
	/**
	 * Calls the parent's back handling directly, so the slide-down transition is applied once
	 * rather than also through this class's onBackPressed.
	 */
	@Override
	public void onNavBarLeftBtnPressed(View v){
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_there  ,  R.anim.activity_push_out_down);
	}
	
	/**
	 * Every back press also plays the slide-down transition that item selection uses.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_there  ,  R.anim.activity_push_out_down);
	}
}

/*
 * Declares the app's stored settings: login inputs, tokens, phone, location, mode and user-agent
 * strings, each defaulting to an empty string, plus one refresh flag defaulting to false. The
 * UNIQUE scope means one file named after the interface.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface MyPrefs {

	@DefaultString("")
	String deviceToken();

	@DefaultString("")
	String accessToken();

	@DefaultString("")
	String refreshToken();

	@DefaultString("")
	String inputEmail();

	@DefaultString("")
	String inputPassword();

	@DefaultBoolean(false)
	boolean refresh();
	
	@DefaultString("")
	String rawPhone();
	
	@DefaultString("")
	String currentLat();
	
	@DefaultString("")
	String currentLng();
	
	@DefaultString("")
	String appMode();
	@DefaultString("")
	String userAgent();
}

/*
 * Driver splash screen that starts the location service on each start, registers the push token,
 * and routes the user after a one-second pause. Without a stored access token it opens login. With
 * one, it installs the bearer header, then sends the device push token, unless no phone number is
 * stored and none can be made, in which case it opens mobile verification. Back presses are
 * ignored, so the user cannot leave it before routing.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.MyPushMessageHandler;
import com.prisania.easiwaydriver.android.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.driver_landing_activity)
public class LandingActivityDriver extends CommonActivity {
    private String TAG = "LandingActivityDriver";
    /**
     * Holds this activity so the delayed Runnable can pass it to goToLogin.
     */
    private Context tContext;
    @Bean
    MyPushMessageHandler myPushMessageHandler;

    @Override
    protected void onStart() {
        super.onStart();
        locationServiceStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        userType = CommonActivity.USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
        tContext = this;

        registerToken();

        Handler handler = new Handler();
        // The Handler is created here in onCreate, so this runs on the main thread 1000 ms later;
        // the sign-in check happens then, not at once.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!isSignedIn()) {
                    goToLogin(tContext);
                    finish();
                } else {
                    Resources resource = getResources();
                    String pref_key = resource.getString(R.string.SharedPreferences_file_name);
                    SharedPreferences pref = getSharedPreferences(pref_key, Context.MODE_PRIVATE);
                    String phoneNumber = myPrefs.rawPhone().get();
                    // An empty stored phone counts as missing. If makePhoneNumber also yields
                    // null, the user is sent to mobile verification and this screen closes.
                    if (phoneNumber == null || phoneNumber.equals("")) {
                        phoneNumber = makePhoneNumber();
                        if (phoneNumber == null) {
                            Intent intent = new Intent();
                            goToVertifyMobile(mContext, intent, VERTIFY_MOBILE);
                            finish();
                        } else {
                            CommonActivity.myPrefs.rawPhone().put(phoneNumber);
                            sendDevicePushTokenToServer();
                        }
                    } else {
                        sendDevicePushTokenToServer();
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Signed in means a non-null value under the access_token key in the app's preference file, so
     * even an empty string counts. As a side effect, it sets that token as the bearer header on
     * the shared REST client.
     */
    private boolean isSignedIn() {
        boolean isSignedIn = false;
        Resources resource = getResources();
        String pref_key = resource.getString(R.string.SharedPreferences_file_name);
        String acc_key = resource.getString(R.string.access_token);

        SharedPreferences pref = getSharedPreferences(pref_key, Context.MODE_PRIVATE);
        String acc_token = pref.getString(acc_key, null);
        if( acc_token != null) {
            EasiwayRestUsage easiwayRestUsage = EasiwayRestUsage.getInstance();
            easiwayRestUsage.MakeBearerHeader(acc_token);
            isSignedIn = true;
        }
        return isSignedIn;
    }


}

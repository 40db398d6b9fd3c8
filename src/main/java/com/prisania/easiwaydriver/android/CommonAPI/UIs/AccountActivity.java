/*
 * Driver registration step for choosing a private or company account and sending the whole
 * sign-up. onCreate marks the user as a driver, sets the navigation bar, shows the private panel
 * and wires the two radio buttons. The buttons swap panels, and the company button opens a van
 * company search whose pick returns through onActivityResult into companyName. The bottom button
 * runs doRegister, which gathers intent extras, device token, system country, car, company and
 * image files into one POST to drivers. It then shows a success dialog leading to login or a
 * failure dialog.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.apache.http.Header;
import org.json.JSONObject;

@EActivity
public class AccountActivity extends CommonActivity {
    private String TAG = "AccountActivity";

    private boolean isFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userType = CommonActivity.USER_TYPE.DRIVER;
        setContentView(R.layout.common_account_activity);

        setNavbar();
        // Shows the private panel before any listener is set. The buttons' checked state in the
        // layout is not consulted here.
        toggle(true);
        addListener();

    }


    /**
     * Pairs the two radio buttons by hand, so checking one unchecks the other and at most one
     * stays checked. Unchecking fires the other listener with isChecked false, which does nothing,
     * so the calls do not bounce back and forth.
     */
    private void addListener() {
        final RadioButton privateButton = (RadioButton)findViewById(R.id.privateField);
        final RadioButton companyButton = (RadioButton)findViewById(R.id.companyField);

        privateButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    companyButton.setChecked(false);
                    toggle(true);

                }

            }

        });

        // Captured because inside the anonymous listener, this is the listener and not the
        // activity.
        final Context activity = this;

        companyButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    privateButton.setChecked(false);
                    toggle(false);

                    // Runs on every check of the company button, so switching back from private
                    // reopens the search. The result comes back through onActivityResult.
                    goToSearchVanCompany(activity, PICKING_VANCAMPANY);

                }

            }

        });

    }

    /**
     * Reopens the same search with the same request code, so a second pick also lands in
     * onActivityResult and replaces the shown name.
     */
    public void onClickSearchCompany(View v) {
        goToSearchVanCompany(AccountActivity.this, PICKING_VANCAMPANY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the van company request are handled here. The pick is shown only when
        // the returned result extra is exactly SUCESS. A null intent or any other result leaves
        // the current name.
        if (requestCode == PICKING_VANCAMPANY) {
            Log.i(TAG, "PICKING_DESTINATION");

            if (data != null && data.getStringExtra("result").equals("SUCESS")) {

                TextView van = (TextView)findViewById(R.id.companyName);
                van.setText(data.getStringExtra("van_company"));

            }
            else {
                // no chacnge.
                Log.i("Select country code", "no change");
            }

        }

    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel takes no room in the layout.
     */
    private void toggle(boolean isPrivate) {
        LinearLayout privateContainer = (LinearLayout)findViewById(R.id.privateContainer);
        LinearLayout companyContainer = (LinearLayout)findViewById(R.id.companyContainer);

        if (isPrivate) {
            privateContainer.setVisibility(View.VISIBLE);
            companyContainer.setVisibility(View.GONE);
        }
        else {
            privateContainer.setVisibility(View.GONE);
            companyContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setNavbar() {
        super.setNavBar();

        setNavTitle(R.string.account_navbar_text);
        displayNavImgBtn(CommonActivity.DISPLAY.HIDE);
        displayNavTextBtnLeft(CommonActivity.DISPLAY.SHOW);
        displayNavTextBtnRight(CommonActivity.DISPLAY.HIDE);
        setNavBarTextBtnLeft(R.string.navbar_back);
        // The right text is set even though the right button stays hidden.
        setNavBarTextBtnRight(R.string.navbar_next);
    }

    @Override
    public void onClickBottomBtn(View v) {
        // The base handler runs first, then each press sends one registration request.
        super.onClickBottomBtn(v);

        doRegister();
    }

    /**
     * Builds and posts one registration from the values the previous step put in the launching
     * intent. yearOfManufacture must be a decimal integer string: Integer.valueOf throws on null
     * or other text, and the request is then not sent.
     */
    private void doRegister() {
        Intent intent = getIntent();
        TextView view = (TextView)findViewById(R.id.companyName);
        String email = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("mobile");
        String deviceToken = getDeviceToken();
        // Only the country of this locale is sent. Locale upper-cases it, so language en with
        // country gb sends GB.
        Locale current = new Locale(getSystemPropertyValue(SYS_LANG), getSystemPropertyValue(SYS_COUNTRY));

        // RequestParams sends a map value as bracketed keys under one parameter, such as
        // car[maker].
        Map<String, Object> carJson = new HashMap<String, Object>();
        carJson.put("cn_number", intent.getStringExtra("carNumberC"));
        carJson.put("hk_number", intent.getStringExtra("carNumberH"));
        carJson.put("maker", intent.getStringExtra("maker"));
        carJson.put("model", intent.getStringExtra("model"));
        carJson.put("year", Integer.valueOf(intent.getStringExtra("yearOfManufacture")));

        Map<String, Object> companyJson = new HashMap<String, Object>();
        // A company driver sends the van company picked on this screen, by name. A private driver
        // sends an empty map, which adds no company field to the request.
        if (((RadioButton)findViewById(R.id.companyField)).isChecked()) {
            companyJson.put("name", view.getText().toString());
        }

        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password);
        params.put("name", name);
        params.put("locale", current.getCountry());
        params.put("phone", phone);
        params.put("car", carJson);
        params.put("device_token", deviceToken);
        params.put("platform", "android");
        params.put("company", companyJson);

        // The files are added in turn. A missing one (the China step goes on even when its licence
        // could not be saved) throws, so it and those after it are not attached, and the request
        // is still sent without them.
        try {
            File photo = getDrawble("photo.jpg");
            File hklicense = getDrawble("hklicense.jpg");
            File cnlicense = getDrawble("cnlicense.jpg");

            // File values make RequestParams send the body as multipart.
            params.put("photo", photo);
            params.put("hklicense", hklicense);
            params.put("cnlicense", cnlicense);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("register", "drivers");

        final Context activity =this;

        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Pressing the dialog's confirm button leads to the login screen.
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK, getResources().getString(R.string.success_register), "OK", true) {
                    @Override
                    public void confrim() {
                        goToLogin(activity);
                    }
                };
                showAlertDialog(mContext, handler);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A status of 0 means no HTTP response arrived, so it is reported as no internet.
                // Any server status gets the generic registration failure.
                if (statusCode == 0) {
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, handler);
                }
                else {
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.fail_register), "OK", true);
                    showAlertDialog(mContext, handler);
                }
            }

        };


        boolean basicRequest = true;
        EasiwayRestUsage.getInstance().post(this, "drivers", params, responseHandler, basicRequest);
    }


}

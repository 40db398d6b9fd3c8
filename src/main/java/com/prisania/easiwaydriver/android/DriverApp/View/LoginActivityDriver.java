/*
 * Driver login screen. It refills the email and password fields from stored preferences and gives
 * the email field a long-press clipboard menu. On sign-in it checks the input locally, then posts
 * a password grant to the token endpoint. On success the tokens are saved to both
 * SharedPreferences and myPrefs and the bearer header is set, then the user goes through the same
 * phone routing as the landing screen. Failures and invalid input are shown as OK-only alert
 * dialogs.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.LoginActivity;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EActivity;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class LoginActivityDriver extends LoginActivity {
    private String TAG = "LoginActivityDriver";
    private Context tContext;
    private String devicePhoneNumber = null;
    /**
     * Written by checkValidation only when it returns false, and shown by onClickSignin in that
     * case.
     */
    private String loginValidationMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both assignments precede super.onCreate so the inherited setup sees the driver role and
        // this context.
        tContext = this;
        userType = CommonActivity.USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);

        // This class sets no layout of its own, so these lookups rely on super.onCreate having set
        // one holding both fields.
        final EditText emailET = (EditText) findViewById(R.id.email);
        final EditText pwdET = (EditText) findViewById(R.id.password);

        //add longclick event
        emailET.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The clipboard actions work on getCurrentFocus, so the email field is focused
                // first. Returning true consumes the long press, so the platform's own selection
                // menu does not also open.
                emailET.requestFocus();
                popClipfunc();
                return true;
            }
        });

        String PREF_KEY = getResources().getString(R.string.SharedPreferences_file_name);
        SharedPreferences pref =  getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // The success handler stores the email and removes the password, so after a login here
        // only the email comes back.
        String iEmail = pref.getString("input_email", null);
        String iPwd = pref.getString("input_password", null);

        if( iPwd != null) {
            pwdET.setText(iPwd);
        }
        if( iEmail != null) {
            emailET.setText(iEmail);
        }
    }

    /**
     * The item index follows the order of the clipboard_items array: 0 select all, 1 cut, 2 copy,
     * 3 paste. Any other index does nothing.
     */
    private void popClipfunc() {

        new android.app.AlertDialog.Builder(this).setItems(R.array.clipboard_items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: //select all
                        SelectAll();
                        break;
                    case 1: //cut
                        CutAll();
                        break;
                    case 2: //copy
                        CopyAll();
                        break;
                    case 3: //paste
                        Paste();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Each helper casts the focused view to EditText, so it needs an EditText to hold focus, as
     * the long-press handler ensures.
     */
    private void SelectAll() {
        EditText v = (EditText) getCurrentFocus();
        v.selectAll();
    }

    /**
     * Cuts the whole text, not just a selection: the full content is copied, then the field is
     * cleared.
     */
    private void CutAll() {
        EditText v = (EditText) getCurrentFocus();
        copyToClipboard(v.getText().toString());
        v.setText("");
    }

    private void CopyAll() {
        EditText v = (EditText) getCurrentFocus();
        String s = v.getText().toString();
        if (s != null) {
            copyToClipboard(s);
        }
    }

    /**
     * Pasted text is appended at the end, not at the cursor. For example, a field holding "ab"
     * with "cd" on the clipboard becomes "abcd". Nothing changes when the clipboard holds no text.
     */
    private void Paste() {
        EditText v = (EditText) getCurrentFocus();
        String s = v.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasText()) {
            v.setText(s + copyFromClipboard());
        }
    }

    /**
     * Uses the older android.text.ClipboardManager, hence the suppressed deprecation warning;
     * setText replaces the clipboard with plain text.
     */
    @SuppressWarnings("deprecation")
    private void copyToClipboard(String s) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(s);
    }

    @SuppressWarnings("deprecation")
    private CharSequence copyFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getText();
    }

    //login server call
    @SuppressWarnings("deprecation")
    public void onClickSignin(View v){
        super.onClickBottomBtn(v);
        final EditText emailET = (EditText) findViewById(R.id.email);
        EditText pass = (EditText) findViewById(R.id.password);
        final String email = emailET.getText().toString();
        final String password = pass.getText().toString();

        // The request is sent only when local checks pass; the callbacks below run later, once the
        // server answers.
        if(checkValidation()){
            JsonHttpResponseHandler handler = new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                    Resources resource = getResources();
                    String pref_key = resource.getString(R.string.SharedPreferences_file_name);
                    String acc_key = resource.getString(R.string.access_token);
                    String ref_key = resource.getString(R.string.refresh_token);
                    SharedPreferences pref = getSharedPreferences(pref_key, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    try {
                        // If either token is missing from the response, getString throws before
                        // commit. Nothing from this block is then saved, yet the phone routing
                        // below still runs.
                        editor.putString(acc_key, response.getString("access_token"));
                        editor.putString(ref_key, response.getString("refresh_token"));
                        editor.putString("input_email", email);
                        // The password is not kept on the device; one stored earlier is dropped.
                        editor.remove("input_password");
                        // commit writes synchronously, so the tokens are on disk before the
                        // routing below.
                        editor.commit();

                        // The same values are mirrored into the myPrefs store, which the phone
                        // check below reads.
                        myPrefs.accessToken().put(response.getString("access_token"));
                        myPrefs.refreshToken().put(response.getString("refresh_token"));
                        myPrefs.inputEmail().put(email);
                        myPrefs.inputPassword().remove();
                        // This is the same header setup the landing screen does on start, so later
                        // requests carry the new token.
                        EasiwayRestUsage.getInstance().MakeBearerHeader(response.getString("access_token"));
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                    // Same routing as LandingActivityDriver: an empty or missing stored phone
                    // triggers makePhoneNumber, and null from it opens mobile verification and
                    // closes this screen.
                    String phoneNumber = myPrefs.rawPhone().get();
                    if (phoneNumber == null || phoneNumber.equals("")) {
                        phoneNumber = makePhoneNumber();
                        if (phoneNumber == null) {
                            Intent intent = new Intent();
                            goToVertifyMobile(mContext, intent, VERTIFY_MOBILE);
                            finish();
                        } else {
                            myPrefs.rawPhone().put(phoneNumber);
                            sendDevicePushTokenToServer();
                        }
                    } else {
                        sendDevicePushTokenToServer();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    try {
                        // A status of 0 means no HTTP response arrived, so it is reported as no
                        // internet. Any JSON error body with a real status is reported as wrong
                        // email or password.
                        if( statusCode == 0){
                            AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
                            showAlertDialog(mContext, alertDialogHandler);
                        } else {
                            AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.wrong_email_password), "OK", true);
                            showAlertDialog(mContext, alertDialogHandler);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try {
                        if (statusCode == 0) {
                            AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
                            showAlertDialog(mContext, alertDialogHandler);
                        } else {
                            AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.network_err), "OK", true);
                            showAlertDialog(mContext, alertDialogHandler);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                }
            };
            // Standard OAuth2 resource-owner password grant: the username and password are sent
            // with grant_type=password.
            RequestParams params = new RequestParams();
            params.put("username", email);
            params.put("password", password);
            params.put("grant_type", "password");
            boolean basicRequest = true;
            EasiwayRestUsage.getInstance().post(this, "token", params, handler, basicRequest);
        } else {
            // Shows whichever message checkValidation set for the first rule that failed.
            AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, loginValidationMessage, "OK", true);
            showAlertDialog(mContext, alertDialogHandler);
        }

    }

    /**
     * Rules are checked in order and only the first failure is reported. The email must pass
     * isEmailValid, then the password must have at least 6 characters. For example, a valid email
     * with "abc12" (5 characters) sets the password_placeholder message and returns false.
     */
    private boolean checkValidation() {
        boolean isValidated = false;
        EditText email = (EditText) findViewById(R.id.email);
        EditText password = (EditText) findViewById(R.id.password);

        if (!isEmailValid(email.getText())) {
            loginValidationMessage = getResources().getString(R.string.invalid_email);
        } else if (password.getText().length() < 6) {
            loginValidationMessage = getResources().getString(R.string.password_placeholder);
        } else {
            isValidated = true;
        }
        return isValidated;
    }
}

/*
 * Shows the claim form, with a close button on the left of the nav bar and a send text button on
 * the right. Tapping a field's container moves focus into that field's text box. Leaving the
 * screen, by the back key or the close button, plays the downward transition. The response handler
 * in requestClaim shows a success dialog that leads to the schedule, or an error dialog chosen by
 * the status code.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClaimActivity extends CommonActivity {

    private String TAG = "ClaimActivity";
    private boolean isOpenedLogIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_claim_activity);
        setNavbar();
    }


    /**
     * The left image button gets the close icon, and pressing it goes through onBackPressed rather
     * than opening another screen.
     */
    public void setNavbar() {
        displayNavImgBtnLeft(DISPLAY.SHOW);
        displayNavImgBtnRight(DISPLAY.HIDE);
        displayNavTextBtnLeft(DISPLAY.HIDE);
        displayNavTextBtnRight(DISPLAY.SHOW);
        setNavBarImgBtnLeft(R.drawable.nav_btn_close);
        setNavTitle(R.string.send_claim);
        setNavBarTextBtnRight(R.string.send);
    }

    /**
     * The layout wires this to the containers around each field, so tapping anywhere in a row
     * focuses its text box; clicks from any other view id do nothing.
     */
    public void onClickField(View v) {
        switch(v.getId()) {
            //textbox for title
            case R.id.titlecon:
            {
                EditText titleField = (EditText) findViewById(R.id.title);
                titleField.requestFocus();
                break;
            }

            //textbox for content of claim
            case R.id.contentcon: {
                EditText contentField = (EditText) findViewById(R.id.content);
                contentField.requestFocus();
                 break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.toDown();

    }

    @Override
    public void onNavBarLeftBtnPressed(View v){
        this.onBackPressed();
    }

    private void requestClaim(){
        //setting params for request
        RequestParams params = new RequestParams();

        // response handler for the claim request (never sent)
        new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header headers[], JSONObject response) {
                // if success
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK,
                        getResources().getString(R.string.success_claim), "OK", true){

                    // Confirming the success dialog moves on to the schedule screen.
                    @Override
                    public void confrim() {
                        goToSchedule(mContext);
                    }

                };
                showAlertDialog(mContext, handler);

            }

            @Override
            public void onFailure(int statusCode, Header headers[],
                                  Throwable throwable, JSONObject errorResponse) {
                // A status of 0 means no HTTP response arrived, so the no-internet message is
                // shown instead of the generic claim failure.
                if(statusCode  == 0) {
                    AlertDialogHandler handler = new AlertDialogHandler(
                            AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, handler);
                }  else {
                    AlertDialogHandler handler = new AlertDialogHandler(
                            AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.fail_claim), "OK", true);
                    showAlertDialog(mContext, handler);

                }
            }
        };

    }

}

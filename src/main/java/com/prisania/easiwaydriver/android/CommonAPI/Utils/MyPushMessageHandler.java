/*
 * Turns a push payload, given as a JSON string, into a dialog on the activity held in
 * Utils.activityContext. handlePushMessage reads custom_content.type: ASSIGN_REQUEST builds a
 * reservation dialog from the trip, time and place names and wires its bottom button to accept the
 * trip; TRIP_ASSIGNED and the two cancel types show the top-level description in a plain OK
 * dialog; any other type does nothing. Bad JSON, a null activity and an invalid window token are
 * logged to Crashlytics rather than crashing the caller.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.DriverApp.Utils.AlertDialogDriverReservationPushHandler;
import com.prisania.easiwaydriver.android.R;

import java.util.Date;

import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class MyPushMessageHandler {

    /**
     * Casts the shared activity reference to CommonActivity; if it is null, showAlertPush throws a
     * NullPointerException, which handlePushMessage catches.
     */
    private void callShowAlertPush(Context context, String content){

        final AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.TITLE_OK, content, "OK", true);
        final CommonActivity commonActivity = (CommonActivity) Utils.activityContext;
        commonActivity.showAlertPush(context, alertDialogHandler);
    }


    /**
     * Needs trip as an int, time in seconds since the epoch (getDate multiplies by 1000), and
     * from_name and to_name strings; any missing key jumps to the JSONException branch and no
     * dialog appears.
     */
    private void callShowAlertDriverReservationPush(Context context, JSONObject jsonObject){

        try {

            // Read with getInt and widened to long; being effectively final, it can be captured by
            // the anonymous handler below.
            long trip = jsonObject.getInt("trip");
            Long time = jsonObject.getLong("time");
            String from_name = jsonObject.getString("from_name");
            String to_name = jsonObject.getString("to_name");
            TimeManager timeManager = new TimeManager();
            Date d = timeManager.getDate(time);
            String timeStr = timeManager.timeStr(d);
            String dateStr = timeManager.dateStr(d);
            final CommonActivity commonActivity = (CommonActivity) Utils.activityContext;

            // bottom button 클릭시 동작
            final AlertDialogDriverReservationPushHandler alertDialogDriverReservationPushHandler = new AlertDialogDriverReservationPushHandler(commonActivity.getResources().getString(R.string.reserve), timeStr, dateStr, from_name, to_name, commonActivity.getResources().getString(R.string.reserve), true) {
                @Override
                public void bottomButton() {
                    // Runs only when the driver taps the bottom button, accepting the trip id
                    // taken from this payload.
                    commonActivity.accept(trip);
                }
            };
            commonActivity.showAlertDriverReservationPush(context, alertDialogDriverReservationPushHandler);

        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    public void handlePushMessage(Context context, String data) {

        try {

            JSONObject jsonObject = new JSONObject(data);

            // Payloads without custom_content, or with it set to JSON null, are dropped without
            // any dialog.
            if(! jsonObject.isNull("custom_content")) {

                JSONObject customContent = jsonObject.getJSONObject("custom_content");

                // Once custom_content exists, type is required; the comparisons ignore case, so
                // "assign_request" also matches.
                String type = customContent.getString("type");    // push message type
                if(type.equalsIgnoreCase("ASSIGN_REQUEST")){  // 기사 배차 요청

                    callShowAlertDriverReservationPush(context, customContent);

                }else if(type.equalsIgnoreCase("TRIP_ASSIGNED")){  // 기사 배차 완료

                    // The message text is read from the top level of the payload, not from
                    // custom_content.
                    String description = jsonObject.getString("description");
                    callShowAlertPush(context, description);

                }else if(type.equalsIgnoreCase("USER_CANCELED") || type.equalsIgnoreCase("COMPANY_CANCELED")){  // 사전 예약 취소됨

                    String description = jsonObject.getString("description");
                    callShowAlertPush(context, description);
                }

            }

        } catch (JSONException | NullPointerException | WindowManager.BadTokenException e) {
            // One catch covers parse errors, a null activity and a BadTokenException thrown when
            // the dialog's window can no longer be shown.
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

}

/*
 * Handles push-service callbacks using three injected members: the preferences, the notification
 * manager and the push handler. onBind writes the channel id to the deviceToken preference.
 * onMessage checks DriverApplication.isActivityVisible. If an activity is visible, the raw message
 * goes to MyPushMessageHandler. Otherwise a notification is built whose tap carries the message to
 * ScheduleActivityDriver_.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApplication;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's answers. The bind result gives the channel id that the app sends
 * to the server as its device token; a message is shown as a popup while an activity is in
 * front, else as a notification that opens the schedule with the message.
 */
@EReceiver
public class MyPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MyPushMessageReceiver";
    /**
     * Channel id used on Android 8.0 and later; the channel is named after the app.
     */
    private static final String CHANNEL_ID = "push";
    /**
     * A fixed id, so each new notification replaces the one still shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Pref
    MyPrefs_ myPrefs;

    @SystemService
    NotificationManager notificationManager;

    @Bean
    MyPushMessageHandler myPushMessageHandler;

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        Log.d(TAG, "onBind errorCode=" + errorCode + " channelId=" + channelId);
        // errorCode 0 means the bind succeeded.
        if (errorCode == 0) {
            // Written only on success; a failed bind leaves any token saved earlier unchanged.
            myPrefs.deviceToken().put(channelId);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Log.d(TAG, "onMessage " + message);
        if (DriverApplication.isActivityVisible()) {
            myPushMessageHandler.handlePushMessage(context, message);
        } else {
            showNotification(context, message);
        }
    }

    /**
     * Tapping the notification opens the schedule, which hands "messageData" to the push handler.
     */
    private void showNotification(Context context, String message) {
        String description = "";
        try {
            // optString gives an empty text when the key is missing, and a message that is not
            // JSON also leaves the description empty.
            description = new JSONObject(message).optString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());

        Intent intent = new Intent(context, ScheduleActivityDriver_.class);
        intent.putExtra("messageData", message);
        // Request code 0 is the same every time, and FLAG_UPDATE_CURRENT puts the newest message
        // into the existing pending intent, so a tap opens the schedule with the latest
        // messageData. Recent Android releases require a mutability flag, hence FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values does nothing, so
            // repeating this for every message leaves the channel as it is.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Before Android 8.0 there are no channels, so the builder without a channel id is
            // used.
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(appName)
                .setContentText(description)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}

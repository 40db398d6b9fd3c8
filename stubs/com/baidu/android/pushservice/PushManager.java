// Stand-in for the Baidu push SDK's PushManager: startWork answers the app's push receiver with a bind
// result whose channel id is made once for this install and kept in the stand-in's own
// SharedPreferences; setNotificationBuilder keeps the builders by id.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushManager {

    private static final String PREFS_NAME = "baidu_push_standin";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_USER_ID = "user_id";

    private static final Map<Integer, CustomPushNotificationBuilder> notificationBuilders =
            new HashMap<Integer, CustomPushNotificationBuilder>();

    /**
     * Binds this install and broadcasts the result (PushMessageReceiver.ACTION_RECEIVE) to the app's
     * own package. The app id is the api key the app started with.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String channelId = prefs.getString(KEY_CHANNEL_ID, null);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (channelId == null || userId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CHANNEL_ID, channelId).putString(KEY_USER_ID, userId).commit();
        }

        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey)
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, userId)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId)
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        notificationBuilders.put(id, builder);
    }
}

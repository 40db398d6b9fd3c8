// Stand-in for the Baidu push SDK's PushMessageReceiver: the base of the app's push receiver. It turns
// the push service's broadcasts into the two callbacks the app implements.
//
// Broadcasts it handles (the manifest registers the app's receiver for both actions):
//   ACTION_RECEIVE "com.baidu.android.pushservice.action.RECEIVE": the answer to PushManager.startWork,
//     extras "error_code" (int, 0 = bound), "app_id", "user_id", "channel_id", "request_id" (Strings)
//     -> onBind(context, errorCode, appId, userId, channelId, requestId)
//   ACTION_MESSAGE "com.baidu.android.pushservice.action.MESSAGE": a push message,
//     extras "message" (the payload JSON string), "custom_content" (String, optional)
//     -> onMessage(context, message, customContent)
// Example: context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
//     .putExtra(PushMessageReceiver.EXTRA_MESSAGE, json).setPackage(context.getPackageName()));
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            // A RECEIVE broadcast without an error code is not a successful bind.
            onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, -1),
                    intent.getStringExtra(EXTRA_APP_ID),
                    intent.getStringExtra(EXTRA_USER_ID),
                    intent.getStringExtra(EXTRA_CHANNEL_ID),
                    intent.getStringExtra(EXTRA_REQUEST_ID));
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
                                String channelId, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);
}

/*
 * On each broadcast, sets the parent's preferences, notification manager and push handler from the
 * incoming Context, then hands the broadcast to the parent receiver.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public final class MyPushMessageReceiver_
    extends MyPushMessageReceiver
{


    private void init_(Context context) {
        myPrefs = new MyPrefs_(context);
        notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        myPushMessageHandler = MyPushMessageHandler_.getInstance_(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

}

// Stand-in for the Baidu push SDK's CustomPushNotificationBuilder: keeps the layout, view ids, flags,
// defaults and icons it is given, for PushManager.setNotificationBuilder.
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public final int layoutId;
    public final int iconId;
    public final int titleId;
    public final int textId;

    public int notificationFlags;
    public int notificationDefaults;
    public int statusbarIcon;
    public int layoutDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        notificationDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        layoutDrawable = drawable;
    }
}

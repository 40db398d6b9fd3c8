/*
 * Keeps the Context it was built or rebound with; getInstance_ returns a fresh handler on each
 * call, so handlers share nothing.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;

public final class MyPushMessageHandler_
    extends MyPushMessageHandler
{

    private Context context_;

    private MyPushMessageHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static MyPushMessageHandler_ getInstance_(Context context) {
        return new MyPushMessageHandler_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}

/*
 * Holds one process-wide instance built on the application context, so the singleton never keeps
 * an activity alive. The first call creates it and copies that context into the injected field.
 * The view-change notifier is cleared while building and restored afterwards.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhoneNumberManager_
    extends PhoneNumberManager
{

    private static PhoneNumberManager_ instance_;
    private Context context_;

    private PhoneNumberManager_(Context context) {
        context_ = context;
    }

    public static PhoneNumberManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PhoneNumberManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}

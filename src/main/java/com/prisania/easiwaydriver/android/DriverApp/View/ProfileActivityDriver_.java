/*
 * Extends ProfileActivityDriver so that myPrefs, phoneNumberManager and myListener are set before
 * the parent's onCreate starts. Popup calls are moved onto the main looper. The two alert methods
 * post the parent's version about 3 ms later. popupClose calls the parent directly on the main
 * thread and posts the call otherwise.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.MyPrefs_;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.PhoneNumberManager_;
import com.prisania.easiwaydriver.android.DriverApp.Utils.AlertDialogDriverReservationPushHandler;
import com.prisania.easiwaydriver.android.DriverApp.Utils.MyLocationListener_;

public final class ProfileActivityDriver_
    extends ProfileActivityDriver
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate, so the parent's onCreate and the methods it calls see the
        // three fields already filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        phoneNumberManager = PhoneNumberManager_.getInstance_(this);
        myListener = MyLocationListener_.getInstance_(this);
    }

    @Override
    public void showAlertDriverReservationPush(final Context context, final AlertDialogDriverReservationPushHandler mHandler) {
        // The popup is never shown inside the caller's stack: it is queued on the main looper and
        // shown once the current work there has finished.
        new Handler(Looper.getMainLooper()).postDelayed(() -> ProfileActivityDriver_.super.showAlertDriverReservationPush(context, mHandler), 3L);
    }

    @Override
    public void showAlertPush(final Context context, final AlertDialogHandler mHandler) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> ProfileActivityDriver_.super.showAlertPush(context, mHandler), 3L);
    }

    @Override
    public void popupClose() {
        // Closes at once on the main thread, so callers that close and then open a popup
        // dismiss the old one, not the new one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.popupClose();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> ProfileActivityDriver_.super.popupClose());
        }
    }

}

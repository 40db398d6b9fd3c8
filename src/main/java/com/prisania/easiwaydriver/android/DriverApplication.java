package com.prisania.easiwaydriver.android;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.SharePreferencesUsage;

import org.androidannotations.annotations.EApplication;

/**
 * Keeps whether one of the app's activities is in front (CommonActivity reports onResume and
 * onPause here) and sets up the shared preferences at start.
 */
@EApplication
public class DriverApplication extends Application {

    private static boolean activityVisible;

    /**
     * The push receiver shows a message as a popup while this is true, else as a notification.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void setCrashlyticsInfos(String userId, String email, String name) {
        Crashlytics.setUserIdentifier(userId);
        Crashlytics.setUserEmail(email);
        Crashlytics.setUserName(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharePreferencesUsage.init(getApplicationContext());
    }
}

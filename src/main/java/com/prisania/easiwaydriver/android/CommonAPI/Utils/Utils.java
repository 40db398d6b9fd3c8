package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * The activity created or resumed last (set by CommonActivity).
     */
    public static Context activityContext;

    /**
     * Reads a meta-data value of the application from the manifest; null when missing or on failure.
     */
    public static String getMetaValue(Context context, String metaKey) {
        String apiKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                apiKey = ai.metaData.getString(metaKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiKey;
    }
}

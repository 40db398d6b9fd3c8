package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisania.easiwaydriver.android.R;

/**
 * Singleton over the login preferences file, the one named by R.string.SharedPreferences_file_name
 * that LoginActivityDriver and LandingActivityDriver open directly. init must run first, from the
 * application's onCreate.
 */
public class SharePreferencesUsage {

    private static SharePreferencesUsage instance = null;

    private SharedPreferences pref;

    private SharePreferencesUsage(Context context) {
        pref = context.getSharedPreferences(context.getString(R.string.SharedPreferences_file_name), Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new SharePreferencesUsage(context.getApplicationContext());
    }

    public static synchronized SharePreferencesUsage getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return pref;
    }

    public SharedPreferences.Editor getEditor() {
        return pref.edit();
    }
}

/*
 * Provides the single MyLocationListener instance. getInstance_ builds it once from the
 * application context, and init_ fills the base class's static myPrefs and context, which
 * onReceiveLocation needs. Later calls return that instance and ignore their context.
 */
package com.prisania.easiwaydriver.android.DriverApp.Utils;

import android.content.Context;

import com.prisania.easiwaydriver.android.CommonAPI.Utils.MyPrefs_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyLocationListener_ extends MyLocationListener {
	private Context context_;
	private static MyLocationListener_ instance_;

	private MyLocationListener_(Context context) {
		context_ = context;
	}

	public static MyLocationListener_ getInstance_(Context context) {
		if (instance_ == null) {
			// The notifier is detached while the instance is built and then restored, so
			// construction does not report to the caller's active notifier.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new MyLocationListener_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		myPrefs = new MyPrefs_(context_);
        context = context_;
	}

}

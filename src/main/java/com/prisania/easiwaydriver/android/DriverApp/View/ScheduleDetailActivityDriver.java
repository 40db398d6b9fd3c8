/*
 * Driver version of the schedule detail screen: it marks the user type as driver before the shared
 * base class setup runs.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.os.Bundle;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.ScheduleDetailActivity;

public class ScheduleDetailActivityDriver extends ScheduleDetailActivity {
  private String TAG = "ScheduleDetailActivityDriver";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    userType = USER_TYPE.DRIVER;
    super.onCreate(savedInstanceState);
  }
}

package com.prisania.easiwaydriver.android.CommonAPI.Utils;

/**
 * One cell of the month grid. day is the day of month (1-31), or 0 for the blank cells before the
 * first and after the last day.
 */
public class MonthItem {

    private int day;

    public MonthItem(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }
}

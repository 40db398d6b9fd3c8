/*
 * Builds the cells of one month grid. recalculate turns the month held in mCalendar into a
 * MonthItem array whose length is a multiple of seven. getView renders each cell as a centred
 * TextView. The month steppers move mCalendar first and then rebuild the array, so getCount and
 * getItem follow the new month.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Cells of one month, a week per row starting on Sunday. Starts at the current month;
 * setPreviousMonth / setNextMonth step it (call notifyDataSetChanged afterwards).
 * Blank cells hold a MonthItem with day 0 and show no text.
 */
public class CalendarMonthAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held on day 1 of the shown month by recalculate, so DAY_OF_WEEK gives the column of the
     * first day and adding a month lands on day 1 again.
     */
    private Calendar mCalendar;
    private int curYear;
    private int curMonth; // 0-based, as Calendar.MONTH
    private MonthItem[] items;

    public CalendarMonthAdapter(Context context) {
        mContext = context;
        mCalendar = Calendar.getInstance();
        recalculate();
    }

    private void recalculate() {
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        curYear = mCalendar.get(Calendar.YEAR);
        curMonth = mCalendar.get(Calendar.MONTH);

        // Calendar.SUNDAY is 1, so the first day's column runs from 0 for Sunday to 6 for
        // Saturday.
        int firstColumn = mCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int lastDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds the used cells up to whole weeks. A 31-day month starting on Wednesday has
        // firstColumn 3, so (3 + 31 + 6) / 7 * 7 = 35 cells; a 28-day February starting on Sunday
        // fills exactly 28.
        int cells = (firstColumn + lastDay + 6) / 7 * 7;

        items = new MonthItem[cells];
        for (int i = 0; i < cells; i++) {
            // With firstColumn 3, cells 0 to 2 give days -2 to 0 and cell 34 gives 32; all of
            // these fall outside 1 to lastDay and become day 0.
            int day = i - firstColumn + 1;
            items[i] = new MonthItem(day >= 1 && day <= lastDay ? day : 0);
        }
    }

    public void setPreviousMonth() {
        mCalendar.add(Calendar.MONTH, -1);
        recalculate();
    }

    public void setNextMonth() {
        mCalendar.add(Calendar.MONTH, 1);
        recalculate();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dayView;
        if (convertView == null) {
            dayView = new TextView(mContext);
            dayView.setGravity(Gravity.CENTER);
            // Fixed row height of 40 dp converted to pixels, for example 80 px at density 2.
            int height = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            dayView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            // A recycled cell keeps its size and gravity, so only its text is reset below.
            dayView = (TextView) convertView;
        }

        int day = items[position].getDay();
        dayView.setText(day > 0 ? Integer.toString(day) : "");

        return dayView;
    }
}

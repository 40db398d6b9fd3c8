/*
 * Sets its layout in the constructor, so the seven columns match the seven cells per row that
 * CalendarMonthAdapter builds. The selection listener is read at each click, so it can be set or
 * replaced at any time.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Seven-column month grid backed by a CalendarMonthAdapter. Only taps on real days (day > 0) reach
 * the OnDataSelectionListener; blank cells do nothing.
 */
public class CalendarMonthView extends GridView {

    private OnDataSelectionListener selectionListener;

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Casts the adapter's item, so any adapter set on this grid must return MonthItem
                // objects.
                MonthItem item = (MonthItem) parent.getAdapter().getItem(position);
                if (selectionListener != null && item.getDay() > 0) {
                    selectionListener.onDataSelected(parent, view, position, id);
                }
            }
        });
    }

    /**
     * Passing null stops clicks from being forwarded.
     */
    public void setOnDataSelectionListener(OnDataSelectionListener listener) {
        selectionListener = listener;
    }
}

/*
 * Shows one customer trip as a fixed row. The constructor inflates the history layout into this
 * view, binds the four text views and fills them once through setData. setData can be called again
 * to show another entity in the same row, because it only overwrites text.
 */
package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleHistoryCustomerEntityView extends LinearLayout {
    private RelativeLayout confirmBackground;
    private RelativeLayout locationContainer;
    private RelativeLayout timeContainer;
    private TextView day;
    private TextView time;
    private TextView departure;
    private TextView destination;

    private Context iContext;

    private ScheduleCustomerEntity scheduleCustomerEntity;

    public ScheduleHistoryCustomerEntityView(Context context, ScheduleCustomerEntity scheduleCustomerEntity) {
        super(context);

        iContext = context;
        this.scheduleCustomerEntity = scheduleCustomerEntity;

        LayoutInflater inflater = (LayoutInflater) iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.schedule_history_customer_entity_view, this, true);

        day = (TextView) v.findViewById(R.id.departureDate);
        time = (TextView) v.findViewById(R.id.departureTime);
        departure = (TextView) v.findViewById(R.id.pickUpLocation);
        destination = (TextView) v.findViewById(R.id.destination);

        setData(scheduleCustomerEntity);
    }

    /**
     * Formats booked_at with four SimpleDateFormat instances pinned to a GMT+8:00 zone, so the
     * shown time does not follow the device zone. Month and weekday names follow the default
     * locale.
     */
    public void setData(ScheduleCustomerEntity scheduleCustomerEntity) {
        Date booked_at = scheduleCustomerEntity.getBooked_at();

        //timeShow
        SimpleDateFormat mmmdc_date = new SimpleDateFormat("MMM dd.");
        mmmdc_date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat ddd_date = new SimpleDateFormat("EEE");
        ddd_date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        SimpleDateFormat hhmm_date = new SimpleDateFormat("hh:mm");
        hhmm_date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        SimpleDateFormat a_date = new SimpleDateFormat("a");
        a_date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        // The day reads as abbreviated month, two-digit day and a dot, then a space and the
        // abbreviated weekday.
        day.setText(mmmdc_date.format(booked_at) + " " + ddd_date.format(booked_at));
        // Shows twelve-hour time with the AM/PM marker appended with no space: 21:30 in GMT+8
        // shows as 09:30PM under an English locale.
        time.setText(hhmm_date.format(booked_at) + a_date.format(booked_at));
        // Full addresses are shown as stored, unlike the driver row, which joins a name and a
        // short address.
        departure.setText(scheduleCustomerEntity.getFrom_address());
        destination.setText(scheduleCustomerEntity.getTo_address());
    }
}

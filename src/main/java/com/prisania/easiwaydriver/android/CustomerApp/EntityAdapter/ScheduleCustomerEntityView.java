/*
 * Shows one row of a customer's trip schedule. It inflates schedule_customer_entity_view and,
 * through setData, fills in the trip's booking date and weekday, a 12-hour booking time, the
 * pickup and destination addresses, and a status label. setData can be called again to rebind the
 * same view to another trip.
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

public class ScheduleCustomerEntityView extends LinearLayout{

    private Context iContext;
    private ScheduleCustomerEntity scheduleCustomerEntity;
    private TextView day;
    private TextView time;
    private TextView departure;
    private TextView destination;
    private TextView confirm;

    private RelativeLayout timeContainer;
    private RelativeLayout locationContainer;
    private RelativeLayout confirmBackground;


    public ScheduleCustomerEntityView(Context iContext, ScheduleCustomerEntity scheduleCustomerEntity) {
        super(iContext);
        this.iContext = iContext;
        this.scheduleCustomerEntity = scheduleCustomerEntity;

        LayoutInflater inflater = (LayoutInflater) iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v  = inflater.inflate(R.layout.schedule_customer_entity_view, this, true);

        this.day = (TextView) v.findViewById(R.id.departureDate);
        this.time = (TextView) v.findViewById(R.id.departureTime);
        this.departure = (TextView) v.findViewById(R.id.pickUpLocation);
        this.destination = (TextView) v.findViewById(R.id.destination);
        this.confirm = (TextView) v.findViewById(R.id.confirmText);

        setData(scheduleCustomerEntity);
    }


    public void setData(ScheduleCustomerEntity scheduleCustomerEntity){
        Date d = scheduleCustomerEntity.getBooked_at();
        // All four formatters are fixed to GMT+8, so the shown day and time ignore the device's
        // zone. The month name, weekday and AM/PM marker still come from the default locale.
        SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd.");
        postFormater.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat weekdayFormater = new SimpleDateFormat("EEE");
        weekdayFormater.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat timeFormater = new SimpleDateFormat("hh:mm");
        timeFormater.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat amPmFormater = new SimpleDateFormat("a");
        amPmFormater.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Joins "MMM dd." and the short weekday with one space, giving the month abbreviation, a
        // two-digit day with a trailing dot, and then the weekday.
        day.setText(postFormater.format(d) + " " + weekdayFormater.format(d));

        // "hh" is the 12-hour clock, and the AM/PM marker is appended with no space. An instant at
        // 15:07 in GMT+8 shows as "03:07" followed by the locale's PM marker.
        time.setText( timeFormater.format(d) + amPmFormater.format(d));

        departure.setText(scheduleCustomerEntity.getFrom_address());
        destination.setText(scheduleCustomerEntity.getTo_address());
        // Statuses 0 to 5 each get their own label, and any value above TRIPSTATUS_DRIVING
        // (ARRIVED, both cancels, ERROR) gets end_driving. A negative status matches no branch and
        // leaves the confirm text as it was before.
        if (scheduleCustomerEntity.getStatus() == scheduleCustomerEntity.TRIPSTATUS_PAYING) {
            confirm.setText(getResources().getString(R.string.paying));
        } else if (scheduleCustomerEntity.getStatus() == scheduleCustomerEntity.TRIPSTATUS_PAID) {
            confirm.setText(getResources().getString(R.string.paid));
        } else if (scheduleCustomerEntity.getStatus() == scheduleCustomerEntity.TRIPSTATUS_PENDING) {
            confirm.setText(getResources().getString(R.string.hold_on));
        } else if (scheduleCustomerEntity.getStatus() == scheduleCustomerEntity.TRIPSTATUS_ASSIGNED) {
            confirm.setText(getResources().getString(R.string.driver_confirm));
        } else if (scheduleCustomerEntity.getStatus() == scheduleCustomerEntity.TRIPSTATUS_PICKUP) {
            confirm.setText(getResources().getString(R.string.pickuping));
        } else if (scheduleCustomerEntity.getStatus() == scheduleCustomerEntity.TRIPSTATUS_DRIVING) {
            confirm.setText(getResources().getString(R.string.driving));
        } else if (scheduleCustomerEntity.getStatus() > scheduleCustomerEntity.TRIPSTATUS_DRIVING) {
            confirm.setText(getResources().getString(R.string.end_driving));
        }
    }
}

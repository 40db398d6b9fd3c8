/*
 * Renders one row of the driver's schedule list and picks one of two layouts from the trip status
 * when it is built. A pending trip inflates the history layout, and setHistoryData fills it with
 * pickup and destination panels tinted by city. Any other status inflates the compact layout, and
 * setData fills it, tinting the whole row and showing a status label and an unread marker. Each
 * fill method uses only the child views bound in its own constructor branch, so calling the other
 * method on an instance reaches fields that were never bound.
 */
package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Utils.TimeManager;
import com.prisania.easiwaydriver.android.R;

import java.util.Date;

public class ScheduleDriverEntityView extends LinearLayout {
    private static final String TAG = "ScheduleDriverEntityVie" ;
    private RelativeLayout confirmBackground;
    private RelativeLayout locationContainer;
    private RelativeLayout timeContainer;
    private TextView confirm;
    private TextView day;
    private TextView time;
    private TextView departure;
    private TextView destination;
    private TextView pickTxt;
    private TextView deskTxt;
    private LinearLayout picklocationContainer;
    private LinearLayout deslocationContainer;
    private ImageView pLocation;
    private ImageView dLocation;
    private LinearLayout scheduleBackground;
    private ImageView new_ride;
    private ImageView locationImage;

    private Context iContext;

    private TextView statusName;

    private ScheduleDriverEntity scheduleDriverEntity;

    /**
     * Inflates with attachToRoot true, so the returned v is this LinearLayout and every lookup
     * searches the inflated children. The entity is kept for the lifetime of the row.
     */
    public ScheduleDriverEntityView(Context context, ScheduleDriverEntity scheduleDriverEntity) {
        super(context);

        iContext = context;
        this.scheduleDriverEntity = scheduleDriverEntity;

        LayoutInflater inflater = (LayoutInflater) iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only TRIPSTATUS_PENDING takes the history layout; every other status, including both
        // cancel statuses, takes the compact layout below.
        if(scheduleDriverEntity.getStatus() == ScheduleDriverEntity.TRIPSTATUS_PENDING){
            View v = inflater.inflate(R.layout.schedule_history_driver_entity_view, this, true);

            day = (TextView) v.findViewById(R.id.departureDate);
            time = (TextView) v.findViewById(R.id.departureTime);
            departure = (TextView) v.findViewById(R.id.pickUpLocation);
            destination = (TextView) v.findViewById(R.id.destination);
            picklocationContainer= (LinearLayout)v.findViewById(R.id.picLocationContainer);
            deslocationContainer= (LinearLayout)v.findViewById(R.id.desLocationContainer);
            pLocation = (ImageView) v.findViewById(R.id.plocationImage);
            dLocation = (ImageView) v.findViewById(R.id.dlocationImage);

            setHistoryData(scheduleDriverEntity);
        } else {
            View v = inflater.inflate(R.layout.schedule_driver_entity_view, this, true);

            day = (TextView) v.findViewById(R.id.departureDate);
            departure = (TextView) v.findViewById(R.id.pickUpLocation);
            statusName = (TextView) v.findViewById(R.id.statusName);
            new_ride=(ImageView)v.findViewById(R.id.new_ride);
            scheduleBackground=(LinearLayout)v.findViewById(R.id.backgroundLayout);
            locationImage = (ImageView) v.findViewById(R.id.locationImage);

            setData(scheduleDriverEntity);
        }

    }

    /**
     * Fills a row built with the pending layout. It needs time, destination, both location
     * containers and both icons, which the constructor binds only in the pending branch and which
     * stay null on a compact-layout instance.
     */
    public void setHistoryData(ScheduleDriverEntity scheduleDriverEntity) {
        Date booked_at = scheduleDriverEntity.getBooked_at();

        TimeManager timeManager = new TimeManager(iContext);

        // The date line and the time line both come from the same booked_at value, formatted by
        // TimeManager with this view's context.
        day.setText(timeManager.timeFullStr(booked_at));
        time.setText(timeManager.getTimeAfterStr(booked_at));

        // A null from or to city makes equals throw, and the catch swallows it, so styling stops
        // at that point while the address text below is still set. For example, a null from city
        // leaves both panels with their layout defaults.
        try{
            //setting departure & destination location color
            if (scheduleDriverEntity.getFrom_city().equals("深圳")) {
                picklocationContainer.setBackgroundColor(getResources().getColor(R.color.shenzen));
                pLocation.setBackground(getResources().getDrawable(R.drawable.shenzhen));

            } else {
                picklocationContainer.setBackgroundColor(getResources().getColor(R.color.hongkong));
                pLocation.setBackground(getResources().getDrawable(R.drawable.hongkong));

            }

            // Destination styling is chosen on its own, so a trip from 深圳 to any other city gets
            // the shenzen colour on the pickup panel and the hongkong colour on the destination
            // panel.
            if (scheduleDriverEntity.getTo_city().equals("深圳")) {
                deslocationContainer.setBackgroundColor(getResources().getColor(R.color.shenzen));
                dLocation.setBackground(getResources().getDrawable(R.drawable.shenzhen));
            } else {
                deslocationContainer.setBackgroundColor(getResources().getColor(R.color.hongkong));
                dLocation.setBackground(getResources().getDrawable(R.drawable.hongkong));
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }


        // Name and short address are joined with a newline, so each location shows as two lines;
        // through string concatenation a null part appears as the text null.
        departure.setText(scheduleDriverEntity.getFrom_name() + "\n" + scheduleDriverEntity.getFrom_simple_address());
        destination.setText(scheduleDriverEntity.getTo_name() + "\n" + scheduleDriverEntity.getTo_simple_address());
    }

    /**
     * Fills a compact-layout row. It needs scheduleBackground, locationImage, statusName and
     * new_ride, which the constructor binds only for non-pending statuses. Unlike setHistoryData,
     * it writes no destination or time line.
     */
    public void setData(ScheduleDriverEntity scheduleDriverEntity) {
        Date booked_at = scheduleDriverEntity.getBooked_at();

        TimeManager timeManager = new TimeManager(iContext);

        // A null from city gets the Hong Kong style, as in setHistoryData.
        if ("深圳".equals(scheduleDriverEntity.getFrom_city()))
        {
            scheduleBackground.setBackground(getResources().getDrawable(R.drawable.shenzen_background));
            locationImage.setBackground(getResources().getDrawable(R.drawable.shenzhen));
        } else {
            scheduleBackground.setBackground(getResources().getDrawable(R.drawable.honkong_background));
            locationImage.setBackground(getResources().getDrawable(R.drawable.hongkong));
        }

        day.setText(timeManager.timeFullStr(booked_at));

        departure.setText(scheduleDriverEntity.getFrom_name() + "\n" + scheduleDriverEntity.getFrom_simple_address());

        int status = scheduleDriverEntity.getStatus();

        // A reused row starts as a fresh one: no status text and no unread marker.
        statusName.setText("");
        new_ride.setVisibility(View.GONE);

        // A status with no case here, such as pending when this is called directly, keeps the
        // cleared label and the hidden marker set just above.
        switch (status) {
            case ScheduleDriverEntity.TRIPSTATUS_ASSIGNED:
                statusName.setText(timeManager.getTimeAfterStr(scheduleDriverEntity.getBooked_at()));
                statusName.setVisibility(View.VISIBLE);

                // Looks up the same R.id.new_ride view that the new_ride field already holds,
                // searching this row's children.
                ImageView newRide = (ImageView) findViewById(R.id.new_ride);

                // The marker shows only for an assigned trip that is not yet read; a read trip
                // keeps it hidden.
                if (!scheduleDriverEntity.isRead()) {
                    newRide.setVisibility(View.VISIBLE);
                } else {
                    newRide.setVisibility(View.GONE);
                }

                break;

            // Uses the same unread-marker rule as the assigned case, but the label is a fixed
            // string resource instead of a time.
            case ScheduleDriverEntity.TRIPSTATUS_PICKUP: //picking up
                statusName.setText(R.string.pickuping);

                statusName.setVisibility(View.VISIBLE);

                ImageView newRidePickingup = (ImageView) findViewById(R.id.new_ride);

                if (!scheduleDriverEntity.isRead()) {
                    newRidePickingup.setVisibility(View.VISIBLE);
                } else {
                    newRidePickingup.setVisibility(View.GONE);
                }

                break;


            // Canceled rows keep the new-ride marker hidden.
            case ScheduleDriverEntity.TRIPSTATUS_USERCANCEL: //canceled
            // Both cancel statuses fall through to one shared label.
            case ScheduleDriverEntity.TRIPSTATUS_DRIVERCANCEL: //canceled
                statusName.setText(R.string.schedule_status_canceld);
                statusName.setVisibility(View.VISIBLE);

                break;
        }

    }
}

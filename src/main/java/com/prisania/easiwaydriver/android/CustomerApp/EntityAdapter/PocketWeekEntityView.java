/*
 * Builds a read-only row for one ScheduleDriverEntity and picks one of two layouts by isPocket().
 * Both layouts show the booking time, customer name, from and to addresses and a fare. The pocket
 * layout also shows the booking date and the entity's pocket total. All values are set once in the
 * constructor, and there is no method to rebind the view.
 */
package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Utils.TimeManager;
import com.prisania.easiwaydriver.android.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PocketWeekEntityView extends LinearLayout {

    private static final String TAG = "PocketWeekEntityView";
    private Context iContext;
    private ScheduleDriverEntity scheduleDriverEntity;

    public PocketWeekEntityView(Context iContext, ScheduleDriverEntity scheduleDriverEntity) {
        super(iContext);
        this.iContext = iContext;
        this.scheduleDriverEntity = scheduleDriverEntity;

        LayoutInflater inflater = (LayoutInflater) iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(scheduleDriverEntity.isPocket()) {
            inflater.inflate(R.layout.pocket_day_view, this, true);
            TextView time = (TextView) findViewById(R.id.time);
            TextView name = (TextView) findViewById(R.id.name);
            TextView from = (TextView) findViewById(R.id.from);
            TextView to = (TextView) findViewById(R.id.to);
            TextView fare = (TextView) findViewById(R.id.fare);
            TextView date = (TextView) findViewById(R.id.date);
            TextView fareTotal = (TextView) findViewById(R.id.fareTotal);
            TimeManager tm = new TimeManager();
            time.setText(tm.timeStr(scheduleDriverEntity.getBooked_at()));
            name.setText(scheduleDriverEntity.getCustomer_name());
            from.setText(scheduleDriverEntity.getFrom_address());
            to.setText(scheduleDriverEntity.getTo_address());
            // A USD amount is multiplied by 6.25, any other currency is used as is, and the result
            // is then truncated to an int. For example, 10 USD becomes 62.5, which shows as "62
            // RMB", and 99.9 in any other currency shows as "99 RMB". getPay_currency must be
            // non-null here because equals is called on it.
            float price =scheduleDriverEntity.getPay_amount();
            if(scheduleDriverEntity.getPay_currency().equals("USD")){
                price = (float) (price*6.25);
            }
            fare.setText(String.valueOf((int)price) + " RMB");
            // The date uses a fixed GMT+8 zone, so it does not change with the device's zone.
            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy MM dd");
            postFormater.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            date.setText(postFormater.format(scheduleDriverEntity.getBooked_at()));
            fareTotal.setText(scheduleDriverEntity.getPocketTotal() + " RMB");

        } else {
            inflater.inflate(R.layout.pocket_day_trip_view, this, true);
            TextView time = (TextView) findViewById(R.id.time);
            TextView name = (TextView) findViewById(R.id.name);
            TextView from = (TextView) findViewById(R.id.from);
            TextView to = (TextView) findViewById(R.id.to);
            TextView fare = (TextView) findViewById(R.id.fare);
            TimeManager tm = new TimeManager();
            time.setText(tm.timeStr(scheduleDriverEntity.getBooked_at()));
            name.setText(scheduleDriverEntity.getCustomer_name());
            from.setText(scheduleDriverEntity.getFrom_address());
            to.setText(scheduleDriverEntity.getTo_address());
            // The non-pocket branch appends the raw float with no currency check and no
            // truncation, so 99.9 shows as "99.9 RMB" and 100 shows as "100.0 RMB".
            fare.setText(scheduleDriverEntity.getPay_amount() + " RMB");
        }
    }


}

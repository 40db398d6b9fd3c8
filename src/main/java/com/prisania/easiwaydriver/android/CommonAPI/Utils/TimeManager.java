package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.util.Log;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Time 과 관련된 기능 모음
 */
public class TimeManager extends CommonActivity {
    private static final String TAG = "TimeManager";

    Locale locale = new Locale(getSystemPropertyValue(SYS_LANG), getSystemPropertyValue(SYS_COUNTRY));

    /**
     * Static, so every instance shares the Context from the most recent TimeManager(Context).
     * getTimeAfterStr needs one to have been set.
     */
    private static Context mContext;

    public TimeManager() {

    }

    public TimeManager(Context context){ mContext = context; }

    // 현재 날짜를 알고 싶을 때 - Date 타입으로
    public Date currentDate(){
        Date date = new Date();
        return date;
    }
    // 현재 날짜를 알고 싶을 때 - String 타입으로 ("MMMM d. EE")
    public String currentDateStr(){
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d. EE", locale);
        // The output is fixed to GMT+8 whatever the device zone is, and it is then upper-cased.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(currentDate());
        return dateStr.toUpperCase();
    }
    // timeStamp를 이용하여 Date 타입 만들기
    public Date getDate(Long timestamp){
        Log.v(TAG,"timestamp: " + timestamp);
        // The input is seconds since the epoch: 90 becomes 90000 ms.
        Date date = new Date(timestamp  * 1000L);
        return date;
    }
    // Date 타입을 이용하여 String ("MMMM d. EE") 만들기
    public String dateStr(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d. EE", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr.toUpperCase();
    }
    // Date 타입을 이용하여 String ("MMMM d. EE") 만들기: 시간대 보정 안함
    public String dateStrNObias(Date date){
        // Uses the device's default time zone, so near midnight the day can differ from dateStr.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d. EE", locale);
        String dateStr = sdf.format(date);
        return dateStr.toUpperCase();
    }
    // Date 타입을 이용하여 String ("hh:mm a") 만들기
    public String timeStr(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr.toUpperCase();
    }
    // Date 타입을 이용하여 String ("yy/MM/dd, hh:mm a") 만들기
    public String timeFullStr(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd, hh:mm a", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr.toUpperCase();
    }
    // Date 타입을 이용하여 연도 (Integer) 구하기
    public Integer getYear(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("y", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        // The "y" pattern gives the full year, so it parses to an Integer.
        return Integer.valueOf(dateStr);
    }
    // Date 타입을 이용하여 String (MMMM) 만들기
    public String getMonth(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr.toUpperCase();
    }
    // Date 타입을 이용하여 일 (Integer) 구하기
    public Integer getDay(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("d", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        return Integer.valueOf(dateStr);
    }
    // Date 타입을 이용하여 String ("yyyy-MM-dd'T'HH:mm:ss") 만들기
    public String getTime(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr;
    }
    // Date 타입을 이용하여 String ("yyyy-MM-dd'T'00:00:00'+08:00'") 만들기
    public String getStartTime(Date date){
        // Midnight and the "+08:00" suffix are quoted literals. Only the date part is formatted,
        // in GMT+8, which is why the suffix matches the zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00'+08:00'", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr;
    }
    // Date 타입을 이용하여 String ("yyyy-MM-dd'T'23:59:59'+08:00'") 만들기
    public String getEndTime(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'23:59:59'+08:00'", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr;
    }
    // Date 타입을 이용하여 String ("yyyy-MM-dd'T'00:00:00") 만들기
    public String getStartTimeUTC(Date date){
        // The day boundary is taken in UTC. 03:00 at +08:00 is 19:00 on the previous day in UTC,
        // so the date printed here is one day earlier.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr;
    }
    // Date 타입을 이용하여 String ("yyyy-MM-dd'T'23:59:59") 만들기
    public String getEndTimeUTC(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'23:59:59", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); //using time zone
        String dateStr = sdf.format(date);
        return dateStr;
    }
    // 현재와의 시간 차이를 String 으로 만들기 (지난 일수, 남은 분/시간/일수)
    public String getTimeAfterStr(Date date) {
        String diff = new String();
        Date current = new Date();
        // Positive means the date is in the future.
        long diffInMillisec = date.getTime() - current.getTime();

        if(diffInMillisec < 0){

            // Past dates always show whole days, truncated: 36 hours ago gives 1 and 5 hours ago
            // gives 0.
            int diffOfDays = (int) TimeUnit.MILLISECONDS.toDays(-1 * diffInMillisec);
            diff = mContext.getString(R.string.format_days_before, Integer.toString(diffOfDays));

        }else{

            if (diffInMillisec >= 0 && diffInMillisec < 60 * 60 * 1000) {

                // Under one hour, minutes are truncated: 59 min 59 s gives 59.
                int diffOfMins = (int) TimeUnit.MILLISECONDS.toMinutes(diffInMillisec);
                diff = mContext.getString(R.string.format_in_minutes, Integer.toString(diffOfMins));

            } else if (diffInMillisec >= 60 * 60 * 1000 && diffInMillisec < 24 * 60 * 60 * 1000) {

                // From 1 hour up to 24 hours, hours are truncated: 23 h 50 min gives 23.
                int diffOfHours = (int) TimeUnit.MILLISECONDS.toHours(diffInMillisec);
                diff = mContext.getString(R.string.format_in_hours, Integer.toString(diffOfHours));

            } else {

                // 24 hours or more is shown in whole days: 47 hours gives 1.
                int diffOfDays = (int) TimeUnit.MILLISECONDS.toDays(diffInMillisec);
                diff = mContext.getString(R.string.format_in_days, Integer.toString(diffOfDays));
            }
        }

        return diff;
    }

}

/*
 * Serializable record of one customer trip. It holds the pickup and drop-off addresses and
 * coordinates, the payment method and amount, the booking, start and finish times and positions,
 * the status and cancel reason, and the assigned driver. Status, payment and cancel values are int
 * codes matching the public constants. Scalar fields use plain setters. The driver is built from a
 * JSON object by setDriver, which copies each key only when checkResponse finds it present with a
 * non-null value.
 */
package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleCustomerEntity implements Serializable {

    private long    id;
    private long    user_id;
    private long    driver_id;
    private String  from_address;
    private String  from_name;
    private double  from_latitude;
    private double  from_longitude;
    private String  to_address;
    private String  to_name;
    private double  to_latitude;
    private double  to_longitude;
    private int payment_method;
    private float   pay_amount;
    private Date    booked_at;
    private Date    started_at;
    private double  start_latitude;
    private double  start_longitude;
    private Date    finished_at;
    private double  finish_latitude;
    private double  finish_longitude;
    /**
     * ScheduleCustomerEntityView gives codes 0 to 5 their own labels and treats any value above
     * TRIPSTATUS_DRIVING as finished.
     */
    private int     status;   /* one of TRIPSTATUS_* */
    private int     cancel_reason;
    private boolean read;
    /*trip_cancel_reason*/
    public static final int TRIPCANCEL_USER = 0;        /* user cancel */
    public static final int TRIPCANCEL_NOSHOW = 1;      /* no show */
    public static final int TRIPCANCEL_DELEGATE = 2;    /* delegate */

    /*trip payment*/
    public static final int TRIPPAYMENTL_CASH = 0;          /* cash */
    public static final int TRIPPAYMENTL_CREDITCARD = 1;    /* credit card */
    public static final int TRIPPAYMENTL_ALIPAY = 2;        /* alipay */

    /*trip_status*/
    public static final int TRIPSTATUS_PAYING = 0;          /* paying */
    public static final int TRIPSTATUS_PAID = 1;            /* paid */
    public static final int TRIPSTATUS_PENDING = 2;         /* on hold */
    public static final int TRIPSTATUS_ASSIGNED = 3;        /* driver assigned */
    public static final int TRIPSTATUS_PICKUP = 4;          /* pick up */
    public static final int TRIPSTATUS_DRIVING = 5;         /* driving */
    public static final int TRIPSTATUS_ARRIVED = 6;         /* arrived */
    /**
     * The cancel and error codes sit well above the progress codes 0 to 6, so a "greater than
     * TRIPSTATUS_DRIVING" test matches ARRIVED and all three of these.
     */
    public static final int TRIPSTATUS_USERCANCEL = 100;    /* user cancel */
    public static final int TRIPSTATUS_DRIVERCANCEL = 101;  /* driver cancel */
    public static final int TRIPSTATUS_ERROR = 999;         /* error */

    /**
     * Null until setDriver has been called.
     */
    private DriverInfo driver;

    public DriverInfo getDriver() {
        return driver;
    }

    /**
     * Always replaces driver with a fresh DriverInfo. Each scalar key is copied only when
     * checkResponse accepts it. Heading and rating values are read as double and narrowed to
     * float. If any read throws, the catch below ends the method, but every field copied before
     * that point is kept.
     */
    public void setDriver(JSONObject driverObj) {
        driver = new DriverInfo();
        try {
            if(checkResponse(driverObj, "email")) {
                driver.setEmail(driverObj.getString("email"));
            }
            if(checkResponse(driverObj, "name")) {
                driver.setName(driverObj.getString("name"));
            }
            if(checkResponse(driverObj, "locale")) {
                driver.setLocale(driverObj.getString("locale"));
            }
            if(checkResponse(driverObj, "photo")) {
                driver.setPhoto(driverObj.getString("photo"));
            }
            if(checkResponse(driverObj, "activated")) {
                driver.setActivated(driverObj.getBoolean("activated"));
            }
            if(checkResponse(driverObj, "last_latitude")) {
                driver.setLast_latitude(driverObj.getDouble("last_latitude"));
            }
            if(checkResponse(driverObj, "last_longitude")) {
                driver.setLast_longitude(driverObj.getDouble("last_longitude"));
            }
            if(checkResponse(driverObj, "last_heading")) {
                driver.setLast_heading((float) driverObj.getDouble("last_heading"));
            }
            if(checkResponse(driverObj, "rate_count")) {
                driver.setRate_count((float) driverObj.getDouble("rate_count"));
            }
            if(checkResponse(driverObj, "rate_sum")) {
                driver.setRate_sum((float) driverObj.getDouble("rate_sum"));
            }
            if(checkResponse(driverObj, "hk_license_copy")) {
                driver.setHk_license(driverObj.getString("hk_license_copy"));
            }
            if(checkResponse(driverObj, "cn_license_copy")) {
                driver.setCn_license(driverObj.getString("cn_license_copy"));
            }
            if(checkResponse(driverObj, "id")) {
                driver.setId(driverObj.getString("id"));
            }
            // "Mobiles" is read without a checkResponse guard. If it is missing or is not an
            // array, getJSONArray throws, the scalar fields above are kept, and the "Van" step
            // below is skipped.
            JSONArray mobiles = driverObj.getJSONArray("Mobiles");
            driver.setMobile(mobiles);
            // The van is built only when "Van" is present and non-null; otherwise driver.getVan()
            // stays null.
            if(checkResponse(driverObj, "Van")) {
                driver.setVan(driverObj.getJSONObject("Van"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public long getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(long driver_id) {
        this.driver_id = driver_id;
    }

    public double getFrom_latitude() {
        return from_latitude;
    }

    public void setFrom_latitude(double from_latitude) {
        this.from_latitude = from_latitude;
    }

    public double getFrom_longitude() {
        return from_longitude;
    }

    public void setFrom_longitude(double from_longitude) {
        this.from_longitude = from_longitude;
    }

    public double getTo_latitude() {
        return to_latitude;
    }

    public void setTo_latitude(double to_latitude) {
        this.to_latitude = to_latitude;
    }

    public double getTo_longitude() {
        return to_longitude;
    }

    public void setTo_longitude(double to_longitude) {
        this.to_longitude = to_longitude;
    }

    public int getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public float getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(float pay_amount) {
        this.pay_amount = pay_amount;
    }

    public Date getBooked_at() {
        return booked_at;
    }

    public void setBooked_at(Date booked_at) {
        this.booked_at = booked_at;
    }

    public Date getStarted_at() {
        return started_at;
    }

    public void setStarted_at(Date started_at) {
        this.started_at = started_at;
    }

    public double getStart_latitude() {
        return start_latitude;
    }

    public void setStart_latitude(double start_latitude) {
        this.start_latitude = start_latitude;
    }

    public double getStart_longitude() {
        return start_longitude;
    }

    public void setStart_longitude(double start_longitude) {
        this.start_longitude = start_longitude;
    }

    public Date getFinished_at() {
        return finished_at;
    }

    public void setFinished_at(Date finished_at) {
        this.finished_at = finished_at;
    }

    public double getFinish_latitude() {
        return finish_latitude;
    }

    public void setFinish_latitude(double finish_latitude) {
        this.finish_latitude = finish_latitude;
    }

    public double getFinish_longitude() {
        return finish_longitude;
    }

    public void setFinish_longitude(double finish_longitude) {
        this.finish_longitude = finish_longitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(int cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getFrom_address() {
        return from_address;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public String getTo_address() {
        return to_address;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    /**
     * Uses the same rule as DriverInfo's check: true only when the key exists and its value does
     * not print as "null", so the string "null" is treated like JSON null. Each value is logged
     * with Log.i under "driver null" or "driver msg". A missing key raises an exception, which is
     * printed, and the method returns false.
     */
    private boolean checkResponse(JSONObject object, String key){
        boolean res = false;
        try {
            Object msg = object.get(key);
            if (msg.toString().equals("null")) {
                Log.i("driver null", msg.toString());
            }else{
                Log.i("driver msg", msg.toString());
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}

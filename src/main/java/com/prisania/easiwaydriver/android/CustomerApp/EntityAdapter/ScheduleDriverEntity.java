/*
 * Holds one scheduled trip (route coordinates and addresses, payment, timestamps, customer and
 * driver details, a status code) as a Serializable value object. Lombok generates its accessors,
 * and the class adds getters that round the fare and fall back on the start time, plus checks that
 * sort status codes into cancelled and arrived groups.
 */
package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Lombok skips any accessor already written by name, so the hand-written getPay_amount and
 * getFinished_at below replace the generated ones.
 */
@Data
public class ScheduleDriverEntity implements Serializable {

    // core field
    private long id;
    private long user_id;
    private double from_latitude;
    private double from_longitude;
    private double to_latitude;
    private double to_longitude;
    private int payment_method; // 0 : cash , 1 : creditcard , 2 : alipay
    private float pay_amount;
    private String pay_currency;
    private Date booked_at;
    private Date started_at;
    private double start_latitude;
    private double start_longitude;
    private Date finished_at;
    private double finish_latitude;
    private double finish_longitude;
    /**
     * Holds one of the TRIPSTATUS_ codes below; isCancel and arrived read only this field.
     */
    private int status;
    /**
     * Takes one of the TRIPCANCEL_ codes.
     */
    private int cancel_reason;
    private boolean read;
    private String from_address;
    private String to_address;
    private String from_simple_address;
    private String to_simple_address;
    private String from_name;
    private String to_name;
    private String customer_name;
    private String customer_phone;
    private String to_city;
    private String from_city;
    private String note;
    private String member_count;
    private String driver;
    private long driver_id;
    private boolean pocket = false;
    private String pocketTotal;


    public static final int TRIPPAYMENTL_CASH = 0;
    public static final int TRIPPAYMENTL_CREDITCARD = 1;
    public static final int TRIPPAYMENTL_ALIPAY = 2;

    public static final int TRIPCANCEL_USER = 0;
    public static final int TRIPCANCEL_NOSHOW = 1;
    public static final int TRIPCANCEL_DELEGATE = 2;

    public static final int TRIPSTATUS_ERROR = 999;
    public static final int TRIPSTATUS_PAYING = 0;
    public static final int TRIPSTATUS_PAID = 1;
    public static final int TRIPSTATUS_PENDING = 2;
    public static final int TRIPSTATUS_ASSIGNED = 3;
    public static final int TRIPSTATUS_PICKUP = 4;
    public static final int TRIPSTATUS_DRIVING = 5;
    public static final int TRIPSTATUS_ARRIVED = 6;
    //cancelled by user
    public static final int TRIPSTATUS_USERCANCEL = 100;
    //cancelled by driver
    public static final int TRIPSTATUS_DRIVERCANCEL = 101;

    /**
     * The cast truncates toward zero, so a stored 12.9 returns 12 and -3.7 returns -3.
     */
    public int getPay_amount() {
        return (int) pay_amount;
    }


    public Date getFinished_at() {
        // An unfinished trip reports its start time instead, and the result is null when both
        // times are unset.
        return finished_at == null ? started_at : finished_at;
    }

    public boolean isCancel() {
        return status == TRIPSTATUS_DRIVERCANCEL || status == TRIPSTATUS_USERCANCEL;
    }


    /**
     * True for the PAYING, PAID and ARRIVED codes.
     */
    public boolean arrived() {
        // Because int fields default to 0 (PAYING), a new instance whose status was never set
        // counts as arrived.
        return status == TRIPSTATUS_PAYING || status == TRIPSTATUS_PAID || status == TRIPSTATUS_ARRIVED;
    }
}

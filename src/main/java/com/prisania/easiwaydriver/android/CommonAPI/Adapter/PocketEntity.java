package com.prisania.easiwaydriver.android.CommonAPI.Adapter;

import java.util.Date;

import lombok.Data;

/**
 * One week row of the monthly pocket: its start and end, the total fare and whether it is the
 * current week.
 */
@Data
public class PocketEntity {

    private Date start;
    private Date end;
    private String fare;
    private boolean thisWeek;

    public PocketEntity(Date start, Date end, String total) {
        this.start = start;
        this.end = end;
        this.fare = total;
    }
}

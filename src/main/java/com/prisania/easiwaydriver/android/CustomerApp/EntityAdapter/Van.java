package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import java.io.Serializable;

import lombok.Data;

/**
 * The van of a driver, filled by DriverInfo.setVan.
 */
@Data
public class Van implements Serializable {

    private String id;
    private String number_cn;
    private String number_hk;
    private String gps_id;
    private String year;
    private String maker;
    private String model;
}

/*
 * Holds one driver's profile, last known position, rating totals, licence strings, van and phone
 * numbers as a Serializable bean. Most fields are filled through plain setters. The phone list and
 * the van are built from org.json input instead: setMobile reads each element's "phone" value, and
 * setVan copies only the keys that checkResponse reports as present with a non-null value.
 */
package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfo implements Serializable {

    private String id;
    private double  last_latitude;
    private double last_longitude;
    private String email;
    private String name;
    private String locale;
    private String photo;
    private boolean activated;
    private float  last_heading;
    /**
     * Rating is kept as a raw count and a raw sum; this class computes no average from them.
     */
    private float rate_count;
    private float rate_sum;
    private String  hk_license;
    private String  cn_license;
    private Van van;
    /**
     * Stays null until setMobile receives a non-empty array.
     */
    private String[] mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLast_latitude() {
        return last_latitude;
    }

    public void setLast_latitude(double last_latitude) {
        this.last_latitude = last_latitude;
    }

    public double getLast_longitude() {
        return last_longitude;
    }

    public void setLast_longitude(double last_longitude) {
        this.last_longitude = last_longitude;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public float getLast_heading() {
        return last_heading;
    }

    public void setLast_heading(float last_heading) {
        this.last_heading = last_heading;
    }

    public float getRate_count() {
        return rate_count;
    }

    public void setRate_count(float rate_count) {
        this.rate_count = rate_count;
    }

    public float getRate_sum() {
        return rate_sum;
    }

    public void setRate_sum(float rate_sum) {
        this.rate_sum = rate_sum;
    }

    public String getHk_license() {
        return hk_license;
    }

    public void setHk_license(String hk_license) {
        this.hk_license = hk_license;
    }

    public String getCn_license() {
        return cn_license;
    }

    public void setCn_license(String cn_license) {
        this.cn_license = cn_license;
    }

    public String[] getMobile() {
        return mobile;
    }

    /**
     * Sizes the array to the input and fills slot i from element i's "phone" string. An empty
     * array leaves mobile unchanged, so it stays null if it was never set. An element that is not
     * an object, or has no "phone", hits the empty catch and leaves a null slot while the length
     * still matches the input: [{"phone":"a"},{}] gives a length-2 array whose second slot is
     * null. A null argument throws NullPointerException at the first length call.
     */
    public void setMobile(JSONArray mobiles) {
        if(mobiles.length() >0) {
            mobile = new String[mobiles.length()];
            for( int i =0 ; i < mobiles.length(); i++) {

                try {
                    JSONObject mobileObject = mobiles.getJSONObject(i);
                    mobile[i]= mobileObject.getString("phone");
                } catch (JSONException e) {

                }
            }
        }
    }
    /**
     * Always replaces van with a fresh Van first, so earlier van data is dropped even if every key
     * below is skipped. A null vanObject makes each checkResponse return false, leaving an empty
     * Van. An exception from any getString stops the remaining keys, but keeps the ones already
     * copied.
     */
    public void setVan(JSONObject vanObject) {
        van = new Van();
        try {
            if (checkResponse(vanObject, "id")) {
                van.setId(vanObject.getString("id"));
            }
            if (checkResponse(vanObject, "number_china")) {
                van.setNumber_cn(vanObject.getString("number_china"));
            }
            if (checkResponse(vanObject, "number_hongkong")) {
                van.setNumber_hk(vanObject.getString("number_hongkong"));
            }
            if (checkResponse(vanObject, "gps_id")) {
                van.setGps_id(vanObject.getString("gps_id"));
            }
            if (checkResponse(vanObject, "year")) {
                van.setYear(vanObject.getString("year"));
            }
            if (checkResponse(vanObject, "maker")) {
                van.setMaker(vanObject.getString("maker"));
            }
            if (checkResponse(vanObject, "model")) {
                van.setModel(vanObject.getString("model"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null until setVan has been called.
     */
    public Van getVan() {
        return van;
    }

    /**
     * Returns true only when the key exists and its value does not print as "null". Both
     * JSONObject.NULL and the literal string "null" count as absent. A missing key or a null
     * object raises an exception inside get, which is caught and printed, and the method returns
     * false.
     */
    private boolean checkResponse(JSONObject object, String key){
        boolean res = false;
        try {
            Object msg = object.get(key);
            if (msg.toString().equals("null")) {
                return res;
            }
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}

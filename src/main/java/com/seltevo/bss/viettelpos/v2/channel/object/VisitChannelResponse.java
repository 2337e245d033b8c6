/*
 * A serializable holder filled through setters. Position and times are strings and are kept as
 * received. status is an int defaulting to 0, so an object whose status is never set reads as not
 * yet visited.
 */
package com.seltevo.bss.viettelpos.v2.channel.object;

import java.io.Serializable;

/** A channel to visit on a day of the calendar: code, name, address, position; status 0 not yet visited, 1 visited. */
public class VisitChannelResponse implements Serializable {
    /**
     * Holds the channel's code named in the description above.
     */
    private String staffCode;
    private String name;
    private String address;
    /**
     * Latitude and longitude are text and must be parsed before any map or distance use.
     */
    private String latitude;
    private String longitude;
    private int status;
    /**
     * Kept as text; not parsed here.
     */
    private String visitTime;


    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }
}

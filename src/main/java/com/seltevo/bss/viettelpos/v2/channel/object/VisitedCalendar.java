package com.seltevo.bss.viettelpos.v2.channel.object;

import java.io.Serializable;

/** A day of the visits done (pos2_getPosPlanVisitChannel): the visits made that day. */
public class VisitedCalendar implements Serializable {
    private String dateTime;
    private String times;


    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}

/*
 * A plain serializable holder filled field by field through its setters. The counts are ints, so a
 * value that is never set stays 0, while the names and updatedDate stay null. Being Serializable,
 * it can be put into a Bundle or an Intent as it is.
 */
package com.seltevo.bss.viettelpos.v2.channel.object;

import java.io.Serializable;

/** One channel type of the visit dashboard (pos2_getPosVisitDashboardData): its channels (codes) and visits (times), target and done; counted while its row is ticked (each is, as the answer brings it). */
public class ChannelTypeDashboard implements Serializable {
    private String channelType;
    private String channelTypeName;
    /**
     * Counts channels, whereas targetTimes counts visits; the two are unrelated numbers and are
     * never checked against each other here.
     */
    private int targetCodes;
    private int targetTimes;
    private int visitedCodes;
    private int visitedTimes;
    /**
     * Kept as the text received; it is not parsed or validated here.
     */
    private String updatedDate;
    /**
     * The only field with a non-default start value, so a type is left out only after
     * setSelected(false).
     */
    private boolean selected = true;


    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelTypeName() {
        return channelTypeName;
    }

    public void setChannelTypeName(String channelTypeName) {
        this.channelTypeName = channelTypeName;
    }

    public int getTargetCodes() {
        return targetCodes;
    }

    public void setTargetCodes(int targetCodes) {
        this.targetCodes = targetCodes;
    }

    public int getTargetTimes() {
        return targetTimes;
    }

    public void setTargetTimes(int targetTimes) {
        this.targetTimes = targetTimes;
    }

    public int getVisitedCodes() {
        return visitedCodes;
    }

    public void setVisitedCodes(int visitedCodes) {
        this.visitedCodes = visitedCodes;
    }

    public int getVisitedTimes() {
        return visitedTimes;
    }

    public void setVisitedTimes(int visitedTimes) {
        this.visitedTimes = visitedTimes;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

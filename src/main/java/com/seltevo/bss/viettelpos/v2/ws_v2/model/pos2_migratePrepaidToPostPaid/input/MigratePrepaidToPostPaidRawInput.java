/*
 * Write-only carrier of the migration values. It has setters but no getters, and Simple XML reads
 * the fields directly when it writes them. Coordinates are strings rather than numbers, so their
 * format is whatever text the caller sets.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_migratePrepaidToPostPaid.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The migration to carry out: the transaction its resources were locked in, the trace code of the
 * line, the subscriber, and where the staff member is. A null field is left out.
 */
@Root(name = "migratePrepaidToPostPaidInput")
@XStreamAlias("migratePrepaidToPostPaidInput")
public class MigratePrepaidToPostPaidRawInput {
    @Element(name = "transId", required = false)
    private String transId;

    @Element(name = "traceCode", required = false)
    private String traceCode;

    @Element(name = "subId", required = false)
    private String subId;

    /**
     * Latitude and longitude are independent optional elements, and nothing requires that both be
     * set.
     */
    @Element(name = "latitude", required = false)
    private String latitude;

    @Element(name = "longitude", required = false)
    private String longitude;

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

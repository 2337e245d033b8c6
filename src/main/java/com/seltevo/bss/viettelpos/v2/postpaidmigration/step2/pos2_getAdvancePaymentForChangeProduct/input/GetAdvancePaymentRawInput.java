/*
 * Carries the fields of a change to be priced as plain settable strings, sent exactly as set and
 * never checked. Its fields match ChangeProductRawInput one for one, differing only in the root
 * element name. A caller can therefore fill both from the same values, and the change priced here
 * is the change described there.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_getAdvancePaymentForChangeProduct.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The change of a postpaid line: the trace code of the change (once answered), the line (subId,
 * isdn), the kind of change (changeType: "1" plan, "2" device, "3" both), the new plan
 * (newOfferId) and the reason, the serial (IMEI) of the device sold with it, and the bonus points
 * the customer pays with (bpoint). A null field is left out.
 */
@Root(name = "getAdvancePaymentInput")
@XStreamAlias("getAdvancePaymentInput")
public class GetAdvancePaymentRawInput {
    /**
     * Omitted while null; set it only when the caller already holds a trace code for this change.
     */
    @Element(name = "traceCode", required = false)
    private String traceCode;

    @Element(name = "subId", required = false)
    private String subId;

    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "changeType", required = false)
    private String changeType;

    @Element(name = "newOfferId", required = false)
    private String newOfferId;

    @Element(name = "reasonId", required = false)
    private String reasonId;

    /**
     * Not tied to changeType here: a serial set with any change type is sent as given.
     */
    @Element(name = "deviceSerial", required = false)
    private String deviceSerial;

    /**
     * Passed as a string the caller formats; no range or sign is checked here.
     */
    @Element(name = "bpoint", required = false)
    private String bpoint;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setNewOfferId(String newOfferId) {
        this.newOfferId = newOfferId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setBpoint(String bpoint) {
        this.bpoint = bpoint;
    }
}

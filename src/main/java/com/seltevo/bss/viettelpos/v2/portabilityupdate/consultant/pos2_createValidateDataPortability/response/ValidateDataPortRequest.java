/*
 * Response bean that XStream maps from a return element, holding a consultant request identifier
 * as a string and a numeric request id.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("return")
public class ValidateDataPortRequest {
    private String consultantRequestId;
    /**
     * Boxed Long, so a request id that was never set stays null rather than 0.
     */
    private Long requestId;

    public String getConsultantRequestId() {
        return consultantRequestId;
    }

    public void setConsultantRequestId(String consultantRequestId) {
        this.consultantRequestId = consultantRequestId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }
}

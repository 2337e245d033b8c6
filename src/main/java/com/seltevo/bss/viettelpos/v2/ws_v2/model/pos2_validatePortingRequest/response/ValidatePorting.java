/*
 * Has getters only and no annotations, so whatever fills it must match the field names exactly,
 * such as custName and requestEmail. Fields absent from the answer stay null. Because it is
 * Serializable, a filled instance can be stored or passed along whole.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_validatePortingRequest.response;

import java.io.Serializable;

/**
 * What the back office answers when it has validated the customer of a port-in request
 * (pos2_validatePortingRequest, and pos2_validatePortingRequestNew of the update flow): the
 * request (portingRequestId, portabilityType "01" prepaid / "02" postpaid), the customer's
 * document and name, and the e-mail and phone given in the request, which the next screen
 * offers as the contact data.
 */
public class ValidatePorting implements Serializable {
    private String portingRequestId;
    private String portabilityType;
    private String dni;
    private String custName;
    private String requestEmail;
    private String requestPhone;

    public String getPortingRequestId() {
        return portingRequestId;
    }

    /**
     * Compare portabilityType as a string, since it is kept as text such as "01" and never parsed
     * to a number.
     */
    public String getPortabilityType() {
        return portabilityType;
    }

    public String getDni() {
        return dni;
    }

    public String getCustName() {
        return custName;
    }

    public String getRequestEmail() {
        return requestEmail;
    }

    public String getRequestPhone() {
        return requestPhone;
    }
}

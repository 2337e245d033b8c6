/*
 * Carries the port-in details through the order screens as an intent extra. The four entered
 * values are fixed at construction. The porting request id starts as null and is set later through
 * its setter.
 */
package com.seltevo.bss.viettelpos.v2.order.make_request.object;

import java.io.Serializable;

/** The port-in of an MNP order request: DNI, number, operator, payment method and the port-in request opened. */
public class MnpInformation implements Serializable {
    private final String dni;
    private final String portNumber;
    private final String operator;
    private final String paidType;
    /**
     * Stays null until it is set, and MakeOrderMnpActivity refuses to send the order while it is
     * null.
     */
    private Long portingRequestId;

    public MnpInformation(String dni, String portNumber, String operator, String paidType) {
        this.dni = dni;
        this.portNumber = portNumber;
        this.operator = operator;
        this.paidType = paidType;
    }

    public String getDni() {
        return dni;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public String getOperator() {
        return operator;
    }

    public String getPaidType() {
        return paidType;
    }

    public Long getPortingRequestId() {
        return portingRequestId;
    }

    public void setPortingRequestId(Long portingRequestId) {
        this.portingRequestId = portingRequestId;
    }
}

/*
 * Carries one porting request between the service answer and the screens, and is Serializable so
 * it can travel whole as an extra. All ids are kept as strings, so a numeric id is converted when
 * it is set.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListPortingRequest.response;

import java.io.Serializable;

/**
 * A port-in request (an item of pos2_getListPortingRequest, and what the consultation screens
 * build and hand on in the extra PORTING_REQUEST): the customer (dni, custName, contactPhone,
 * email), the number to bring over (portNumber) from its operator, the kind of line
 * (portabilityType "01" prepaid, "02" postpaid), the back office's ids of the request
 * (portingRequestId, requestId) and where it stands (status such as "01_ACCEPTED", with its
 * statusDescription, stateCode and errorMessage).
 */
public class PortingRequest implements Serializable {
    /**
     * portingRequestId and requestId are separate ids kept side by side; neither is derived from
     * the other here.
     */
    private String portingRequestId;
    private String requestId;
    private String dni;
    private String custName;
    private String contactPhone;
    private String email;
    private String portNumber;
    /**
     * Stored as text, so the leading zero of "01" and "02" is kept.
     */
    private String portabilityType;
    private String serviceType;
    /**
     * This field and the ones after it have no setters, so on a request that a screen builds
     * through the setters they all stay null.
     */
    private String transferorServiceType;
    private String sourceOperator;
    private String operatorName;
    private String productCode;
    private String nameReason;
    private String namePromotion;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    private String createDate;
    private String status;
    private String statusDescription;
    private String stateCode;
    private String errorMessage;

    public String getPortingRequestId() {
        return portingRequestId;
    }

    public void setPortingRequestId(String portingRequestId) {
        this.portingRequestId = portingRequestId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * A bare null argument does not compile, because both the String and the Long overloads match
     * it; cast it to choose one.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** The request's id as the consultation answers it (ValidateDataPortRequest: a number). */
    public void setRequestId(Long requestId) {
        // Converts through String.valueOf, so 1234L is stored as "1234", and a null Long stays
        // null instead of becoming the text "null".
        this.requestId = requestId == null ? null : String.valueOf(requestId);
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    public String getPortabilityType() {
        return portabilityType;
    }

    public void setPortabilityType(String portabilityType) {
        this.portabilityType = portabilityType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getTransferorServiceType() {
        return transferorServiceType;
    }

    public String getSourceOperator() {
        return sourceOperator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getNameReason() {
        return nameReason;
    }

    public String getNamePromotion() {
        return namePromotion;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

/*
 * Carries annotations for two serializers: XStream and Simple XML both name the root
 * createConsultantRequestInput, and Simple XML writes each field as an element of the same name.
 * Token and language are copied from Session when the object is constructed, not when it is
 * written, so build it only after sign-in and after any language change. The other fields come
 * only from the setters, and the class has no getters.
 */
package com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.pos2_createValidateDataPortability.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The consultation of a port-in: the customer (DNI, name), the number to port and the operator and
 * payment method it has there, the plan type it comes to (portabilityType "01" prepaid, "02"
 * postpaid), the contact, and the trace code of the steps so far; the session's token and language
 * go with them. A null value is left out.
 */
@XStreamAlias("createConsultantRequestInput")
@Root(name = "createConsultantRequestInput")
public class CreateValidateDataPortRequestRawInput {
    /**
     * Read once at construction. An object built before a new sign-in keeps sending the older
     * token.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    /**
     * Stays null unless setTraceCode is called, and then the element is omitted.
     */
    @Element(name = "traceCode", required = false)
    private String traceCode;

    @Element(name = "dni", required = false)
    private String dni;

    @Element(name = "custName", required = false)
    private String custName;

    @Element(name = "isdn", required = false)
    private String isdn;

    @Element(name = "sourceOperatorCode", required = false)
    private String sourceOperatorCode;

    @Element(name = "sourcePaymentMethod", required = false)
    private String sourcePaymentMethod;

    /**
     * Takes the same two codes as the kind of line in PortingObject.
     */
    @Element(name = "portabilityType", required = false)
    private String portabilityType;

    @Element(name = "contactName", required = false)
    private String contactName;

    @Element(name = "contactPhone", required = false)
    private String contactPhone;

    @Element(name = "email", required = false)
    private String email;

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public void setSourceOperatorCode(String sourceOperatorCode) {
        this.sourceOperatorCode = sourceOperatorCode;
    }

    public void setSourcePaymentMethod(String sourcePaymentMethod) {
        this.sourcePaymentMethod = sourcePaymentMethod;
    }

    public void setPortabilityType(String portabilityType) {
        this.portabilityType = portabilityType;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

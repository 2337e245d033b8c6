/*
 * One payload shared by the order requests, each of which sets only what it needs. OrderSearch
 * sets function and its filters, and StaffAndStatus.update sets the order, note, status, staff,
 * type and action. Every element is optional, so unset fields are left out of the XML entirely.
 * Being Serializable, the object can also travel in a Bundle or Intent.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.search.pos2_searchOrder.input;

import java.io.Serializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** An order request's values sent to the order operations: which order (orderId, orderCode), the search filters, the action and what it changes. */
@Root(name = "orderInput")
public class OrderInput implements Serializable {
    /**
     * Identifies the order in an update, together with orderCode; a search leaves it null.
     */
    @Element(name = "orderId", required = false)
    private String orderId;
    @Element(name = "orderCode", required = false)
    private String orderCode;
    /**
     * The search filter that OrderSearch fills from its dni argument. It is separate from the dni
     * element, and setting one does not fill the other.
     */
    @Element(name = "idNo", required = false)
    private String idNo;
    /**
     * Serves as a filter in a search and as the new status in an update, depending on the request
     * it travels in.
     */
    @Element(name = "status", required = false)
    private String status;
    /**
     * In a search it filters by staff; in an update it names the staff member assigned, and
     * ManagementOrderUpdatePresenter leaves it null.
     */
    @Element(name = "staffCode", required = false)
    private String staffCode;
    @Element(name = "note", required = false)
    private String note;
    /**
     * In an update, "2" means an assignment and any other value a progress update. StaffAndStatus
     * derives action from it, so setting type and action separately could make them disagree.
     */
    @Element(name = "type", required = false)
    private String type;
    /**
     * Holds assignStaff or updateProgress as set by StaffAndStatus.update; search requests leave
     * it null.
     */
    @Element(name = "action", required = false)
    private String action;
    @Element(name = "contactName", required = false)
    private String contactName;
    @Element(name = "contactPhone", required = false)
    private String contactPhone;
    @Element(name = "custName", required = false)
    private String custName;
    /**
     * Kept apart from idNo; the shown search never sets it.
     */
    @Element(name = "dni", required = false)
    private String dni;
    @Element(name = "email", required = false)
    private String email;
    @Element(name = "isdn", required = false)
    private String isdn;
    @Element(name = "sourceOperatorCode", required = false)
    private String sourceOperatorCode;
    @Element(name = "traceCode", required = false)
    private String traceCode;
    @Element(name = "sourcePaymentMethod", required = false)
    private String sourcePaymentMethod;
    @Element(name = "portabilityType", required = false)
    private String portabilityType;
    /**
     * Picks which order list a search returns, for example "management.order" for the orders to
     * deliver; update requests leave it null.
     */
    @Element(name = "function", required = false)
    private String function;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getSourceOperatorCode() {
        return sourceOperatorCode;
    }

    public void setSourceOperatorCode(String sourceOperatorCode) {
        this.sourceOperatorCode = sourceOperatorCode;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    public String getSourcePaymentMethod() {
        return sourcePaymentMethod;
    }

    public void setSourcePaymentMethod(String sourcePaymentMethod) {
        this.sourcePaymentMethod = sourcePaymentMethod;
    }

    public String getPortabilityType() {
        return portabilityType;
    }

    public void setPortabilityType(String portabilityType) {
        this.portabilityType = portabilityType;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}

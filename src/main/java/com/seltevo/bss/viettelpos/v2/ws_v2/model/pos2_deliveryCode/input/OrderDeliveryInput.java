/*
 * Carries the delivery of one order as the orderInput element that Simple XML writes: plain string
 * fields with getters and setters, plus a list of extra request items. Every element is optional,
 * so a field left null is simply omitted and the caller decides what the service receives. Because
 * the class is Serializable, it can also go through standard Java serialization, which then
 * requires every RequestOrderAdditional in the list to be serializable too.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_deliveryCode.input;

import java.io.Serializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.seltevo.bss.viettelpos.v2.order.order_management.object.RequestOrderAdditional;
import java.util.List;
import org.simpleframework.xml.ElementList;

/** The delivery of an order: the SIM serial given, the DNI photo, the code the customer got, the note and where. */
@Root(name = "orderInput")
public class OrderDeliveryInput implements Serializable {
    /**
     * Identifies the order being delivered; all the other fields describe that one delivery.
     */
    @Element(name = "orderId", required = false)
    private String orderId;
    @Element(name = "deliveryCode", required = false)
    private String deliveryCode;
    @Element(name = "deliveryNote", required = false)
    private String deliveryNote;
    /**
     * Kept as a string, so the number is sent exactly as it was entered.
     */
    @Element(name = "isdn", required = false)
    private String isdn;
    @Element(name = "serialSim", required = false)
    private String serialSim;
    /**
     * The photo travels as a string, so an image must be encoded to text before it is set, and a
     * large image makes the request body large.
     */
    @Element(name = "dniImage", required = false)
    private String dniImage;
    /**
     * This type code and the next are passed through as given; this class neither checks nor maps
     * them.
     */
    @Element(name = "activeType", required = false)
    private String activeType;
    @Element(name = "requestOrderType", required = false)
    private String requestOrderType;
    /**
     * Coordinates are strings, so formatting and precision are up to the caller; nothing here
     * parses them.
     */
    @Element(name = "lat", required = false)
    private String lat;
    @Element(name = "lng", required = false)
    private String lng;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public String getIsdn() {
        return isdn;
    }

    public void setIsdn(String isdn) {
        this.isdn = isdn;
    }

    public String getSerialSim() {
        return serialSim;
    }

    public void setSerialSim(String serialSim) {
        this.serialSim = serialSim;
    }

    public String getDniImage() {
        return dniImage;
    }

    public void setDniImage(String dniImage) {
        this.dniImage = dniImage;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getRequestOrderType() {
        return requestOrderType;
    }

    public void setRequestOrderType(String requestOrderType) {
        this.requestOrderType = requestOrderType;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
    /**
     * Inline list: each RequestOrderAdditional is written as its own element directly under
     * orderInput, with no wrapping element. A null or empty list writes no entries.
     */
    @ElementList(name = "lstReqOrderAdd", inline = true, required = false)
    private List<RequestOrderAdditional> lstReqOrderAdd;

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in the
     * request.
     */
    public void setLstReqOrderAdd(List<RequestOrderAdditional> lstReqOrderAdd) {
        this.lstReqOrderAdd = lstReqOrderAdd;
    }

    public List<RequestOrderAdditional> getLstReqOrderAdd() {
        return lstReqOrderAdd;
    }
}

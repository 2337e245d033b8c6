/*
 * The constructor fixes the order and customer fields. The photo and coordinates are optional
 * extras set afterwards through their setters, and any left null are omitted from
 * updateOrderInforInput.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateOrderInfor;

import java.io.Serializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The new customer data of an order, with the DNI photo and where it was taken. */
@Root(name = "updateOrderInforInput")
public class UpdateOrderInforRawInput implements Serializable {
    /**
     * A primitive, so it is never null and is always written. An order built with id 0 sends 0
     * rather than leaving the element out.
     */
    @Element(name = "orderId", required = false)
    private long orderId;
    @Element(name = "idNo", required = false)
    private String idNo;
    @Element(name = "fullName", required = false)
    private String fullName;
    @Element(name = "contactNumber", required = false)
    private String contactNumber;
    @Element(name = "email", required = false)
    private String email;

    public UpdateOrderInforRawInput(long orderId, String idNo, String fullName, String contactNumber, String email) {
        this.orderId = orderId;
        this.idNo = idNo;
        this.fullName = fullName;
        this.contactNumber = contactNumber;
        this.email = email;
    }
    @Element(name = "dniImage", required = false)
    private String dniImage;
    /**
     * lat and lng are text, so the caller formats them. For example, String.valueOf(-12.0464) is
     * sent as -12.0464.
     */
    @Element(name = "lat", required = false)
    private String lat;
    @Element(name = "lng", required = false)
    private String lng;

    public void setDniImage(String dniImage) {
        this.dniImage = dniImage;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}

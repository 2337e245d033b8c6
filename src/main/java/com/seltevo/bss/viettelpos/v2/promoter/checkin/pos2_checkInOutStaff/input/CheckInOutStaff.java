/*
 * Carries a staff check-in or check-out request as a write-only bean. Callers fill it through
 * setters, and the XML serializer reads the fields directly through their @Element annotations,
 * because there are no getters. The place goes out as two strings, latitudeY and longitudeX,
 * passed on without parsing.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkInOutStaff.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The check-in or check-out of a staff member (checkType "1" in, "2" out) with the place it was
 * made; every element is optional and left out when null.
 */
@Root(name = "checkInOutStaff")
@XStreamAlias("checkInOutStaff")
public class CheckInOutStaff {
    @Element(name = "idNo", required = false)
    private String idNo;

    @Element(name = "idType", required = false)
    private String idType;

    @Element(name = "checkType", required = false)
    private String checkType;

    @Element(name = "latitudeY", required = false)
    private String latitudeY;

    /**
     * The Java field and setter are spelled longtitudeX, but the element written is longitudeX.
     * Renaming the field leaves the XML unchanged, while editing the annotation name changes it.
     */
    @Element(name = "longitudeX", required = false)
    private String longtitudeX;

    @Element(name = "objectType", required = false)
    private String objectType;

    @Element(name = "staffManagerId", required = false)
    private Long staffManagerId;

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setLatitudeY(String latitudeY) {
        this.latitudeY = latitudeY;
    }

    public void setLongtitudeX(String longtitudeX) {
        this.longtitudeX = longtitudeX;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setStaffManagerId(Long staffManagerId) {
        this.staffManagerId = staffManagerId;
    }
}

/*
 * Carries the check-in or check-out to be stored, with the same elements as
 * ValidateCheckInOutInput, or those of CheckInOutStaff plus the image and minus staffManagerId. It
 * is filled through setters, wrapped by SaveCheckInOutStaffRawData and sent under the
 * pos2_saveCheckInOutStaff code.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_saveCheckInOutStaff.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The check-in or check-out to save after the fingerprint was validated, with the fingerprint image
 * (Base64) and the place; every element is optional and left out when null.
 */
@Root(name = "saveCheckInOutStaff")
@XStreamAlias("saveCheckInOutStaff")
public class SaveCheckInOutStaff {
    /**
     * The fingerprint image travels as one Base64 text element, so a large image makes a large
     * request body.
     */
    @Element(name = "base64Image", required = false)
    private String base64Image;

    @Element(name = "idNo", required = false)
    private String idNo;

    @Element(name = "idType", required = false)
    private String idType;

    @Element(name = "checkType", required = false)
    private String checkType;

    @Element(name = "latitudeY", required = false)
    private String latitudeY;

    /**
     * The element is longitudeX while the field and setter are spelled longtitudeX.
     */
    @Element(name = "longitudeX", required = false)
    private String longtitudeX;

    @Element(name = "objectType", required = false)
    private String objectType;

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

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
}

/*
 * Carries a check-in or check-out to be validated before it is saved: the person, the fingerprint
 * image, the check type and the place. Callers fill it through setters, and the serializer reads
 * it through the field annotations. Unlike the other check classes, its field and setter use the
 * spelling longitudeX, which matches the element.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateCheckInOut.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The check-in or check-out to validate before it is made: document, fingerprint image (Base64),
 * check type and place; every element is optional and left out when null.
 */
@Root(name = "validateCheckInOutInput")
@XStreamAlias("validateCheckInOutInput")
public class ValidateCheckInOutInput {
    @Element(name = "base64Image", required = false)
    private String base64Image;

    /**
     * A free string that is not checked here; whatever is set is written as is.
     */
    @Element(name = "checkType", required = false)
    private String checkType;

    @Element(name = "idNo", required = false)
    private String idNo;

    @Element(name = "idType", required = false)
    private String idType;

    /**
     * The coordinates are strings, so their format and precision are whatever the caller produces.
     */
    @Element(name = "latitudeY", required = false)
    private String latitudeY;

    @Element(name = "longitudeX", required = false)
    private String longitudeX;

    @Element(name = "objectType", required = false)
    private String objectType;

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setLatitudeY(String latitudeY) {
        this.latitudeY = latitudeY;
    }

    public void setLongitudeX(String longitudeX) {
        this.longitudeX = longitudeX;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
}

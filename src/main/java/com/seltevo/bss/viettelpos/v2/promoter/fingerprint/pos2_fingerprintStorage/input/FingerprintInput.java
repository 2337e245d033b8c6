/*
 * Carries a captured fingerprint and the person it belongs to. The caller fills it through the
 * setters and places it into FingerprintStorageRawData, where Simple XML writes each field as a
 * child of fingerprintInput. All values are strings, so the image must already be Base64 text and
 * the type codes already in text form when set.
 */
package com.seltevo.bss.viettelpos.v2.promoter.fingerprint.pos2_fingerprintStorage.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The fingerprint (Base64 image) to store for a person: document, object type, name and phone
 * number; every element is optional and left out when null.
 */
@Root(name = "fingerprintInput")
@XStreamAlias("fingerprintInput")
public class FingerprintInput {
    /**
     * The whole encoded image goes in this one element, so its size sets the size of the request
     * body.
     */
    @Element(name = "base64Image", required = false)
    private String base64Image;

    @Element(name = "idType", required = false)
    private String idType;

    @Element(name = "idNo", required = false)
    private String idNo;

    @Element(name = "objectType", required = false)
    private String objectType;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "phoneNumber", required = false)
    private String phoneNumber;

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No setter checks its value; what the caller passes is sent as is.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

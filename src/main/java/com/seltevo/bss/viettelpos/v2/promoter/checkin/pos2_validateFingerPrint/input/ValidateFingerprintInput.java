/*
 * Carries a fingerprint to check for the person given by idNo, idType and staffCode. It is filled
 * through setters and written by the serializer from its field annotations, with the root element
 * named fingerprintInput rather than after the class.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_validateFingerPrint.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The fingerprint (Base64 image) to check against the document and staff code; isLogin "1" marks a
 * validation made at sign-in. Every element is optional and left out when null.
 */
@Root(name = "fingerprintInput")
@XStreamAlias("fingerprintInput")
public class ValidateFingerprintInput {
    @Element(name = "base64Image", required = false)
    private String base64Image;

    @Element(name = "idNo", required = false)
    private String idNo;

    @Element(name = "idType", required = false)
    private String idType;

    @Element(name = "staffCode", required = false)
    private String staffCode;

    /**
     * A plain string flag sent as set. Leaving it null omits the element, so the sign-in marker
     * appears only when a caller sets it.
     */
    @Element(name = "isLogin", required = false)
    private String isLogin;

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}

/*
 * Holds the DNI lookup sent to pos2_getPromotionCodeByDni inside GetPromotionCodeFromDniRawData.
 */
package com.seltevo.bss.viettelpos.v2.promotion.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The input of pos2_getPromotionCodeByDni: the session's token and the customer's DNI.
 */
@Root(name = "getPromotionCodeByDniInput")
public class GetPromotionCodeByDniInput {
    /**
     * This is copied from Session.token when the object is built, so a token changed afterwards is
     * not seen by this input.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    @Element(name = "dni", required = false)
    private String dni;

    public void setDni(String dni) {
        this.dni = dni;
    }
}

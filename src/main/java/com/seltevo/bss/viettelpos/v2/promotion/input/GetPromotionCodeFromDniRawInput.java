/*
 * Request for pos2_getPromotionCodeByDni; the presenter attaches its raw data before sending.
 */
package com.seltevo.bss.viettelpos.v2.promotion.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the promotions of a DNI: web service code pos2_getPromotionCodeByDni.
 */
public class GetPromotionCodeFromDniRawInput extends Input {
    public GetPromotionCodeFromDniRawInput() {
        super();
        setWscode("pos2_getPromotionCodeByDni");
    }
}

/*
 * Wraps a GetPromotionCodeByDniInput as the body of pos2_getPromotionCodeByDni, written by Simple
 * XML under the ws:getPromotionCodeByDni root, to be set as a request's raw data.
 */
package com.seltevo.bss.viettelpos.v2.promotion.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_getPromotionCodeByDni: the input under getPromotionCodeByDniInput.
 */
@Root(name = "ws:getPromotionCodeByDni")
public class GetPromotionCodeFromDniRawData extends RawData {
    @Element(name = "getPromotionCodeByDniInput", required = false)
    private GetPromotionCodeByDniInput getPromotionCodeByDniInput;

    public void setGetPromotionCodeByDniInput(GetPromotionCodeByDniInput getPromotionCodeByDniInput) {
        this.getPromotionCodeByDniInput = getPromotionCodeByDniInput;
    }
}

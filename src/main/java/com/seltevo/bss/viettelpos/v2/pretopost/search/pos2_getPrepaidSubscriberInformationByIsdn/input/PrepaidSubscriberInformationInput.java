/*
 * Constructor-only subclass of Input: the web service code is set once, so a new instance only
 * needs its raw data through setRawData.
 */
package com.seltevo.bss.viettelpos.v2.pretopost.search.pos2_getPrepaidSubscriberInformationByIsdn.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;

/**
 * Request of the prepaid line of a number, whose web service code is fixed to
 * "pos2_getPrepaidSubscriberInformationByIsdn" at construction.
 */
public class PrepaidSubscriberInformationInput extends Input {
    public PrepaidSubscriberInformationInput() {
        super();
        setWscode("pos2_getPrepaidSubscriberInformationByIsdn");
    }
}

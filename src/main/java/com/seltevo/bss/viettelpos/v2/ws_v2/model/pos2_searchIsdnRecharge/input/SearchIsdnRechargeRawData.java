/*
 * Places the number lookup under ws:searchIsdnRecharge. This wrapper carries no token itself,
 * because SearchIsdnRechargeRawInput holds token and location inside searchIsdnRechargeInput.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_searchIsdnRecharge: the number looked up and the captcha answered, under
 * searchIsdnRechargeInput.
 */
@Root(name = "ws:searchIsdnRecharge")
@XStreamAlias("ws:searchIsdnRecharge")
public class SearchIsdnRechargeRawData extends RawData {
    /**
     * When the input is null, Simple XML omits searchIsdnRechargeInput, and the request then goes
     * out without a token or a number.
     */
    @Element(name = "searchIsdnRechargeInput", required = false)
    private SearchIsdnRechargeRawInput input;

    public SearchIsdnRechargeRawInput getInput() {
        return input;
    }

    public void setInput(SearchIsdnRechargeRawInput input) {
        this.input = input;
    }
}

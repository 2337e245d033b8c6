/*
 * Request body of the operation. Both the Simple XML and the XStream annotations name the same
 * element, so either serializer writes ws:searchActiveButNotRechargeIsdn.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Raw data of pos2_searchActiveButNotRechargeIsdn: the date range, under
 * searchActiveButNotRechargeIsdnInput.
 */
@Root(name = "ws:searchActiveButNotRechargeIsdn")
@XStreamAlias("ws:searchActiveButNotRechargeIsdn")
public class SearchActiveButNotRechargeIsdnRawData extends RawData {
    /**
     * required = false lets Simple XML read a body that has no inner input element; the field then
     * stays null.
     */
    @Element(name = "searchActiveButNotRechargeIsdnInput", required = false)
    private SearchActiveButNotRechargeIsdnRawInput searchIsdnInput;

    public SearchActiveButNotRechargeIsdnRawInput getSearchIsdnInput() {
        return searchIsdnInput;
    }

    public void setSearchIsdnInput(SearchActiveButNotRechargeIsdnRawInput searchIsdnInput) {
        this.searchIsdnInput = searchIsdnInput;
    }
}

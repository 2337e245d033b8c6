/*
 * XStream reads the return element into this holder and gathers its appParam children into one
 * list.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.object.AppParam;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Answer of pos2_getAppParam, read from the whole return element (WS_TYPE.LIST): the parameters,
 * one appParam element each; null when there is none.
 */
@XStreamAlias("return")
public class AppParamResponse {
    /**
     * Implicit list: appParam elements sit directly under return, with no wrapper, and are added
     * in document order.
     */
    @XStreamImplicit(itemFieldName = "appParam")
    private List<AppParam> listApParam;

    public List<AppParam> getListApParam() {
        return listApParam;
    }
}

/*
 * Maps a return element to a list of AppParams. Because of XStreamImplicit, each appParams child
 * is added to the list directly, with no wrapping list element.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParamsSM.response;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParamsSM.object.AppParams;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.List;

@XStreamAlias("return")
public class GetAppParamsSMResponse implements Serializable {
    @XStreamAlias("appParams")
    @XStreamImplicit
    List<AppParams> appParams;

    public List<AppParams> getAppParams() {
        return appParams;
    }

    public void setAppParams(List<AppParams> appParams) {
        this.appParams = appParams;
    }
}

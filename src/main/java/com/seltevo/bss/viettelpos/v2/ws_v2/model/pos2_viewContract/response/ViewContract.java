package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The contract of pos2_viewContract (the answer's return element): the address of the PDF the
 * contract screen downloads and shows.
 */
@XStreamAlias("return")
public class ViewContract implements Serializable {
    @XStreamAlias("link")
    private String link;

    public String getLink() {
        return link;
    }
}

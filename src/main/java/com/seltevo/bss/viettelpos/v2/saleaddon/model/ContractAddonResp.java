/*
 * Both values are filled through AddonGateway.child, so a child missing from the answer gives ""
 * rather than null.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.model;

/**
 * The answer of viewContractAddon: the transaction opened for the sale and the link of its
 * contract PDF.
 */
public class ContractAddonResp {
    private String transId;
    private String link;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

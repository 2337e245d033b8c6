/*
 * Pairs an operation code with its raw data; subclasses fix the code in their constructors.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The gateway's Input: the operation to run (wscode) and its raw data.
 */
@Root(name = "Input")
public class Input {
    /**
     * Both elements are required, so Simple XML will not write an Input whose wscode or rawData is
     * null.
     */
    @Element(name = "wscode")
    private String wscode;

    /**
     * The instance's subclass decides the children, and Simple XML adds the class attribute that
     * ServiceHelper strips.
     */
    @Element(name = "rawData")
    private RawData rawData;

    public String getWscode() {
        return wscode;
    }

    public void setWscode(String wscode) {
        this.wscode = wscode;
    }

    public RawData getRawData() {
        return rawData;
    }

    public void setRawData(RawData rawData) {
        this.rawData = rawData;
    }
}

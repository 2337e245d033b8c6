/*
 * An XStream model of a return element, read by alias into two text fields.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The answer of an operation that only tells whether it was done: its errorCode ("0" done) and
 * description.
 */
@XStreamAlias("return")
public class ResponseCommon implements Serializable {
    /**
     * The code is kept as text, so a success check compares it with the string "0". An absent
     * element leaves the field null.
     */
    @XStreamAlias("errorCode")
    private String errorCode;

    @XStreamAlias("description")
    private String description;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

/*
 * Carries the session values and the date range of the request. Both serializers write the same
 * element names. Each field is optional, so the request can still be built when a value is unset.
 */
package com.seltevo.bss.viettelpos.v2.checkrecharge.pos2_searchActiveButNotRechargeIsdn.input;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The range of activation dates (dd/MM/yyyy, both days included) of the numbers asked for; the
 * session's token and language go with it.
 */
@Root(name = "searchActiveButNotRechargeIsdnInput")
@XStreamAlias("searchActiveButNotRechargeIsdnInput")
public class SearchActiveButNotRechargeIsdnRawInput {
    /**
     * Read from Session when the object is created, so an instance made before a new login keeps
     * the old token.
     */
    @Element(name = "token", required = false)
    private String token = Session.token;

    /**
     * Likewise captured at creation, so a later change of language does not reach an existing
     * instance.
     */
    @Element(name = "location", required = false)
    private String location = Session.codeLanguage;

    /**
     * Both dates are plain strings, and nothing here checks the format or that fromDate is not
     * after endDate.
     */
    @Element(name = "fromDate", required = false)
    private String fromDate;

    @Element(name = "endDate", required = false)
    private String endDate;

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}

package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The signed-in staff member's general information and that of their staff manager. Read with
 * WS_TYPE.OBJECT: the return tags are stripped, so the answer's return element must hold these
 * fields inside one viewGeneralInformation element.
 */
@XStreamAlias("viewGeneralInformation")
public class ViewGeneralInformation implements Serializable {
    @XStreamAlias("staffCode")
    private String staffCode;

    @XStreamAlias("fullName")
    private String fullName;

    @XStreamAlias("idType")
    private String idType;

    @XStreamAlias("idNo")
    private String idNo;

    @XStreamAlias("tel")
    private String tel;

    @XStreamAlias("referAddress")
    private String referAddress;

    @XStreamAlias("staffManagerName")
    private String staffManagerName;

    @XStreamAlias("staffManagerIdType")
    private String staffManagerIdType;

    @XStreamAlias("staffManagerIdNo")
    private String staffManagerIdNo;

    @XStreamAlias("staffManagerTel")
    private String staffManagerTel;

    public String getStaffCode() {
        return staffCode;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getTel() {
        return tel;
    }

    public String getReferAddress() {
        return referAddress;
    }

    public String getStaffManagerName() {
        return staffManagerName;
    }

    public String getStaffManagerIdType() {
        return staffManagerIdType;
    }

    public String getStaffManagerIdNo() {
        return staffManagerIdNo;
    }

    public String getStaffManagerTel() {
        return staffManagerTel;
    }
}

/*
 * Filled by XStream from the staffInfor element, which sets the fields directly because the class
 * has getters only. A missing child element leaves its field null, so check staffId for null
 * before unboxing it.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_staffInfor.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * One staff member's information as the staffInfor element of the answer: the check-in screen
 * shows the code and name of the staff member found and sends the id as the staff manager.
 */
@XStreamAlias("staffInfor")
public class StaffInfor implements Serializable {
    @XStreamAlias("staffId")
    private Long staffId;

    @XStreamAlias("staffCode")
    private String staffCode;

    @XStreamAlias("staffName")
    private String staffName;

    public Long getStaffId() {
        return staffId;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public String getStaffName() {
        return staffName;
    }
}

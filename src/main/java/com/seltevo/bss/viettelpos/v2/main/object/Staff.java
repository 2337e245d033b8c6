package com.seltevo.bss.viettelpos.v2.main.object;

import java.io.Serializable;

/**
 * The staff member behind the signed-in user, as the login answer gives it.
 */
public class Staff implements Serializable {
    private Long staffId;
    private String staffCode;

    public Staff(Long staffId, String staffCode) {
        this.staffId = staffId;
        this.staffCode = staffCode;
    }

    public Long getStaffId() {
        return staffId;
    }

    public String getStaffCode() {
        return staffCode;
    }
}

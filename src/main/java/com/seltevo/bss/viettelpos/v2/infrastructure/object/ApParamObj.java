/*
 * An immutable triple of type, name and value read from one ap_param row. The fields are final and
 * set once with no checks, so NULLs from the table come through as null.
 */
package com.seltevo.bss.viettelpos.v2.infrastructure.object;

/**
 * A setting of the back office kept in the local table ap_param.
 */
public class ApParamObj {
    private final String parType;
    private final String parName;
    private final String parValue;

    public ApParamObj(String parType, String parName, String parValue) {
        this.parType = parType;
        this.parName = parName;
        this.parValue = parValue;
    }

    public String getParType() {
        return parType;
    }

    public String getParName() {
        return parName;
    }

    public String getParValue() {
        return parValue;
    }
}

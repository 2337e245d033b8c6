/*
 * Immutable row of the promoter_paper table as PromoterDal builds it. toString returns the label,
 * so a spinner adapter shows each paper directly.
 */
package com.seltevo.bss.viettelpos.v2.promoter.common;

/**
 * An identity document a promoter or staff member can be registered with: its type code
 * (1 DNI, 2 CE, 4 PP, 7 PTP …), its short code and the label shown.
 */
public class PromoterPaper {
    /**
     * The type code is held as the stored text, for example "1" for DNI.
     */
    private final String idType;
    private final String code;
    private final String valueDisplay;

    public PromoterPaper(String idType, String code, String valueDisplay) {
        this.idType = idType;
        this.code = code;
        this.valueDisplay = valueDisplay;
    }

    public String getIdType() {
        return idType;
    }

    public String getCode() {
        return code;
    }

    public String getValueDisplay() {
        return valueDisplay;
    }

    /** What a spinner of papers shows. */
    @Override
    public String toString() {
        return valueDisplay;
    }
}

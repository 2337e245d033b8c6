/*
 * XStream fills the fields from the lstOperator element. There are no setters or constructor
 * arguments, so the values come only from deserialization.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.objects;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * An operator a number can be ported from (an item lstOperator of pos2_getListOperator): its code
 * (numeric, what a porting request carries as the source operator) and its name.
 */
@XStreamAlias("lstOperator")
public class Operator implements Serializable {
    /**
     * Each alias matches the element name, so a field can be renamed in Java without breaking the
     * XML mapping.
     */
    @XStreamAlias("operatorCode")
    private String operatorCode;

    @XStreamAlias("operatorName")
    private String operatorName;

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }
}

/*
 * Asks for the check-in state of one person, given by document number, document type and object
 * type, with an optional staff manager. Callers fill it through setters, and only the XML
 * serializer reads it.
 */
package com.seltevo.bss.viettelpos.v2.promoter.checkin.pos2_checkStatusOfUser.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Whose check-in status is asked for: the document, the object type and the staff manager; every
 * element is optional and left out when null.
 */
@Root(name = "checkStatusOfUser")
@XStreamAlias("checkStatusOfUser")
public class CheckStatusOfUser {
    @Element(name = "idNo", required = false)
    private String idNo;

    @Element(name = "idType", required = false)
    private String idType;

    @Element(name = "objectType", required = false)
    private String objectType;

    /**
     * This is a boxed Long, so an unset manager stays null and the element is left out rather than
     * written as 0.
     */
    @Element(name = "staffManagerId", required = false)
    private Long staffManagerId;

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setStaffManagerId(Long staffManagerId) {
        this.staffManagerId = staffManagerId;
    }
}

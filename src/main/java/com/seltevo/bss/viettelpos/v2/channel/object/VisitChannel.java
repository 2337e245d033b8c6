/*
 * A serializable holder of four strings set from the answer. visit and target are text, so
 * comparing them as numbers needs parsing.
 */
package com.seltevo.bss.viettelpos.v2.channel.object;

import java.io.Serializable;

/** A channel of the visit dashboard's detail: its code, name, visits done and visits planned (target). */
public class VisitChannel implements Serializable {
    private String code;
    private String name;
    /**
     * Kept as text like target, so a value such as "3" against "5" must be converted before it can
     * be compared.
     */
    private String visit;
    private String target;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}

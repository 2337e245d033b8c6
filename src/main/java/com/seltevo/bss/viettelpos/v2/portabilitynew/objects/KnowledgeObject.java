/*
 * Holds a statement's id and text, both fixed at construction, plus a ticked flag. The flag is the
 * only state that changes afterwards.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.objects;

import java.io.Serializable;

/**
 * One statement of the declaration of knowledge the customer of a port-in accepts (a knowledge
 * element of pos2_getKnowledge), and whether it is ticked on the screen.
 */
public class KnowledgeObject implements Serializable {
    private String id;
    private String content;
    /**
     * Starts false. It is set by the adapter, either from the terms box or from a click on the
     * row.
     */
    private boolean checked;

    public KnowledgeObject(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Top element of the request payload, written as ws:viewContractMigration by both Simple XML and
 * XStream, wrapping one inner input object.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:" + "viewContractMigration")
@XStreamAlias("ws:" + "viewContractMigration")
public class ViewContractMigrationRawData extends RawData {
    /**
     * getInput and setInput read and write this field, and on the wire it appears as the
     * changeSimInput child element.
     */
    @Element(name = "changeSimInput")
    ViewContractMigrationRawInput changeSimInput;

    public ViewContractMigrationRawInput getInput() {
        return changeSimInput;
    }

    public void setInput(ViewContractMigrationRawInput changeSimInput) {
        this.changeSimInput = changeSimInput;
    }

}

/*
 * Wraps the Input in the gateway's operation element; it is fixed at construction, as InputBody
 * is.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "web:gwOperation")
public class InputOperation {
    @Element(name = "Input")
    private Input input;

    public InputOperation(Input input) {
        this.input = input;
    }
}

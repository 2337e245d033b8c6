/*
 * Places the operation element inside the SOAP body. It is set only in the constructor and has no
 * getter.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soapenv:Body")
public class InputBody {
    @Element(name = "web:gwOperation")
    private InputOperation operation;

    public InputBody(InputOperation operation) {
        this.operation = operation;
    }
}

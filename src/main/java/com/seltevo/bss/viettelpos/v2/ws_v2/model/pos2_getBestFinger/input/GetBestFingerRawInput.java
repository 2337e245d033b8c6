/*
 * Immutable pair of document number and device MAC address, set only through the constructor and
 * written by Simple XML as the children of getBestFingerInput.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBestFinger.input;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The document whose best fingers are asked, and the device. */
@Root(name = "getBestFingerInput")
public class GetBestFingerRawInput {
    @Element(name = "dni", required = false)
    private String dni;
    @Element(name = "macAddress", required = false)
    private String macAddress;

    /**
     * Either value may be null; that element is then left out.
     */
    public GetBestFingerRawInput(String dni, String macAddress) {
        this.dni = dni;
        this.macAddress = macAddress;
    }
}

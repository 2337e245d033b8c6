/*
 * Holds the handset values that Simple XML writes as previewAgreementHandsetInput, all fixed by
 * the single constructor. With no setters, a changed handset needs a new object.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_previewAgreementHandset.input;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The handset the agreement is for: its model and name, IMEI and serial, and the price it is sold
 * at. A null field is left out.
 */
@Root(name = "previewAgreementHandsetInput")
@XStreamAlias("previewAgreementHandsetInput")
public class PreviewAgreementHandsetRawInput {
    @Element(name = "handsetModel", required = false)
    private String handsetModel;

    @Element(name = "handsetImei", required = false)
    private String handsetImei;

    @Element(name = "handsetSeri", required = false)
    private String handsetSeri;

    /**
     * A Long rather than a long, so a null price leaves the element out instead of sending 0. For
     * example, 1500L is written as 1500.
     */
    @Element(name = "priceSale", required = false)
    private Long priceSale;

    @Element(name = "handsetName", required = false)
    private String handsetName;

    /**
     * Model, IMEI and serial are all Strings, so swapping two arguments still compiles. Keep the
     * order model, IMEI, serial, price, name.
     */
    public PreviewAgreementHandsetRawInput(String handsetModel, String handsetImei, String handsetSeri, Long priceSale,
                                           String handsetName) {
        this.handsetModel = handsetModel;
        this.handsetImei = handsetImei;
        this.handsetSeri = handsetSeri;
        this.priceSale = priceSale;
        this.handsetName = handsetName;
    }
}

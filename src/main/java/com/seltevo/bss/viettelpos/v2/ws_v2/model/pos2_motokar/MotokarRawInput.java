/*
 * Carries the licence scan from capture to the motokar request as plain fields that XStream writes
 * under their alias names. XStream reads and writes fields directly, so the fields still reach the
 * XML even though only tituda and plate have getters. The setters are the only way callers fill
 * the rest.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_motokar;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The input of pos2_motokar (element motokarInput): the fields read from the licence's barcode (the
 * whole text in rawData), the client's DNI and the photo of the licence's back side (JPEG,
 * Base64).
 */
@XStreamAlias("motokarInput")
public class MotokarRawInput {
    /**
     * A field that is never set stays null, and XStream then writes no element for it instead of
     * an empty one.
     */
    @XStreamAlias("rawData")
    private String rawData;
    @XStreamAlias("index")
    private String index;
    @XStreamAlias("motor")
    private String motor;
    @XStreamAlias("serial")
    private String serial;
    @XStreamAlias("tituda")
    private String tituda;
    @XStreamAlias("plate")
    private String plate;
    @XStreamAlias("province")
    private String province;
    @XStreamAlias("ownerDni")
    private String ownerDni;
    @XStreamAlias("titulo")
    private String titulo;
    @XStreamAlias("marca")
    private String marca;
    @XStreamAlias("zona")
    private String zona;
    @XStreamAlias("customerDni")
    private String customerDni;
    /**
     * Base64 text grows by four characters for every three bytes of the photo. For example, a
     * 300000-byte JPEG becomes 400000 characters in the request.
     */
    @XStreamAlias("image")
    private String image;

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTituda() {
        return tituda;
    }

    public void setTituda(String tituda) {
        this.tituda = tituda;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setOwnerDni(String ownerDni) {
        this.ownerDni = ownerDni;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setZona(String zona) {
        this.zona = zona;
    }

    public void setCustomerDni(String customerDni) {
        this.customerDni = customerDni;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

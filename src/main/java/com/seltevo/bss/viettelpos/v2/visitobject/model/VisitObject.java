/*
 * Holds one visit target and travels between screens as an intent extra through Serializable. Only
 * plain getters and setters are present, and no value is checked, so fields hold exactly what was
 * set. The list screen fills id, code, name, shop and position from pos2_getListVisitObject, and
 * the visit fields stay null until set.
 */
package com.seltevo.bss.viettelpos.v2.visitobject.model;

import java.io.Serializable;

/** An object (channel) to visit: code, name, shop, position, and, once visited, what was found (actual), the solution and the three photo names. */
public class VisitObject implements Serializable {
    /**
     * Parsed with Long.parseLong from the answer's id element by the list screen.
     */
    private long id;
    private String objectCode;
    private String objectName;
    private long shopId;
    /**
     * lat and lng are parsed with Double.parseDouble from the answer's lat and lng elements.
     */
    private double lat;
    private double lng;
    /**
     * Like every String field here, this stays null until its setter is called.
     */
    private String actual;
    private String solution;
    private String image1;
    private String image2;
    private String image3;
    private String visitTime;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }
}

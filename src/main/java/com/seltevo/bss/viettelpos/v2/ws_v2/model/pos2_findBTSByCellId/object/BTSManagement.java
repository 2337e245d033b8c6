/*
 * Plain bean for one BTS record, with a getter and setter for every field. It carries no mapping
 * annotations, so whatever fills it goes by the field names themselves.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_findBTSByCellId.object;

import java.io.Serializable;

/** The BTS (cell tower) of a cell id (pos2_findBTSByCellId). */
public class BTSManagement implements Serializable {
    private String btsCode;
    private String btsName;
    /**
     * The cell id the record belongs to, kept as text.
     */
    private String cellId;
    /**
     * Latitude and longitude are strings, so callers must parse them before placing the tower on a
     * map. A malformed value fails there, not here.
     */
    private String latitude;
    private String longitude;


    public String getBtsCode() {
        return btsCode;
    }

    public void setBtsCode(String btsCode) {
        this.btsCode = btsCode;
    }

    public String getBtsName() {
        return btsName;
    }

    public void setBtsName(String btsName) {
        this.btsName = btsName;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}

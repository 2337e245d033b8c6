/*
 * Builds the input of a visit record by hand rather than through annotations. Setters store the
 * values, and toXml writes them as escaped child elements in a fixed order. Strings and the four
 * coordinates are written only once set. The ids and requirePosition are primitives, so they are
 * always written, as 0 or false if never set.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_insertVisitObject.input;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What a visit to an object records (pos2_insertVisitObject): the object, the kind of visit, what
 * was found (actual) and done (solution), the three photos (base64), the position taken (lat, lng),
 * the object's own position (latSystem, lngSystem) when the visit needs it, and the BTS seen.
 */
public class InsertVisitObjectRawInput implements Serializable {
    private String objectCode;
    private String objectName;
    private long visitChannelId;
    private String actual;
    private String solution;
    private long shopId;
    /**
     * Boxed so that a position not taken stays null and is left out. The setters take a primitive
     * double, so once a coordinate is set it can't be cleared back to null.
     */
    private Double lat;
    private Double lng;
    private Double latSystem;
    private Double lngSystem;
    private boolean requirePosition;
    private String btsSignal;
    private String image1;
    private String image2;
    private String image3;

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setVisitChannelId(long visitChannelId) {
        this.visitChannelId = visitChannelId;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLatSystem(double latSystem) {
        this.latSystem = latSystem;
    }

    public void setLngSystem(double lngSystem) {
        this.lngSystem = lngSystem;
    }

    public void setRequirePosition(boolean requirePosition) {
        this.requirePosition = requirePosition;
    }

    public void setBtsSignal(String btsSignal) {
        this.btsSignal = btsSignal;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    /** The input element of the request: the fields given, each escaped. */
    public String toXml() {
        // Returns only the child elements, joined with no enclosing element and no whitespace, so
        // any wrapping element comes from the caller.
        StringBuilder sb = new StringBuilder();
        append(sb, "objectCode", objectCode);
        append(sb, "objectName", objectName);
        append(sb, "visitChannelId", String.valueOf(visitChannelId));
        append(sb, "actual", actual);
        append(sb, "solution", solution);
        append(sb, "shopId", String.valueOf(shopId));
        // Uses the text form of Double, so 21.5 is written as 21.5 but 0.0001 as 1.0E-4, since
        // values below 0.001 switch to scientific notation.
        append(sb, "lat", lat == null ? null : String.valueOf(lat));
        append(sb, "lng", lng == null ? null : String.valueOf(lng));
        append(sb, "latSystem", latSystem == null ? null : String.valueOf(latSystem));
        append(sb, "lngSystem", lngSystem == null ? null : String.valueOf(lngSystem));
        append(sb, "requirePosition", String.valueOf(requirePosition));
        append(sb, "btsSignal", btsSignal);
        append(sb, "image1", image1);
        append(sb, "image2", image2);
        append(sb, "image3", image3);
        return sb.toString();
    }

    /**
     * A null value writes nothing, while an empty string still writes an element such as
     * <actual></actual>. The value is HTML-escaped, so the text A & B is written as <actual>A
     * &amp; B</actual>.
     */
    private static void append(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(TextUtils.htmlEncode(value))
                    .append("</").append(name).append('>');
        }
    }
}

/*
 * Builds SOAP envelopes for the back office gateway and posts them over HTTP. An instance holds an
 * insertion-ordered map of header fields (credentials and the wscode), which
 * buildInputGatewayWithRawData writes as elements ahead of the operation's raw data. The static
 * builders make a fresh instance for each call, so their fields never mix; the instance builders
 * add to the caller's own map. sendRequest posts an envelope to the configured back office address
 * and parseGWResponse reads the gateway's status, while sendOperation chains build, send and both
 * parse steps and returns the operation's return element.
 */
package com.seltevo.bss.viettelpos.v2.commons.BCCS;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the back office's SOAP gateway. A request names its operation (wscode) and carries the
 * operation's own XML as raw data; the gateway answers with its status and, in "original", the
 * operation's answer.
 */
public class BCCSGateway {
    /** Overrides the back office address of the string resource back_office_url (tests, the start). */
    public static final String BACK_OFFICE_PROPERTY = "backoffice.url";
    /**
     * Used for both the connect and the read timeout, in milliseconds: 90 seconds each.
     */
    private static final int TIMEOUT = 90000;

    /**
     * Header fields in the order first added. Putting a key again replaces its value but keeps its
     * place, and the map lives as long as the instance, so fields from one build are still there
     * for the next.
     */
    private final Map<String, String> validateGateway = new LinkedHashMap<>();

    /**
     * A null value is allowed and becomes an empty element when the envelope is built.
     */
    public void addValidateGateway(String key, String value) {
        validateGateway.put(key, value);
    }

    /**
     * Writes every header field as an element inside Input with its value htmlEncoded, then the
     * raw data unescaped, since that is the operation's own XML. Example: wscode=w then username=u
     * give <wscode>w</wscode><username>u</username><rawData>…</rawData>.
     */
    public String buildInputGatewayWithRawData(String rawData) {
        StringBuilder input = new StringBuilder();
        input.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" xmlns:web=\"http://webservice.bccsgw.viettel.com/\"")
                .append(" xmlns:ws=\"http://ws.smartphonev2.bss.jalrolix.com/\">")
                .append("<soapenv:Header/><soapenv:Body><web:gwOperation><Input>");
        for (Map.Entry<String, String> entry : validateGateway.entrySet()) {
            input.append('<').append(entry.getKey()).append('>')
                    .append(entry.getValue() == null ? "" : TextUtils.htmlEncode(entry.getValue()))
                    .append("</").append(entry.getKey()).append('>');
        }
        input.append("<rawData>").append(rawData).append("</rawData>");
        input.append("</Input></web:gwOperation></soapenv:Body></soapenv:Envelope>");
        return input.toString();
    }

    /** The envelope of the operation wscode, with raw data. */
    public String buildInputGatewayWithRawData2(String rawData, String wscode) {
        // Sets wscode in this instance's map, so it stays for later builds made with the same
        // gateway.
        addValidateGateway("wscode", wscode);
        return buildInputGatewayWithRawData(rawData);
    }

    /**
     * The envelope of pos2_getListChannelNew: the channels of the shop shopCode ("" the user's own)
     * of the channel type channelTypeId ("" every type); role ";roleSaleAllChannelInShop;" asks for
     * every channel of the shop, "" for those the user manages.
     */
    public String buildGetListChannelNew(String channelTypeId, String shopCode, String role) {
        // These calls change this instance's header fields. Each raw-data value is escaped
        // separately, and the token is read from the session when the envelope is built.
        addValidateGateway("username", "aaf755716bede9f9");
        addValidateGateway("password", "aaf755716bede9f9");
        addValidateGateway("wscode", "pos2_getListChannelNew");
        return buildInputGatewayWithRawData("<ws:getListChannelNew><channelInput>"
                + "<token>" + com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(com.seltevo.bss.viettelpos.v2.commons.Session.token) + "</token>"
                + "<channelTypeId>" + com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(channelTypeId) + "</channelTypeId>"
                + "<shopCode>" + com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(shopCode) + "</shopCode>"
                + "<role>" + com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(role) + "</role>"
                + "</channelInput></ws:getListChannelNew>");
    }

    /** The envelope of pos2_getListChannelTypeNew: the channel types of the shop shopCode ("" the user's own). */
    public String buildGetListChannelTypeNew(String shopCode) {
        addValidateGateway("username", "aaf755716bede9f9");
        addValidateGateway("password", "aaf755716bede9f9");
        addValidateGateway("wscode", "pos2_getListChannelTypeNew");
        return buildInputGatewayWithRawData("<ws:getListChannelTypeNew><channelInput>"
                + "<token>" + com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(com.seltevo.bss.viettelpos.v2.commons.Session.token) + "</token>"
                + "<shopCode>" + com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(shopCode) + "</shopCode>"
                + "</channelInput></ws:getListChannelTypeNew>");
    }

    /** The envelope of the operation wscode whose raw data is &lt;ws:name&gt; with the token and the fields (name, value, ...). */
    private static String buildOperation(String wscode, String name, String... fields) {
        // A new gateway per call keeps these header fields apart from any instance the caller
        // holds.
        BCCSGateway gateway = new BCCSGateway();
        gateway.addValidateGateway("username", "aaf755716bede9f9");
        gateway.addValidateGateway("password", "aaf755716bede9f9");
        gateway.addValidateGateway("wscode", wscode);
        StringBuilder rawData = new StringBuilder("<ws:").append(name).append('>');
        // The session token is always the first child, followed by the fields in argument order.
        rawData.append(element("token", com.seltevo.bss.viettelpos.v2.commons.Session.token));
        // Fields are read as name, value pairs, and an odd trailing name has no value and is
        // dropped. Example: ("traceCode", "t", "productCode", "p") gives
        // <traceCode>t</traceCode><productCode>p</productCode>.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            rawData.append(element(fields[i], fields[i + 1]));
        }
        return gateway.buildInputGatewayWithRawData(rawData.append("</ws:").append(name).append('>').toString());
    }

    private static String element(String name, String value) {
        // A null value gives an empty element; any other value is escaped with xmlEscapeText.
        return "<" + name + ">" + (value == null ? "" : com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(value)) + "</" + name + ">";
    }

    private static String base64(byte[] value) {
        // NO_WRAP keeps the Base64 text on one line inside one element. Null stays null, so the
        // element comes out empty.
        return value == null ? null : android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP);
    }

    /** pos2_getProduct: the plans (products) a prepaid SIM can be registered with. */
    public static String buildWSGetProduct() {
        return buildOperation("pos2_getProduct", "getProduct");
    }

    /** pos2_getProductCodeForSerial: the plan the SIM of serial carries. */
    public String buildGetProductCodeForSerial(String serial) {
        return buildOperation("pos2_getProductCodeForSerial", "getProductCodeForSerial", "serial", serial);
    }

    /** pos2_getProgramCodesBySerialAndProductCode: the programs (handset offers) of the plan productCode. */
    public String buildGetProgramCodesBySerialAndProductCode(String traceCode, String productCode) {
        return buildOperation("pos2_getProgramCodesBySerialAndProductCode", "getProgramCodesBySerialAndProductCode",
                "traceCode", traceCode, "productCode", productCode);
    }

    /** pos2_getProgramCodes: the programs (handset offers) of every plan. */
    public String buildGetProgramCodes(String traceCode) {
        return buildOperation("pos2_getProgramCodes", "getProgramCodes", "traceCode", traceCode);
    }

    /**
     * pos2_validateInformationBiometric: the subscriber of the number isdn (serial: the SIM's, when
     * known) for the document idNo, before the owner data are updated.
     */
    public static String buildValidateInformationBiometric(String idNo, String isdn, String serial, String traceCode) {
        return buildOperation("pos2_validateInformationBiometric", "validateInformationBiometric",
                "idNo", idNo, "isdn", isdn, "serial", serial, "traceCode", traceCode);
    }

    /** pos2_validateInformationRegister: whether the SIM serial may be registered to the customer. */
    public static String buildPos2Validateinformationregister(String stockCode, String simType, String isdn, String agentCode,
                                                              String idType, String serial, String idNo, String issueDate,
                                                              String issuePlace, String fullName, String address) {
        return buildOperation("pos2_validateInformationRegister", "validateInformationRegister",
                "stockCode", stockCode, "simType", simType, "isdn", isdn, "agentCode", agentCode, "idType", idType,
                "serial", serial, "idNo", idNo, "issueDate", issueDate, "issuePlace", issuePlace,
                "fullName", fullName, "address", address);
    }

    /**
     * pos2_updateInformationBiometric: the owner data of the subscriber of the SIM serial (or
     * number): the document idNo of the owner, isOwner "1" when that owner is the one registered.
     */
    public static String buildUpdateInformationBiometric(String idNo, String fullName, String serial, String idType,
                                                         String agencyId, String issueDate, String livingPlace,
                                                         String idTypeName, String isOwner) {
        return buildOperation("pos2_updateInformationBiometric", "updateInformationBiometric",
                "idNo", idNo, "fullName", fullName, "serial", serial, "idType", idType,
                "agencyId", agencyId, "issueDate", issueDate, "livingPlace", livingPlace,
                "idTypeName", idTypeName, "isOwner", isOwner);
    }

    /** pos2_validateReniec: the customer's finger against the identity registry for the DNI. */
    public static String buildValiDateReniec(String dni, String mac, String wsqLeft, String wsqRight, String scannerSerial,
                                             String imeiDevice, byte[] pkValue) {
        return buildOperation("pos2_validateReniec", "validateReniec",
                "dni", dni, "mac", mac, "wsqLeft", wsqLeft, "wsqRight", wsqRight,
                "fingerScannerDeviceSerial", scannerSerial, "imeiDevice", imeiDevice, "pkValue", base64(pkValue));
    }

    /**
     * pos2_connectPostpaid: connects the postpaid line of the transaction transId (the number and SIM
     * locked before) for the DNI, with the customer's finger and where the sale takes place.
     */
    public static String buildConnectPostPaid(String wsqLeft, String wsqRight, String scannerSerial, String dni,
                                              String imeiDevice, String mac, String transId, byte[] pkValue,
                                              Double latitude, Double longitude) {
        return buildOperation("pos2_connectPostpaid", "connectPostpaid",
                "dni", dni, "transId", transId, "wsqLeft", wsqLeft, "wsqRight", wsqRight,
                "fingerScannerDeviceSerial", scannerSerial, "imeiDevice", imeiDevice, "mac", mac,
                "pkValue", base64(pkValue),
                "latitude", latitude == null ? "" : String.valueOf(latitude),
                "longitude", longitude == null ? "" : String.valueOf(longitude));
    }

    /**
     * pos2_searchWarranty: the handsets in warranty of type "0" (received between startDate and
     * endDate, dd/MM/yyyy; staffCode "1" only those the user received), "2" (received from
     * customers, to send to the superior) or "3" (back from the superior, to return to customers);
     * imei "" any; page from 1.
     */
    public String buildSearchWarranty(String type, String imei, String startDate, String endDate, String staffCode,
                                      int page) {
        return buildOperation("pos2_searchWarranty", "searchWarranty", "type", type, "imei", imei,
                "startDate", startDate, "endDate", endDate, "staffCode", staffCode, "page", String.valueOf(page));
    }

    /** Each entry as an element, its value as it is (a value may be XML itself). */
    public String buildXML(Map<String, String> fields) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // A null value gives an empty element, and elements follow the map's iteration order.
            xml.append('<').append(field.getKey()).append('>').append(field.getValue() == null ? "" : field.getValue())
                    .append("</").append(field.getKey()).append('>');
        }
        return xml.toString();
    }

    /** As buildXML; a list value gives one element per item. */
    public static String buildXMLFromHashmap(Map<String, Object> fields) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            // Any value that is not a list, null included, is treated as a one-item list. A null
            // therefore gives one empty element, and an empty list gives none for its key.
            // Example: serial=[A, B] gives <serial>A</serial><serial>B</serial>.
            List<?> values = field.getValue() instanceof List ? (List<?>) field.getValue()
                    : Collections.singletonList(field.getValue());
            for (Object value : values) {
                // Items are written with their toString text, unescaped.
                xml.append('<').append(field.getKey()).append('>').append(value == null ? "" : value)
                        .append("</").append(field.getKey()).append('>');
            }
        }
        return xml.toString();
    }

    /**
     * Posts the envelope and returns the answer's text. The url's scheme, host and port are those
     * of the configured back office (see backOfficeUrl); its path and query are kept.
     */
    public String sendRequest(String input, String url) throws IOException {
        // The url is rewritten by backOfficeUrl first, so the host given here is used only when no
        // back office is configured.
        HttpURLConnection connection = (HttpURLConnection) new URL(backOfficeUrl(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The SOAPAction header is empty, because the operation is chosen by wscode in the
            // body.
            connection.setRequestProperty("SOAPAction", "");
            OutputStream out = connection.getOutputStream();
            // The envelope goes out as UTF-8, matching the charset named in Content-Type.
            out.write(input.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            // Status 400 and above reads the error stream, so a fault's body comes back as text
            // instead of being thrown. Only a missing stream throws.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            // The whole body is gathered in 8 KB pieces before decoding, so a multi-byte character
            // split across pieces is still decoded whole.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }

    /** As sendRequest, for the operations of a new line. */
    public String sendRequestNewLine(String input, String url) throws IOException {
        return sendRequest(input, url);
    }

    /**
     * Reads the gateway's envelope: error ("0" when the gateway ran the operation), description and
     * original, the operation's own answer.
     */
    public CommonOutput parseGWResponse(String response) throws Exception {
        XmlDomParse parse = new XmlDomParse();
        Document doc = parse.getDomElement(response);
        // Throws with the raw answer when the parser returns no document or the document has no
        // Result element.
        if (doc == null || doc.getElementsByTagName("Result").getLength() == 0) {
            throw new Exception("No gateway answer: " + response);
        }
        // Only the first Result element is read.
        Element result = (Element) doc.getElementsByTagName("Result").item(0);
        CommonOutput output = new CommonOutput();
        output.setError(parse.getValue(result, "error"));
        output.setDescription(parse.getValue(result, "description"));
        // original is the operation's answer as XML text, which callers such as sendOperation
        // parse again.
        output.setOriginal(parse.getValue(result, "original"));
        return output;
    }

    /**
     * Runs one operation through the gateway at its fixed address and hands back the return
     * element of the operation's answer; a gateway refusal or an unreadable answer throws.
     */
    public Element sendOperation(String wscode, String rawData) throws Exception {
        // Sets wscode in this instance's map, so header fields added earlier, such as credentials,
        // go with it and stay for later calls.
        addValidateGateway("wscode", wscode);
        // The fixed address acts only as a template: backOfficeUrl keeps its path and query and
        // replaces the rest when a back office is configured.
        CommonOutput output = parseGWResponse(sendRequest(buildInputGatewayWithRawData(rawData),
                "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
        // Any error other than exactly "0", null included, throws with the gateway's description.
        if (!"0".equals(output.getError())) {
            throw new Exception(output.getDescription());
        }
        // The operation's answer is parsed as a document of its own, and its first return element
        // is handed back.
        Document doc = new XmlDomParse().getDomElement(output.getOriginal());
        if (doc == null || doc.getElementsByTagName("return").getLength() == 0) {
            throw new Exception("No answer to " + wscode);
        }
        return (Element) doc.getElementsByTagName("return").item(0);
    }

    /**
     * The address the code names, moved to the configured back office: the system property
     * backoffice.url, else the string resource back_office_url.
     */
    public static String backOfficeUrl(String url) {
        // The system property wins over the resource, and the resource is read only while the
        // application object exists.
        String base = System.getProperty(BACK_OFFICE_PROPERTY);
        if (TextUtils.isEmpty(base) && ViettelApplication.getApplication() != null) {
            base = ViettelApplication.getApplication().getString(R.string.back_office_url);
        }
        if (TextUtils.isEmpty(base)) {
            // With neither one set, the url is used unchanged.
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        // Trailing slashes of the base are removed so the path's leading slash is not doubled:
        // base B// and path /x give B/x.
        return base.replaceAll("/+$", "") + path;
    }
}

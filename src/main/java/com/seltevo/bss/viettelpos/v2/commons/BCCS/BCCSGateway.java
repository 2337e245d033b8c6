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
    private static final int TIMEOUT = 90000;

    private final Map<String, String> validateGateway = new LinkedHashMap<>();

    public void addValidateGateway(String key, String value) {
        validateGateway.put(key, value);
    }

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
        addValidateGateway("wscode", wscode);
        return buildInputGatewayWithRawData(rawData);
    }

    /**
     * The envelope of pos2_getListChannelNew: the channels of the shop shopCode ("" the user's own)
     * of the channel type channelTypeId ("" every type); role ";roleSaleAllChannelInShop;" asks for
     * every channel of the shop, "" for those the user manages.
     */
    public String buildGetListChannelNew(String channelTypeId, String shopCode, String role) {
        addValidateGateway("username", "aa82a7ab37d98b26");
        addValidateGateway("password", "aa82a7ab37d98b26");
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
        addValidateGateway("username", "aa82a7ab37d98b26");
        addValidateGateway("password", "aa82a7ab37d98b26");
        addValidateGateway("wscode", "pos2_getListChannelTypeNew");
        return buildInputGatewayWithRawData("<ws:getListChannelTypeNew><channelInput>"
                + "<token>" + com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(com.seltevo.bss.viettelpos.v2.commons.Session.token) + "</token>"
                + "<shopCode>" + com.seltevo.bss.viettelpos.v2.commons.StringUtils.xmlEscapeText(shopCode) + "</shopCode>"
                + "</channelInput></ws:getListChannelTypeNew>");
    }

    /** Each entry as an element, its value as it is (a value may be XML itself). */
    public String buildXML(Map<String, String> fields) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append('<').append(field.getKey()).append('>').append(field.getValue() == null ? "" : field.getValue())
                    .append("</").append(field.getKey()).append('>');
        }
        return xml.toString();
    }

    /** As buildXML; a list value gives one element per item. */
    public static String buildXMLFromHashmap(Map<String, Object> fields) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            List<?> values = field.getValue() instanceof List ? (List<?>) field.getValue()
                    : Collections.singletonList(field.getValue());
            for (Object value : values) {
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
        HttpURLConnection connection = (HttpURLConnection) new URL(backOfficeUrl(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "");
            OutputStream out = connection.getOutputStream();
            out.write(input.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the gateway's envelope: error ("0" when the gateway ran the operation), description and
     * original, the operation's own answer.
     */
    public CommonOutput parseGWResponse(String response) throws Exception {
        XmlDomParse parse = new XmlDomParse();
        Document doc = parse.getDomElement(response);
        if (doc == null || doc.getElementsByTagName("Result").getLength() == 0) {
            throw new Exception("No gateway answer: " + response);
        }
        Element result = (Element) doc.getElementsByTagName("Result").item(0);
        CommonOutput output = new CommonOutput();
        output.setError(parse.getValue(result, "error"));
        output.setDescription(parse.getValue(result, "description"));
        output.setOriginal(parse.getValue(result, "original"));
        return output;
    }

    /**
     * Runs one operation through the gateway at its fixed address and hands back the return
     * element of the operation's answer; a gateway refusal or an unreadable answer throws.
     */
    public Element sendOperation(String wscode, String rawData) throws Exception {
        addValidateGateway("wscode", wscode);
        CommonOutput output = parseGWResponse(sendRequest(buildInputGatewayWithRawData(rawData),
                "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
        if (!"0".equals(output.getError())) {
            throw new Exception(output.getDescription());
        }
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
        String base = System.getProperty(BACK_OFFICE_PROPERTY);
        if (TextUtils.isEmpty(base) && ViettelApplication.getApplication() != null) {
            base = ViettelApplication.getApplication().getString(R.string.back_office_url);
        }
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return base.replaceAll("/+$", "") + path;
    }
}

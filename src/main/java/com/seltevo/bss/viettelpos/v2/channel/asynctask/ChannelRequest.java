/*
 * Builds and sends the gateway requests of the channel tasks and reads their answers. A task calls
 * send in doInBackground, then output to get the errorCode and description, then value or elements
 * to read the return element. Every failure inside send ends as an empty string, which the tasks
 * treat as no answer.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the channel tasks written beside the first-commit ones share: the request sent through the
 * gateway (location, token and the channel screens' trace code, then the task's own fields) and
 * the answer's errorCode and description.
 */
public final class ChannelRequest {
    private ChannelRequest() {
    }

    /** Sends the operation with the fields (already XML) and gives the operation's own answer, or "". */
    public static String send(String wscode, String fields) {
        try {
            BCCSGateway bccsGateway = new BCCSGateway();
            bccsGateway.addValidateGateway("wscode", wscode);
            bccsGateway.addValidateGateway("username", "<gateway-username>");
            bccsGateway.addValidateGateway("password", "<gateway-password>");
            // The operation name drops the pos2_ prefix: pos2_getChannelImage is wrapped as
            // <ws:getChannelImage><input>...</input></ws:getChannelImage>.
            String operation = wscode.replaceFirst("^pos2_", "");
            StringBuilder sb = new StringBuilder();
            sb.append("<ws:").append(operation).append("><input>");
            // Every input starts with the same head. First comes location, which is the session
            // language except that es is sent as fr. Then the session token, then the trace code
            // only when the channel screens have set one. The task's own fields follow.
            sb.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
            sb.append("<token>").append(Session.token).append("</token>");
            if (ChannelManagementActivity.traceCode != null) {
                sb.append("<traceCode>").append(ChannelManagementActivity.traceCode).append("</traceCode>");
            }
            sb.append(fields);
            sb.append("</input></ws:").append(operation).append(">");
            String envelope = bccsGateway.buildInputGatewayWithRawData(sb.toString());
            String response = bccsGateway.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput out = bccsGateway.parseGWResponse(response);
            return out == null || out.getOriginal() == null ? "" : out.getOriginal();
        } catch (Exception e) {
            return "";
        }
    }

    /** One field, its value escaped; nothing when the value is null. */
    public static String field(String name, Object value) {
        if (value == null) {
            return "";
        }
        // String.valueOf turns numbers and booleans into text, and htmlEncode escapes markup
        // characters. For example, field("name", "A&B") gives <name>A&amp;B</name> and
        // field("flag", true) gives <flag>true</flag>.
        return "<" + name + ">" + TextUtils.htmlEncode(String.valueOf(value)) + "</" + name + ">";
    }

    /** The answer's errorCode and description (null when the answer is not one). */
    public static CommonOutput output(String original) {
        try {
            VSAMenuHandler handler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(), original);
            return handler.getItem();
        } catch (Exception e) {
            // A parse failure gives null, which the tasks report the same way as an empty answer.
            return null;
        }
    }

    /** The elements of that name in the answer's return element. */
    public static NodeList elements(String original, String name) {
        XmlDomParse parse = new XmlDomParse();
        // Only the first return element is read. An answer without one throws here, outside any
        // catch.
        Element element = (Element) parse.getDomElement(original).getElementsByTagName("return").item(0);
        return element.getElementsByTagName(name);
    }

    /** The value of that element of the answer's return element. */
    public static String value(String original, String name) {
        XmlDomParse parse = new XmlDomParse();
        Element element = (Element) parse.getDomElement(original).getElementsByTagName("return").item(0);
        return parse.getValue(element, name);
    }
}

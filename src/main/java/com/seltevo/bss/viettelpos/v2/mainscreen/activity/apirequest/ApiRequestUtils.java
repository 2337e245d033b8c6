/*
 * Builds the gateway request of a list operation, sends it and reads its answer.
 * buildUrlRequestWithParam turns the operation name and parameters into an XML raw data element
 * and has BCCSGateway wrap it. sendRequest posts that text to the given url. parseGWResponse reads
 * the gateway envelope and, when it reports success, the operation's own return element. One
 * lazily made instance serves all callers and holds no state.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.apirequest;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds, sends and reads the gateway requests of the KPI list screens: the request of an operation
 * (wscode "pos2_x", raw data &lt;ws:x&gt; with the session token and the parameters), sent through
 * BCCSGateway; its answer read with the operation's errorCode, description and token.
 */
public class ApiRequestUtils {
    private static ApiRequestUtils instance;

    /**
     * synchronized, so two threads cannot both see null and each make an instance.
     */
    public static synchronized ApiRequestUtils getInstance() {
        if (instance == null) {
            instance = new ApiRequestUtils();
        }
        return instance;
    }

    /** The request of the operation function with the session token. */
    public String buildUrlRequest(String function) {
        // A LinkedHashMap keeps insertion order, so the elements appear in the order they were
        // put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", Session.token);
        return buildUrlRequestWithParam(function, params);
    }

    /** The request of the operation function with these parameters. */
    public String buildUrlRequestWithParam(String function, Map<String, String> params) {
        // For example, pos2_getListKitInStock gives the element name getListKitInStock; a name
        // without that prefix is used whole.
        String name = function.replaceFirst("^pos2_", "");
        // With token abc this yields a ws:getListKitInStock element whose single child is a token
        // element holding abc.
        StringBuilder rawData = new StringBuilder("<ws:").append(name).append('>');
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Values are escaped as XML text and a null value becomes an empty element; keys are
            // written as given, so they must be valid element names.
            rawData.append('<').append(param.getKey()).append('>')
                    .append(param.getValue() == null ? "" : StringUtils.xmlEscapeText(param.getValue()))
                    .append("</").append(param.getKey()).append('>');
        }
        rawData.append("</ws:").append(name).append('>');
        BCCSGateway gateway = new BCCSGateway();
        gateway.addValidateGateway("username", "aaf755716bede9f9");
        gateway.addValidateGateway("password", "aaf755716bede9f9");
        // The gateway is given the full operation name, prefix included.
        return gateway.buildInputGatewayWithRawData2(rawData.toString(), function);
    }

    public String sendRequest(String request, String url) throws IOException {
        return new BCCSGateway().sendRequest(request, url);
    }

    /**
     * The gateway's answer (error, description, original) with the operation's errorCode and token;
     * the operation's description replaces the gateway's when it has one.
     */
    public CommonOutput parseGWResponse(String rawResponse) throws Exception {
        CommonOutput output = new BCCSGateway().parseGWResponse(rawResponse);
        // The operation's answer is read only when the gateway error is "0"; otherwise the
        // gateway's own fields are returned unchanged.
        if ("0".equals(output.getError())) {
            XmlDomParse parse = new XmlDomParse();
            Document doc = parse.getDomElement(output.getOriginal());
            // When the answer cannot be parsed or has no return element, errorCode and token are
            // left as the gateway set them.
            if (doc != null && doc.getElementsByTagName("return").getLength() > 0) {
                // Only the first return element is read.
                Element answer = (Element) doc.getElementsByTagName("return").item(0);
                output.setErrorCode(parse.getValue(answer, "errorCode"));
                output.setToken(parse.getValue(answer, "token"));
                String description = parse.getValue(answer, "description");
                // An empty operation description keeps the gateway's description.
                if (!description.isEmpty()) {
                    output.setDescription(description);
                }
            }
        }
        return output;
    }
}

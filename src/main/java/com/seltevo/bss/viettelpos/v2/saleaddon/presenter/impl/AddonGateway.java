/*
 * Runs the two-layer check that all three presenters share: first the gateway's own error field,
 * then the errorCode inside the operation's return element. The order matters, because the return
 * element is only parsed after the gateway accepted the request. Callers tell outcomes apart by
 * exception type: Refusal, Unreadable, any IOException, or anything else. child is the shared
 * reader for single values.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.presenter.impl;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Sends one operation of the add-on sale through the gateway and hands back its return element;
 * a refusal (of the gateway, or the operation's errorCode not 0) throws Refusal with the message,
 * an answer that can't be read throws Unreadable, a connection failure its IOException.
 */
final class AddonGateway {
    static final String URL = "http://203.0.113.10:8861/BCCSGatewayWS?wsdl";

    static class Refusal extends Exception {
        /**
         * Always holds errorCode and description; errorDetail and traceCode are filled only when
         * the operation refused.
         */
        final ServerErrorMessage message;
        /** True when the gateway refused the request, false when the operation answered it. */
        final boolean gateway;

        Refusal(ServerErrorMessage message, boolean gateway) {
            // The description becomes the exception's message, so getMessage returns the refusal
            // text.
            super(message.getDescription());
            this.message = message;
            this.gateway = gateway;
        }
    }

    /**
     * Carries nothing; its type alone tells the caller the answer had no readable return element.
     */
    static class Unreadable extends Exception {
    }

    private AddonGateway() {
    }

    static Element send(String wscode, String rawData) throws Exception {
        // A fresh BCCSGateway is made on every call, and the wscode is registered on it before the
        // request is built.
        BCCSGateway gateway = new BCCSGateway();
        gateway.addValidateGateway("wscode", wscode);
        String original = gateway.sendRequest(gateway.buildInputGatewayWithRawData(rawData), URL);
        CommonOutput output = gateway.parseGWResponse(original);
        // Any gateway error other than "0", including null, is a refusal, and the operation's body
        // is not looked at.
        if (!"0".equals(output.getError())) {
            ServerErrorMessage message = new ServerErrorMessage();
            message.setErrorCode(output.getError());
            message.setDescription(output.getDescription());
            throw new Refusal(message, true);
        }
        Document doc = new XmlDomParse().getDomElement(output.getOriginal());
        if (doc == null || doc.getElementsByTagName("return").getLength() == 0) {
            throw new Unreadable();
        }
        // getElementsByTagName searches the whole document in order, so the first return element
        // counts wherever it sits.
        Element result = (Element) doc.getElementsByTagName("return").item(0);
        String errorCode = child(result, "errorCode");
        // A missing errorCode child gives "", which isn't "0", so it is treated as a refusal too.
        if (!"0".equals(errorCode)) {
            ServerErrorMessage message = new ServerErrorMessage();
            message.setErrorCode(errorCode);
            message.setDescription(child(result, "description"));
            message.setErrorDetail(child(result, "errorDetails"));
            message.setTraceCode(child(result, "traceCode"));
            throw new Refusal(message, false);
        }
        return result;
    }

    /** The text of the element's own child of that name, or "" when it has none. */
    static String child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only direct children are matched. For example, a name nested inside an lstVas isn't
            // found by a lookup of name on the parent.
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                return new XmlDomParse().getElementValue(node);
            }
        }
        // A missing child gives "", never null, which is why callers test with isEmpty.
        return "";
    }
}

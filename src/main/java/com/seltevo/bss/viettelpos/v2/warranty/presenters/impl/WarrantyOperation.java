/*
 * Builds the request body once in the constructor. When the interactor runs, it sends the body
 * through the gateway, checks two layers of error codes and hands the answer's first return
 * element to the subclass. The checks run in a fixed order: gateway status, then a missing or
 * return-less answer, then the errorCode inside return. The first check that fails ends run with
 * exactly one callback. Every callback, success or failure, is posted to the main thread, so
 * subclasses and Failures implementations may touch views directly; child and children also serve
 * subclasses for reading the answer.
 */
package com.seltevo.bss.viettelpos.v2.warranty.presenters.impl;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One warranty operation through the gateway, on the executor's thread: the raw data
 * &lt;ws:name&gt; with the token and the fields, and its answer's return element handed to
 * onAnswer on the main thread; a refusal (gateway error or errorCode not 0), an unreadable answer,
 * no connection or any other failure goes to the view's onError, dataInvalid, serverTimeOut or
 * onException.
 */
abstract class WarrantyOperation extends AbstractInteractor {
    /** The callbacks of a warranty screen that every operation uses. */
    interface Failures {
        void onError(ServerErrorMessage serverErrorMessage);

        void onException(String message);

        void serverTimeOut();

        void dataInvalid();
    }

    /**
     * Passed along with mRawData to the gateway's input builder for every run.
     */
    private final String mWscode;
    /**
     * Fixed at construction, so it carries the Session.token of that moment; a token renewed after
     * this object is built is not picked up.
     */
    private final String mRawData;
    private final Failures mView;

    /** fields: name, value, ... (a value of null gives an empty element); a name may repeat. */
    WarrantyOperation(Executor executor, MainThread mainThread, Failures view, String wscode, String name,
                      String... fields) {
        super(executor, mainThread);
        mView = view;
        mWscode = wscode;
        // For name getWarrantyAttachments and fields ("attachmentTypeId", "5") this gives
        // <ws:getWarrantyAttachments><token>…</token><attachmentTypeId>5</attachmentTypeId></ws:getWarrantyAttachments>,
        // with the token always first.
        StringBuilder rawData = new StringBuilder("<ws:").append(name).append('>');
        rawData.append(element("token", Session.token));
        // Steps through the fields in pairs; with an odd count, the last name has no value and is
        // dropped, because i + 1 must stay in range.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            rawData.append(element(fields[i], fields[i + 1]));
        }
        mRawData = rawData.append("</ws:").append(name).append('>').toString();
    }

    /** The answer's return element, on the main thread. */
    abstract void onAnswer(Element result);

    @Override
    public void run() {
        // One message object is shared by both error paths; it is final so the posted runnables
        // can capture it.
        final ServerErrorMessage error = new ServerErrorMessage();
        try {
            BCCSGateway gateway = new BCCSGateway();
            // Blocks this worker thread until the answer arrives or an IOException is thrown,
            // which is reported as a server timeout below.
            String original = gateway.sendRequest(gateway.buildInputGatewayWithRawData2(mRawData, mWscode),
                    "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = gateway.parseGWResponse(original);
            // First layer is the gateway's own status: anything but "0", null included, counts as
            // a refusal.
            if (!"0".equals(output.getError())) {
                error.setErrorCode(output.getError());
                error.setDescription(output.getDescription());
                post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onError(error);
                    }
                });
                return;
            }
            // Second layer: the answer text carried in the gateway output is parsed again, and a
            // null document or one without any return element is reported as dataInvalid.
            Document doc = new XmlDomParse().getDomElement(output.getOriginal());
            if (doc == null || doc.getElementsByTagName("return").getLength() == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mView.dataInvalid();
                    }
                });
                return;
            }
            // Only the first return element in document order is used, at whatever depth it is
            // nested.
            final Element result = (Element) doc.getElementsByTagName("return").item(0);
            String token = child(result, "token");
            // The renewed token is stored before errorCode is checked, so even a refused answer
            // updates the session for the next request.
            if (!token.isEmpty()) {
                Session.token = token;
            }
            // A missing errorCode gives "" from child, which is not "0", so that answer is treated
            // as a refusal with empty fields.
            if (!"0".equals(child(result, "errorCode"))) {
                error.setErrorCode(child(result, "errorCode"));
                error.setDescription(child(result, "description"));
                error.setErrorDetail(child(result, "errorDetail"));
                error.setTraceCode(child(result, "traceCode"));
                post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onError(error);
                    }
                });
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    onAnswer(result);
                }
            });
        } catch (IOException e) {
            // IOException is caught before the general Exception, so a network failure goes to
            // serverTimeOut rather than onException.
            post(new Runnable() {
                @Override
                public void run() {
                    mView.serverTimeOut();
                }
            });
        } catch (final Exception e) {
            // Any other failure, including parse and cast errors, passes on only the exception's
            // message, which may be null.
            post(new Runnable() {
                @Override
                public void run() {
                    mView.onException(e.getMessage());
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mMainThread.post(runnable);
    }

    /** The text of the first direct child element of that name, "" when there is none. */
    static String child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Compares the name after any prefix, so both ns:token and token match; elements
            // nested further down are not searched.
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(node))) {
                return node.getTextContent().trim();
            }
        }
        return "";
    }

    /** The direct child elements of that name. */
    static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(node))) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        // indexOf gives -1 when there is no colon, so substring(0) keeps the whole name; for
        // ws:return it gives return.
        return name.substring(name.indexOf(':') + 1);
    }

    private static String element(String name, String value) {
        // Only the value is escaped; the name goes in as given, so callers must pass a valid
        // element name.
        return "<" + name + ">" + (value == null ? "" : StringUtils.xmlEscapeText(value)) + "</" + name + ">";
    }
}

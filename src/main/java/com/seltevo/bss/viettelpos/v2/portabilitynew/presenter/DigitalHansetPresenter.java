/*
 * Each getHandsetAgreement call runs one request on its own AsyncTask: the request is built and
 * sent in the background, and the reply is parsed in onPostExecute on the UI thread. Progress is
 * shown before the task starts and hidden on every failure path, but not on success. Every failure
 * goes through handleExeption with a coded exception: "-1" for no reply or a transport error,
 * "401" for TOKEN_INVALID, and otherwise the service's own code. The link is wrapped in a
 * ViewContract by an XStream instance that allows only that class.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.presenter;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The agreement of the handset sold with a postpaid line ported in (pos2_previewDocumentMnp): the
 * customer, the number, the plan, the reason of the sale and the handset's IMEI; the back office
 * answers the link of the agreement's PDF, which the screen then downloads (its progress stays up
 * until the download ends). A refusal or no answer is the screen's error; an expired session goes
 * back to sign-in.
 */
public class DigitalHansetPresenter {
    private final DigitalHandsetView view;

    public DigitalHansetPresenter(DigitalHandsetView view) {
        this.view = view;
    }

    public void getHandsetAgreement(final String dni, final String isdn, final String productCode, final Long reasonId,
                                    final String imei) {
        // This runs on the calling thread before execute, and AsyncTask must be executed from the
        // UI thread, so this method must be called from there too.
        view.show(true);
        new AsyncTask<Void, Void, String>() {
            private String error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    BCCSGateway gateway = new BCCSGateway();
                    gateway.addValidateGateway("username", "aaf755716bede9f9");
                    gateway.addValidateGateway("password", "aaf755716bede9f9");
                    gateway.addValidateGateway("wscode", "pos2_previewDocumentMnp");
                    // Every string goes through escape. reasonId is a Long, so it is written as
                    // digits, or as an empty element when it is null.
                    String input = gateway.buildInputGatewayWithRawData("<ws:previewDocumentMnp>"
                            + "<viewContractInput>"
                            + "<location>" + escape(Session.codeLanguage) + "</location>"
                            + "<token>" + escape(Session.token) + "</token>"
                            + "<dni>" + escape(dni) + "</dni>"
                            + "<isdn>" + escape(isdn) + "</isdn>"
                            + "<productCode>" + escape(productCode) + "</productCode>"
                            + "<reasonId>" + (reasonId == null ? "" : reasonId) + "</reasonId>"
                            + "<imei>" + escape(imei) + "</imei>"
                            + "</viewContractInput>"
                            + "</ws:previewDocumentMnp>");
                    CommonOutput output = gateway.parseGWResponse(
                            gateway.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
                    // The gateway's error text is kept for onPostExecute, where a null result
                    // marks the failure.
                    if (!"0".equals(output.getError())) {
                        error = output.getDescription();
                        return null;
                    }
                    return output.getOriginal();
                } catch (Exception e) {
                    // The exception's message becomes the error text and may itself be null.
                    error = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String original) {
                // A null result comes from both failure branches of doInBackground, so the stored
                // text is shown with code "-1".
                if (original == null) {
                    view.show(false);
                    view.handleExeption(new ViettelException("-1", error));
                    return;
                }
                XmlDomParse parse = new XmlDomParse();
                Document document = parse.getDomElement(original);
                NodeList answers = document == null ? null : document.getElementsByTagName("return");
                if (answers == null || answers.getLength() == 0) {
                    view.show(false);
                    view.handleExeption(new ViettelException("-1", null));
                    return;
                }
                Element answer = (Element) answers.item(0);
                String errorCode = parse.getValue(answer, "errorCode");
                // The service's TOKEN_INVALID code is passed on as "401" in place of the service's
                // own code.
                if ("TOKEN_INVALID".equals(errorCode)) {
                    view.show(false);
                    view.handleExeption(new ViettelException("401", parse.getValue(answer, "description")));
                } else if (!"0".equals(errorCode)) {
                    view.show(false);
                    view.handleExeption(new ViettelException(errorCode, parse.getValue(answer, "description")));
                } else {
                    // Progress is left showing on this path; only the failure paths hide it.
                    view.goToContract(agreement(parse.getValue(answer, "link")));
                }
            }
        }.execute();
    }

    /** The agreement's link as the screens' ViewContract. */
    private static ViewContract agreement(String link) {
        // A new XStream is made per call with every type denied and only ViewContract allowed, so
        // the XML built below can map only to that class.
        XStream xstream = new XStream();
        xstream.addPermission(NoTypePermission.NONE);
        xstream.allowTypes(new Class[]{ViewContract.class});
        xstream.processAnnotations(ViewContract.class);
        // The link is escaped before it is put into XML. For example, a "&" in a query string is
        // written as &amp; and read back into ViewContract as "&".
        return (ViewContract) xstream.fromXML("<return><link>" + StringUtils.xmlEscapeText(link) + "</link></return>");
    }

    /**
     * Turns null into an empty element instead of the text "null" that string concatenation would
     * produce.
     */
    private static String escape(String value) {
        return StringUtils.xmlEscapeText(value == null ? "" : value);
    }
}

/*
 * Assembles the viewContractChangeProduct body in a StringBuilder: the session token and language,
 * the trace code, document and line, then the ChangeProductRequest serialized by Simple XML. A
 * background task sends the body through the gateway and turns the reply into either the PDF link
 * or a ViettelException. onPostExecute then hides the progress and hands the outcome to the view.
 * The flow matches the step 4 request presenter and differs only in the operation name and in
 * carrying the whole change object instead of separate fields.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step8;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step10.input.ChangeProductRequest;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Element;

import java.io.StringWriter;

/**
 * The contract of a postpaid line's plan change (pos2_viewContractChangeProduct): the line, the
 * customer's document and the change as the steps filled it in (changeProductRequest: the new plan,
 * the penalty, the populated center and the customer's consents). The back office answers the link
 * of the contract's PDF, which the screen opens; a refusal is the screen's error, an expired
 * session goes back to sign-in.
 */
public class MigrateContractPresenter extends BasePresenter {
    private final RequestContractView view;

    public MigrateContractPresenter(RequestContractView view) {
        this.view = view;
    }

    public interface RequestContractView extends BaseView {
        void navigateToViewContract(String link);
    }

    public void getContractPDF(String traceCode, String dni, String isdn, ChangeProductRequest changeProductRequest) {
        final StringBuilder rawData = new StringBuilder();
        rawData.append("<ws:viewContractChangeProduct>");
        rawData.append("<token>").append(escape(Session.token)).append("</token>");
        rawData.append("<location>").append(escape(Session.codeLanguage)).append("</location>");
        rawData.append("<viewContractChangeProductInput>");
        rawData.append("<traceCode>").append(escape(traceCode)).append("</traceCode>");
        rawData.append("<idNo>").append(escape(dni)).append("</idNo>");
        rawData.append("<isdn>").append(escape(isdn)).append("</isdn>");
        // Appended as-is, because Persister already writes a complete element; if the request is
        // null or serialization fails, the input element simply has no changeProductRequest.
        rawData.append(changeProductRequestXml(changeProductRequest));
        rawData.append("</viewContractChangeProductInput>");
        rawData.append("</ws:viewContractChangeProduct>");
        view.show(true);
        new AsyncTask<Void, Void, String>() {
            // Written by doInBackground and read in onPostExecute, which AsyncTask runs only after
            // doInBackground has returned.
            private ViettelException error;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // rawData is complete before execute(), so the worker only reads it; toString
                    // is taken here, on the background thread.
                    Element result = new BCCSGateway().sendOperation("pos2_viewContractChangeProduct", rawData.toString());
                    XmlDomParse parse = new XmlDomParse();
                    String errorCode = parse.getValue(result, "errorCode");
                    if (!"0".equals(errorCode)) {
                        // TOKEN_INVALID becomes "401"; any other non-"0" code, null included when
                        // errorCode is missing, goes to the view with the description.
                        error = new ViettelException("TOKEN_INVALID".equals(errorCode) ? "401" : errorCode,
                                parse.getValue(result, "description"));
                        return null;
                    }
                    return parse.getValue(result, "link");
                } catch (Exception e) {
                    // Any gateway or parsing exception becomes code "-1" with its message, so the
                    // view always gets a result.
                    error = new ViettelException("-1", e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String link) {
                view.show(false);
                if (error != null) {
                    view.handleExeption(error);
                } else {
                    view.navigateToViewContract(link);
                }
            }
        }.execute();
    }

    /** The change as its changeProductRequest element (the fields not filled in left out). */
    static String changeProductRequestXml(ChangeProductRequest changeProductRequest) {
        // No request means nothing is added, and the call still goes out with only the line and
        // document fields.
        if (changeProductRequest == null) {
            return "";
        }
        try {
            StringWriter writer = new StringWriter();
            // Simple XML takes the element and field names from ChangeProductRequest's annotations
            // and writes the whole object into the writer.
            new Persister().write(changeProductRequest, writer);
            return writer.toString();
        } catch (Exception e) {
            // A serialization failure is dropped silently and the call proceeds without the change
            // element.
            return "";
        }
    }

    /**
     * Turns null into "", so xmlEscapeText never receives null and an absent value is sent as an
     * empty element.
     */
    private static String escape(String value) {
        return StringUtils.xmlEscapeText(value == null ? "" : value);
    }
}

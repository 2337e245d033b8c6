/*
 * Builds the viewRequestChangeProduct body from the session's token and language plus seven
 * request fields, then sends it through the gateway on a background thread. The worker reads
 * errorCode: "0" gives the PDF link, while any other code or a thrown exception is kept in the
 * task's error field. Back on the main thread the progress is hidden, and then exactly one of the
 * view's exception handler or navigateToViewContract runs for each call.
 */
package com.seltevo.bss.viettelpos.v2.migratepostnew.step4;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;

import org.w3c.dom.Element;

/**
 * The request of a postpaid line's plan change that the customer reads once his fingerprint is
 * verified (pos2_viewRequestChangeProduct): the line (isdn), the customer's document, the present
 * offer, the new plan, the penalty and the day the change takes effect. The back office answers the
 * link of the request's PDF, which the screen opens; a refusal is the screen's error, an expired
 * session goes back to sign-in.
 */
public class RequestContractPresenter extends BasePresenter {
    private final RequestContractView view;

    public RequestContractPresenter(RequestContractView view) {
        this.view = view;
    }

    public interface RequestContractView extends BaseView {
        void navigateToViewContract(String link);
    }

    public void getContractRequestPDF(String traceCode, String dni, String isdn, String planId, String oldOfferId,
                                      String penalty, String changeDateNotify) {
        // Every value passes through escape, so a null becomes an empty element and characters
        // such as < or & cannot break the XML; the body is finished here, on the calling thread,
        // so the task only reads a final string.
        final String rawData = "<ws:viewRequestChangeProduct>"
                + "<token>" + escape(Session.token) + "</token>"
                + "<location>" + escape(Session.codeLanguage) + "</location>"
                + "<viewRequestChangeProductInput>"
                + "<traceCode>" + escape(traceCode) + "</traceCode>"
                + "<idNo>" + escape(dni) + "</idNo>"
                + "<isdn>" + escape(isdn) + "</isdn>"
                + "<newOfferId>" + escape(planId) + "</newOfferId>"
                + "<oldOfferId>" + escape(oldOfferId) + "</oldOfferId>"
                + "<penalty>" + escape(penalty) + "</penalty>"
                + "<changeDateNotify>" + escape(changeDateNotify) + "</changeDateNotify>"
                + "</viewRequestChangeProductInput>"
                + "</ws:viewRequestChangeProduct>";
        // Progress is shown before the task starts and hidden in onPostExecute whichever way the
        // call ends.
        view.show(true);
        new AsyncTask<Void, Void, String>() {
            // Set only in doInBackground; AsyncTask runs onPostExecute after doInBackground
            // returns, so the value checked there is the one set here.
            private ViettelException error;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    Element result = new BCCSGateway().sendOperation("pos2_viewRequestChangeProduct", rawData);
                    XmlDomParse parse = new XmlDomParse();
                    String errorCode = parse.getValue(result, "errorCode");
                    if (!"0".equals(errorCode)) {
                        // TOKEN_INVALID is turned into "401", as MotokarAsyntask also does; any
                        // other non-"0" code is passed on with the server's description, and a
                        // missing errorCode gives an error whose code is null.
                        error = new ViettelException("TOKEN_INVALID".equals(errorCode) ? "401" : errorCode,
                                parse.getValue(result, "description"));
                        return null;
                    }
                    return parse.getValue(result, "link");
                } catch (Exception e) {
                    // Gateway or parsing failures become code "-1" with the exception's message,
                    // so the view still receives an error rather than a null link.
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

    /**
     * Turns null into "" first, so xmlEscapeText never receives null and an absent field is sent
     * as an empty element.
     */
    private static String escape(String value) {
        return StringUtils.xmlEscapeText(value == null ? "" : value);
    }
}

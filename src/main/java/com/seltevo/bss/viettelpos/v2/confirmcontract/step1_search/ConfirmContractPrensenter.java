/*
 * Each request runs as a subclass of the inner Call AsyncTask. Call shows progress, builds the
 * gateway envelope with the language and session token, and sends it on a background thread. Back
 * on the UI thread, it sorts the answer into a login redirect, an error dialog or the request's
 * own onAnswer. The traceCode returned by any answer is kept in the presenter and shared by later
 * calls; the view reads it with getTraceCode and passes it to getContractPDF.
 */
package com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.confirmcontract.step1_search.pos2_searchInactiveSubByStaff.respone.LstSubscriber;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract confirmation: the subscribers of a DNI whose contract waits (pos2_searchInactiveSubByStaff), and
 * the link of a subscriber's contract (pos2_getContractPDF).
 */
public class ConfirmContractPrensenter {

    /**
     * The screen this presenter drives; show, navigateToLogin and getActivity come from BaseView.
     */
    public interface ConfirmContractView extends BaseView {
        void hideKeyBoard();

        void showList(List<LstSubscriber> items);

        void showEmptyList();

        void navigateToViewContract(String link, LstSubscriber subscriber, String DNI);
    }

    private final ConfirmContractView view;
    /**
     * Null until an answer brings a traceCode that StringUtils.validString accepts; a later such
     * answer replaces it, and one without keeps the old value.
     */
    private String traceCode;

    public ConfirmContractPrensenter(ConfirmContractView view) {
        this.view = view;
    }

    public String getTraceCode() {
        return traceCode;
    }

    /**
     * The DNI is escaped for XML before it enters the request.
     */
    public void getListContract(final String dni) {
        new Call("pos2_searchInactiveSubByStaff", "searchInactiveSubByStaff",
                "<idNo>" + StringUtils.xmlEscapeText(dni) + "</idNo>") {
            @Override
            void onAnswer(Element answer) {
                List<LstSubscriber> items = new ArrayList<>();
                XmlDomParse parse = new XmlDomParse();
                // getElementsByTagName searches all descendants, so lstSubscriber elements at any
                // depth under the answer become rows, in document order.
                NodeList nodes = answer.getElementsByTagName("lstSubscriber");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    LstSubscriber item = new LstSubscriber();
                    item.setSubId(parse.getValue(e, "subId"));
                    item.setContractId(parse.getValue(e, "contractId"));
                    item.setCustName(parse.getValue(e, "custName"));
                    item.setIsdn(parse.getValue(e, "isdn"));
                    item.setIssueDatetime(parse.getValue(e, "issueDatetime"));
                    item.setProductCode(parse.getValue(e, "productCode"));
                    item.setStatus(parse.getValue(e, "status"));
                    items.add(item);
                }
                // A successful answer with no rows shows the empty state rather than an empty
                // list.
                if (items.isEmpty()) {
                    view.showEmptyList();
                } else {
                    view.showList(items);
                }
            }
        }.execute();
    }

    public void getContractPDF(String subId, final LstSubscriber item, final String dni, String traceCode) {
        StringBuilder input = new StringBuilder();
        // A null traceCode leaves the element out of the request altogether.
        if (traceCode != null) {
            input.append("<traceCode>").append(traceCode).append("</traceCode>");
        }
        input.append("<subId>").append(StringUtils.xmlEscapeText(subId)).append("</subId>");
        input.append("<idNo>").append(StringUtils.xmlEscapeText(dni)).append("</idNo>");
        new Call("pos2_getContractPDF", "getContractPDF", input.toString()) {
            @Override
            void onAnswer(Element answer) {
                String link = new XmlDomParse().getValue(answer, "link");
                // A link that StringUtils.validString rejects is reported as no response from the
                // server.
                if (StringUtils.validString(link)) {
                    view.navigateToViewContract(link, item, dni);
                } else {
                    view.show(view.getActivity().getString(R.string.error),
                            view.getActivity().getString(R.string.didn_get_response_from_server));
                }
            }
        }.execute();
    }

    /** One gateway operation: its answer's return element, or the error shown. */
    private abstract class Call extends AsyncTask<Void, Void, Element> {
        /**
         * wsCode names the gateway operation, and method names the ws: element that wraps the
         * input.
         */
        private final String wsCode;
        private final String method;
        /**
         * XML placed after location and token; callers escape user values before passing it.
         */
        private final String fields;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible on the UI thread.
         */
        private String errorCode;
        private String description;

        Call(String wsCode, String method, String fields) {
            this.wsCode = wsCode;
            this.method = method;
            this.fields = fields;
        }

        abstract void onAnswer(Element answer);

        @Override
        protected void onPreExecute() {
            // Progress is shown before the background work and hidden first thing in
            // onPostExecute, whatever the outcome.
            view.show(true);
        }

        @Override
        protected Element doInBackground(Void... voids) {
            try {
                // A language code "es", in any case, is sent as "fr"; every other code is sent
                // unchanged.
                String lang = Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage;
                // For getContractPDF this gives
                // <ws:getContractPDF><input><location>…</location><token>…</token><subId>…</subId><idNo>…</idNo></input></ws:getContractPDF>.
                String rawData = "<ws:" + method + "><input><location>" + lang + "</location><token>" + Session.token
                        + "</token>" + fields + "</input></ws:" + method + ">";
                BCCSGateway gateway = new BCCSGateway();
                gateway.addValidateGateway("username", "aaf755716bede9f9");
                gateway.addValidateGateway("password", "aaf755716bede9f9");
                Element answer = gateway.sendOperation(wsCode, rawData);
                XmlDomParse parse = new XmlDomParse();
                errorCode = parse.getValue(answer, "errorCode");
                description = parse.getValue(answer, "description");
                String newTraceCode = parse.getValue(answer, "traceCode");
                // Only a valid traceCode replaces the one kept; an empty one leaves it as it was.
                if (StringUtils.validString(newTraceCode)) {
                    traceCode = newTraceCode;
                }
                return answer;
            } catch (Exception e) {
                // Any failure gives a null answer, with the exception's message as the description
                // to show.
                description = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Element answer) {
            view.show(false);
            // Order matters: a null answer is checked before errorCode, which would still be null,
            // and TOKEN_INVALID leads to login before the general non-zero case could show it as
            // an error.
            if (answer == null) {
                view.show(view.getActivity().getString(R.string.error), StringUtils.validString(description)
                        ? description : view.getActivity().getString(R.string.didn_get_response_from_server));
            } else if ("TOKEN_INVALID".equals(errorCode)) {
                view.navigateToLogin(description);
            } else if (!"0".equals(errorCode)) {
                view.show(view.getActivity().getString(R.string.error), description);
            } else {
                // Runs only for errorCode "0", on the UI thread.
                onAnswer(answer);
            }
        }
    }
}

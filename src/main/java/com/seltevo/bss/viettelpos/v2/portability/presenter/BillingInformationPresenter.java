/*
 * Runs one gateway call in an AsyncTask. The worker thread builds and sends the SOAP request and
 * returns the raw answer or null. The main thread then checks the answer with CDATAParser, and
 * only then deserializes the billing cycle with an XStream that allows just the billing types.
 * showProgress is called before the task starts, and hideProgress runs before any outcome reaches
 * the view.
 */
package com.seltevo.bss.viettelpos.v2.portability.presenter;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response.BillingCycle;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response.BillingCycleCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getBillingCycle.response.PaymentForBillCycle;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the billing cycle of the postpaid line connected in the transaction transId
 * (pos2_getBillingCycle). The answer's return element goes through CDATAParser with
 * BillingCycleCDATAEnvelope (errorCode "0", else the back office's message, shown on the screen
 * so that another transaction can be asked for; an expired session goes back to sign-in), then is
 * read whole into a BillingCycle. A request that gets no answer fails the screen.
 */
public class BillingInformationPresenter extends BasePresenter {

    public interface BillingInformationView extends BaseView {
        void onGetBillingCycle(BillingCycle billingCycle);

        void onGetBillingFailed(Exception ex);

        void showProgress();

        void hideProgress();

        void showError(String message);
    }

    /**
     * Greedy and DOTALL, so it spans from the first <return> to the last </return> across line
     * breaks. It matches only the bare tag, with no namespace prefix or attributes.
     */
    private static final Pattern RETURN = Pattern.compile("<return>.*</return>", Pattern.DOTALL);

    private final BillingInformationView view;

    public BillingInformationPresenter(BillingInformationView view) {
        this.view = view;
    }

    /**
     * A null transId is sent as an empty element. Each call ends in exactly one of
     * onGetBillingCycle, onGetBillingFailed, handleExeption or showError.
     */
    public void getBillingCyvcle(final String transId) {
        view.showProgress();
        new AsyncTask<Void, Void, String>() {
            // Set on the worker thread when the request fails, and read in onPostExecute, which
            // runs after doInBackground returns.
            private Exception error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    BCCSGateway wsRequest = new BCCSGateway();
                    wsRequest.addValidateGateway("username", "aaf755716bede9f9");
                    wsRequest.addValidateGateway("password", "aaf755716bede9f9");
                    wsRequest.addValidateGateway("wscode", "pos2_getBillingCycle");
                    // The token and transId are XML-escaped because they are spliced into the raw
                    // body as text.
                    String input = wsRequest.buildInputGatewayWithRawData("<ws:getBillingCycle>"
                            + "<token>" + StringUtils.xmlEscapeText(Session.token) + "</token>"
                            + "<transId>" + StringUtils.xmlEscapeText(transId == null ? "" : transId) + "</transId>"
                            + "</ws:getBillingCycle>");
                    CommonOutput output = wsRequest.parseGWResponse(
                            wsRequest.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
                    // Any error code other than "0", null included, becomes an exception carrying
                    // the gateway's description, so there is a single failure path.
                    if (!"0".equals(output.getError())) {
                        throw new Exception(output.getDescription());
                    }
                    return output.getOriginal();
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final String original) {
                view.hideProgress();
                // Null only when doInBackground caught an exception, so error is set here.
                if (original == null) {
                    view.onGetBillingFailed(error);
                    return;
                }
                CDATAParser.parse(original, BillingCycleCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String result) {
                        BillingCycle billingCycle;
                        try {
                            // Deserializes the whole original answer, not the result string the
                            // parser passed in.
                            billingCycle = read(original);
                        } catch (Exception e) {
                            view.onGetBillingFailed(e);
                            return;
                        }
                        view.onGetBillingCycle(billingCycle);
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
                        // A 401 goes to the view's common handler; any other code shows the
                        // trimmed message.
                        if (e.getErrorCode() == 401) {
                            view.handleExeption(e);
                        } else {
                            view.showError(e.getMessage().trim());
                        }
                    }
                });
            }
        }.execute();
    }

    /** The return element of the answer as a BillingCycle. */
    private static BillingCycle read(String original) throws Exception {
        // Uses find rather than matches, so the answer may carry text before and after the return
        // element.
        Matcher matcher = RETURN.matcher(original);
        if (!matcher.find()) {
            throw new Exception("No billing cycle in the answer");
        }
        XStream xstream = new XStream();
        // Permissions start from no allowed type and add back null, primitives, String, the two
        // billing classes and any Collection. The XML can therefore build only these types.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{String.class, BillingCycle.class, PaymentForBillCycle.class});
        xstream.allowTypeHierarchy(Collection.class);
        // Elements with no matching field are skipped instead of failing the read.
        xstream.ignoreUnknownElements();
        // Loads BillingCycle's XStream annotations so that element names map onto its fields.
        xstream.processAnnotations(BillingCycle.class);
        return (BillingCycle) xstream.fromXML(matcher.group());
    }
}

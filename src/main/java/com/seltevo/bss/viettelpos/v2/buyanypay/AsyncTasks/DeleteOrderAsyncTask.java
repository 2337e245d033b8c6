/*
 * Cancels an order through the gateway off the UI thread and reports the outcome to a listener.
 * doInBackground takes the first Order, wraps the cancelAnyPayOrder body from buildRawData in a
 * gateway envelope with the service code and credentials, sends it, and returns the response text.
 * onPostExecute parses that text as XML, reads errorCode and description from "return" elements
 * and any SOAP fault, then calls onContentDelete or onContentDeleteFail. The listener given to the
 * constructor is the only state the two phases share.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.AsyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.ConfirmOrderInfo;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.Order;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.ListOrderListener;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeleteOrderAsyncTask extends AsyncTask<Order, String, String> {
    ListOrderListener parentView;//Có thể là của activity nào đó mà có implements listener

    public DeleteOrderAsyncTask(ListOrderListener parentView) {
        this.parentView = parentView;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // An empty string means no order was passed or the gateway response could not be parsed.
        if (s.equalsIgnoreCase("")) {
            parentView.onContentDeleteFail(StringUtils.getInstance().getString(R.string.didn_get_response_from_server));
        } else {
            try {
                XmlDomParse xmlDomParse = new XmlDomParse();
                Element element = xmlDomParse.getDomElement(s).getDocumentElement();
                NodeList nodelist = element.getElementsByTagName("return");
                // Each "return" element overwrites the previous values, so the last one decides
                // the outcome.
                ConfirmOrderInfo mConfirmOrderInfo = new ConfirmOrderInfo();
                Long amount=0L;
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element element1 = (Element) nodelist.item(i);
                    mConfirmOrderInfo.setErrorCode(xmlDomParse.getValue(element1, "errorCode"));
                    mConfirmOrderInfo.setDescription(xmlDomParse.getValue(element1, "description"));

                }
                // The text is parsed again to look for SOAP fault elements.
                element = xmlDomParse.getDomElement(s).getDocumentElement();
                nodelist = element.getElementsByTagName("S:Fault");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element element1 = (Element) nodelist.item(i);
                    // Only a non-empty faultstring changes the result; the second call leaves the
                    // fault text itself as the error code.
                    if (!xmlDomParse.getValue(element1, "faultstring").equalsIgnoreCase("")) {
                        mConfirmOrderInfo.setErrorCode("1");
                        mConfirmOrderInfo.setErrorCode(xmlDomParse.getValue(element1, "faultstring"));
                    }

                }
                // Success is an exact match on "0"; any other code goes to the fail callback with
                // the description read from the response.
                if (mConfirmOrderInfo.getErrorCode().equals("0")) {
                    parentView.onContentDelete();
                } else {
                    parentView.onContentDeleteFail(mConfirmOrderInfo.getDescription());
                }
            } catch (Exception ex) {
                // Parse errors and any other exception reach the listener as the exception message
                // followed by its string form.
                parentView.onContentDeleteFail(ex.getMessage() + " " + ex.toString());
            }
        }
    }

    private static String buildRawData(Order model) throws Exception {
        // A session language of "es" is sent as "fr"; any other code passes through, so "en" stays
        // "en".
        String language = "fr";
        if (Session.codeLanguage.equalsIgnoreCase("es"))
            language = "fr";
        else
            language = Session.codeLanguage;
        // Only location, token, traceCode and saleOrderID carry values; status is fixed at 1 and
        // the other saleOrder fields go out empty.
        String rawData = "<ws:cancelAnyPayOrder>"+
                "<!--Optional:-->"+
                "<SaleOrderAnyPayInput>"+
                "<!--Optional:-->"+
                "<isLogin>false</isLogin>"+
                "<!--Optional:-->"+
                "<location>"+xmlText(language)+"</location>"+
                "<!--Optional:-->"+
                "<token>"+xmlText(Session.token)+"</token>"+
                "<!--Optional:-->"+
                "<traceCode>"+xmlText(model.getTraceCode())+"</traceCode>"+
                "<!--Optional:-->"+
                "<saleOrder>"+
                "<!--Optional:-->"+
                "<quantity></quantity>"+
                "<!--Optional:-->"+
                "<saleOrderCode></saleOrderCode>"+
                "<!--Optional:-->"+
                "<saleOrderDate></saleOrderDate>"+
                "<!--Optional:-->"+
                "<saleOrderID>"+xmlText(model.getSaleOrderID())+"</saleOrderID>"+
                "<status>1</status>"+
                "<!--Optional:-->"+
                "<statusDesc></statusDesc>"+
                "<!--Optional:-->"+
                "<totalToPay></totalToPay>"+
                "</saleOrder>"+
                "</SaleOrderAnyPayInput>"+
                "</ws:cancelAnyPayOrder>";
        return rawData;
    }

    /**
     * "&" is replaced first so the entities added by the later replacements are not escaped again,
     * e.g. "a<b" becomes "a&lt;b". String.valueOf turns null into the text "null".
     */
    private static String xmlText(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    protected String doInBackground(Order... params) {
        String result = "";
        Order model = null;
        // Only the first parameter is used; extra orders are ignored and a null first order leaves
        // the result empty.
        if (params != null && params.length > 0) {
            if (params[0] != null) {
                model = params[0];
            }
        }
        if (model != null) {
            try {
                BCCSGateway mGateway = new BCCSGateway();
                mGateway.addValidateGateway("wscode", "pos2_cancelAnyPayOrder");
                mGateway.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
                mGateway.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");
                // The raw body is wrapped in the gateway envelope together with the validation
                // fields added above.
                String input = mGateway.buildInputGatewayWithRawData(buildRawData(model));
                String original = mGateway.sendRequest(input,"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput output = mGateway.parseGWResponse(original);
                // Returning "" here makes onPostExecute report that no response came from the
                // server.
                if (output == null) {
                    return "";
                }
                result = output.getOriginal();
                Log.i("Response", result);

            } catch (Exception ex) {
                // An exception yields "-1" rather than "", so onPostExecute takes the parsing
                // branch instead of the no-response message.
                result = "-1";
            }
        }
        return result;
    }


}

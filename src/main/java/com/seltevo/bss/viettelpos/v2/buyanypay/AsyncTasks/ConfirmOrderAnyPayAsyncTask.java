/*
 * Sends a confirm-order request off the UI thread and reports the result to a
 * ConfirmOrderListener. doInBackground takes the first ConfirmOrderInfo, builds an escaped XML
 * body with buildRawData, wraps it through BCCSGateway and sends it. It returns the raw response
 * text, "" when there is no model or the gateway output does not parse, and "-1" when any step
 * throws. onPostExecute then runs on the UI thread, parses that text, fills a new ConfirmOrderInfo
 * from the "return" element and any SOAP fault, and picks the success, failure or no-response
 * callback.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.AsyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.buyanypay.entities.ConfirmOrderInfo;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.ConfirmOrderListener;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfirmOrderAnyPayAsyncTask extends AsyncTask<ConfirmOrderInfo, String, String> {
    /**
     * Every callback in onPostExecute goes through this listener, so it must be non-null before
     * the task runs.
     */
    ConfirmOrderListener parentView;//Có thể là của activity nào đó mà có implements listener

    public ConfirmOrderAnyPayAsyncTask(ConfirmOrderListener parentView) {
        this.parentView = parentView;
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // "" reaches here when no model was given or parseGWResponse returned null. A "-1" result
        // gets no special case and goes on to the XML parse, where a parse error ends in the catch
        // below.
        if (s.equalsIgnoreCase("")) {
            parentView.onNoResponseServer();
        } else {
            try {
                XmlDomParse xmlDomParse = new XmlDomParse();
                Element element = xmlDomParse.getDomElement(s).getDocumentElement();
                NodeList nodelist = element.getElementsByTagName("return");
                ConfirmOrderInfo mConfirmOrderInfo = new ConfirmOrderInfo();
                Long amount=0L;
                // Each "return" element overwrites every field, so with several the last one wins.
                // With none, no setter runs and the outcome depends on the error code
                // ConfirmOrderInfo starts with.
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element element1 = (Element) nodelist.item(i);
                    mConfirmOrderInfo.setErrorCode(xmlDomParse.getValue(element1, "errorCode"));
                    mConfirmOrderInfo.setDescription(xmlDomParse.getValue(element1, "description"));
                    mConfirmOrderInfo.setTraceCode(xmlDomParse.getValue(element1, "traceCode"));
                    mConfirmOrderInfo.setCodigo(xmlDomParse.getValue(element1, "code"));
                    mConfirmOrderInfo.setDocument(xmlDomParse.getValue(element1, "document"));
                    mConfirmOrderInfo.setIdType(xmlDomParse.getValue(element1, "typeId"));
                    mConfirmOrderInfo.setFullName(xmlDomParse.getValue(element1, "name"));
                    mConfirmOrderInfo.setSimMulti(xmlDomParse.getValue(element1, "number"));
                    // A missing or non-integer amount, such as "12.5" or "", makes parseLong
                    // throw. The catch logs it and falls back to 0, so one bad field does not
                    // abort the whole confirmation.
                    try {
                        amount=Long.parseLong(xmlDomParse.getValue(element1, "amount"));
                    }
                    catch (Exception e)
                    {
                        Log.i("ConfirmOrderAny",e.getMessage());
                        amount=0L;
                    }
                    // discount and total start at 0 and keep that value when parsing fails: "abc"
                    // gives 0.0, and "5" gives 5.0.
                    double discount=0;
                    try{
                        discount=  Double.parseDouble(xmlDomParse.getValue(element1, "discount"));
                    }
                    catch (Exception e)
                    {
                        Log.i("ConfirmOrderAny",e.getMessage());
                    }
                    double total=0;
                    try{
                       total= Double.parseDouble(xmlDomParse.getValue(element1, "total"));
                    }
                    catch (Exception e)
                    {
                        Log.i("ConfirmOrderAny",e.getMessage());
                    }
                    // bankCode and dateTime stay "" if getValue throws for them.
                    String bankCode=""  ;
                    try {
                        bankCode=xmlDomParse.getValue(element1, "bankCode");
                    }
                    catch (Exception e)
                    {
                        Log.i("ConfirmOrderAny",e.getMessage());
                    }
                    String dateTime="";
                    try {
                        dateTime=xmlDomParse.getValue(element1, "transactionDate");
                    }
                    catch (Exception e)
                    {
                        Log.i("ConfirmOrderAny",e.getMessage());
                    }
                    // These five setters run once per "return" element, after all their source
                    // fields have been read.
                    mConfirmOrderInfo.setAmountOrdered(amount);
                    mConfirmOrderInfo.setDiscount(discount);
                    mConfirmOrderInfo.setTotal(total);
                    mConfirmOrderInfo.setBankCode(bankCode);
                    mConfirmOrderInfo.setDateTime(dateTime);
                }
                // The response is parsed a second time to look for faults. getElementsByTagName
                // matches the literal qualified name "S:Fault", so a fault written with another
                // prefix is not found.
                element = xmlDomParse.getDomElement(s).getDocumentElement();
                nodelist = element.getElementsByTagName("S:Fault");
                for (int i = 0; i < nodelist.getLength(); i++) {
                    Element element1 = (Element) nodelist.item(i);
                    // A non-empty faultstring ends up as the error code. That value is not "0", so
                    // the failure branch below runs.
                    if (!xmlDomParse.getValue(element1, "faultstring").equalsIgnoreCase("")) {
                        mConfirmOrderInfo.setErrorCode("1");
                        mConfirmOrderInfo.setErrorCode(xmlDomParse.getValue(element1, "faultstring"));
                    }

                }
                // Calling equals on the literal means a null error code also goes to the failure
                // branch instead of throwing.
                if ("0".equals(mConfirmOrderInfo.getErrorCode())) {
                    parentView.onConfirmOrderSuccessful(mConfirmOrderInfo);
                } else {
                    parentView.onConfirmOrderFail(mConfirmOrderInfo.getDescription());
                }
            } catch (Exception ex) {
                // Parse errors and exceptions thrown by the success or failure callbacks both end
                // here. The message and the exception text are joined with a space.
                parentView.onConfirmOrderFail(ex.getMessage() + " " + ex.toString());
            }
        }
    }

    /**
     * Builds the SOAP body for the confirm call. The location is "fr" when the session language is
     * "es"; otherwise the session code is sent as is. isLogin is always false and acceptConditions
     * is always "1". Every interpolated value goes through xmlText.
     */
    private static String buildRawData(ConfirmOrderInfo model) throws Exception {
        String language = "fr";
        if (Session.codeLanguage.equalsIgnoreCase("es"))
            language = "fr";
        else
            language = Session.codeLanguage;
        String rawData = "<ws:confirmOrderAnyPay>" +
                "<!--Optional:-->" +
                "<AnyPayConfirmOrderInput>" +
                "<!--Optional:-->" +
                "<isLogin>false</isLogin>" +
                "<!--Optional:-->" +
                "<location>" + xmlText(language) + "</location>" +
                "<!--Optional:-->" +
                "<token>" + xmlText(model.getToken()) + "</token>" +
                "<!--Optional:-->" +
                "<traceCode>" + xmlText(model.getTraceCode()) + "</traceCode>" +
                "<!--Optional:-->" +
                "<amount>" + xmlText(model.getAmountOrdered()) + "</amount>" +
                "<!--Optional:-->" +
                "<email>" + xmlText(model.getEmail()) + "</email>" +
                "<!--Optional:-->" +
                "<acceptConditions>" + "1"+ "</acceptConditions>" +
                "<!--Optional:-->" +
                "<SMSCode>" + xmlText(model.getSmsCode()) + "</SMSCode>" +
                "</AnyPayConfirmOrderInput>" +
                "</ws:confirmOrderAnyPay>";
        return rawData;
    }

    /**
     * String.valueOf turns a null into the text "null". "&" is replaced first so the entities
     * added after it are not escaped again. For example, "A&B<1>" becomes "A&amp;B&lt;1&gt;".
     */
    private static String xmlText(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Runs on a worker thread and uses only the first parameter. Null, empty or null-first varargs
     * skip the request and return "", which onPostExecute treats as no response.
     */
    @Override
    protected String doInBackground(ConfirmOrderInfo... params) {
        String result = "";
        ConfirmOrderInfo model = null;
        if (params != null && params.length > 0) {
            if (params[0] != null) {
                model = params[0];
            }
        }
        if (model != null) {
            try {
                BCCSGateway mGateway = new BCCSGateway();
                // The wscode value picks the confirm operation on the gateway. The same three
                // entries, with their own wscode, are set in the other tasks.
                mGateway.addValidateGateway("wscode", "pos2_confirmOrderAnyPay");
                mGateway.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
                mGateway.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");
                // The raw body must be wrapped by buildInputGatewayWithRawData before sendRequest.
                // The reply then goes through parseGWResponse, and only its original text is
                // handed on.
                String input = mGateway.buildInputGatewayWithRawData(buildRawData(model));
                String original = mGateway.sendRequest(input,"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput output = mGateway.parseGWResponse(original);
                if (output == null) {
                    return "";
                }
                result = output.getOriginal();
                Log.i("Response", result);

            } catch (Exception ex) {
                // "-1" marks a thrown error, kept apart from "", which means no model or no parsed
                // output.
                result = "-1";
            }
        }
        return result;
    }


}

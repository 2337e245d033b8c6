/*
 * Fetches the current user's sale orders from the gateway's listAnyPayForUser service and hands
 * them to a ListOrderListener. doInBackground builds a request body from the first search-criteria
 * argument plus the session language and staff code, wraps it in a gateway envelope, sends it and
 * returns the unwrapped response XML. onPostExecute, on the UI thread, parses that XML into Order
 * rows and calls contentFound or contentNotFound for each return element, then reports any SOAP
 * fault. The return values "" (no criteria or no parsed output) and "-1" (the request threw) act
 * as signals.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.GeneralInformationBuyAnyPay;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.Order;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.ListOrderListener;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDocumentListAsyncTask extends AsyncTask<GeneralInformationBuyAnyPay, String, String> {
	ListOrderListener parentView;

	public GetDocumentListAsyncTask(ListOrderListener parentView) {
		this.parentView = parentView;
	}

	@Override
	protected void onPostExecute(String string) {
		super.onPostExecute(string);
		// Both "" and "-1" end in the generic no-response message; only other strings are parsed.
		if (string != null && !string.equalsIgnoreCase("") && !string.equalsIgnoreCase("-1")) {
			try {
				XmlDomParse xmlDomParse = new XmlDomParse();
				NodeList sendNodeList = xmlDomParse.getDomElement(string).getElementsByTagName("return");
				ArrayList<Order> shops = new ArrayList<Order>();
				for (int i = 0; i < sendNodeList.getLength(); i++) {
					Element sendElement = (Element) sendNodeList.item(i);
					Order bean;
					String traceCode = xmlDomParse.getValue(sendElement, "traceCode");

					String response_error_code = xmlDomParse.getValue(sendElement, "errorCode");
					// Each return element is checked on its own, so a response with several return
					// elements can call the listener more than once.
					if (!response_error_code.equals("0")) {
						parentView.contentNotFound(xmlDomParse.getValue(sendElement, "description"));
					} else {
						NodeList listPackage = sendElement.getElementsByTagName("saleList");
						int stt = 0;

						if (listPackage.getLength() > 0) {
							for (stt = 0; stt < listPackage.getLength(); stt++) {
								bean = new Order();
								Element sendElement2 = (Element) listPackage.item(stt);
								bean.setSaleOrderID(xmlDomParse.getValue(sendElement2, "saleOrderID"));
								bean.setAmount(xmlDomParse.getValue(sendElement2, "totalToPay"));
								bean.setQuantity(xmlDomParse.getValue(sendElement2, "quantity"));
								bean.setBankCode(xmlDomParse.getValue(sendElement2, "saleOrderCode"));
								// Status is parsed as an int and only status 1 marks the order
								// deletable; a non-numeric status throws and lands in the catch
								// below, which reports the exception text.
								bean.setStatus(Integer.parseInt(xmlDomParse.getValue(sendElement2, "status")));
								bean.setCanDelete(bean.getStatus() == 1);
								bean.setTime(xmlDomParse.getValue(sendElement2, "saleOrderDate"));
								// Row labels are 1-based: the third saleList entry gets "3".
								bean.setValueRow("" + (stt + 1));
								bean.setTraceCode(traceCode);
								shops.add(bean);
							}
						}
						parentView.contentFound(shops);
					}
				}
				// The response is parsed a second time to find SOAP faults, and each non-empty
				// faultstring becomes its own contentNotFound call.
				NodeList listCustomer = xmlDomParse.getDomElement(string).getElementsByTagName("S:Fault");

				for (int i = 0; i < listCustomer.getLength(); i++) {
					Element itemCust = (Element) listCustomer.item(i);
					String message = xmlDomParse.getValue(itemCust, "faultstring");
					if (!message.equalsIgnoreCase("")) {
						parentView.contentNotFound(xmlDomParse.getValue(itemCust, "faultstring"));
					}
				}
			} catch (Exception e) {
				parentView.contentNotFound(e.getMessage() + " " + e.toString());
			}
		} else {
			// The listener must be an Activity for this cast to succeed; it is used only to read a
			// string resource.
			parentView.contentNotFound(((Activity) parentView).getString(R.string.didn_get_response_from_server));
		}
	}

	/**
	 * Builds only the inner request body; doInBackground has the gateway wrap it in the full
	 * envelope.
	 */
	private static String buildRawData(GeneralInformationBuyAnyPay database) throws Exception {
		StringBuilder rawData = new StringBuilder();
		rawData.append("<ws:listAnyPayForUser>");

		rawData.append("<!--Optional:-->");
		rawData.append("<AnyPaySearch>");

		rawData.append("<!--Optional:-->");
		rawData.append("<isLogin>false</isLogin>");
		rawData.append("<!--Optional:-->");
		// Sends the session language, except that "es" is sent as "fr"; for example "en" stays
		// "en".
		rawData.append("<location>"
				+ (Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage) + "</location>");
		rawData.append("<!--Optional:-->");
		rawData.append("<token>" + database.getToken() + "</token>");
		rawData.append("<!--Optional:-->");
		rawData.append("<traceCode>1546</traceCode>");

		rawData.append("<!--Optional:-->");
		rawData.append("<bankCode>" + database.getBankCode() + "</bankCode>");
		rawData.append("<!--Optional:-->");
		rawData.append("<dateFrom>" + database.getDateFrom() + "</dateFrom>");
		rawData.append("<!--Optional:-->");
		rawData.append("<dateTo>" + database.getDateTo() + "</dateTo>");

		rawData.append("<!--Optional:-->");
		rawData.append("<status>" + database.getStatus() + "</status>");

		rawData.append("<!--Optional:-->");
		rawData.append("<userName>" + Session.loginUser.getStaffCode() + "</userName>");
		rawData.append("</AnyPaySearch>");

		rawData.append("</ws:listAnyPayForUser>");
		return rawData.toString();
	}

	@Override
	protected String doInBackground(GeneralInformationBuyAnyPay... database) {
		GeneralInformationBuyAnyPay d;
		String response = "";
		// Only the first argument is used; a missing or null first argument skips the request and
		// returns "", which onPostExecute treats as no response.
		if (database != null && database.length > 0 && database[0] != null) {
			d = database[0];
		} else {
			d = null;
		}
		if (d != null) {
			try {

				BCCSGateway gateway = new BCCSGateway();
				gateway.addValidateGateway("wscode", "pos2_listAnyPayForUser");
				gateway.addValidateGateway("username", "<GATEWAY_USERNAME>");
				gateway.addValidateGateway("password", "<GATEWAY_PASSWORD>");

				String envelope = gateway.buildInputGatewayWithRawData(buildRawData(d));

				String rawData = gateway.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
				CommonOutput output = gateway.parseGWResponse(rawData);
				// If the gateway reply cannot be turned into output, "" is returned rather than
				// "-1", which gives the same message to the user.
				if (output == null)
					return "";
				response = output.getOriginal();
				Log.i("Response", response);
			} catch (Exception e) {
				response = "-1";
			}
		} else {
			response = "";
		}

		return response;
	}
}

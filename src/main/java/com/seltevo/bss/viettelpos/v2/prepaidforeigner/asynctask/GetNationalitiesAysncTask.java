/*
 * Requests the nationality list from the gateway's getNationalities service and reports the result
 * to a NationalitiesListener. getNationalities runs in the background: it builds the body from the
 * session language and token, sends it, parses the reply with ListNationalitiesHandler into the
 * handler field, updates Session.token from the reply, and returns "SUCCESS" or "ERROR".
 * onPostExecute reads the parsed list from that same handler field, so the handler and description
 * fields carry state from the background thread to the UI thread.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.handlers.ListNationalitiesHandler;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.NationalitiesListener;

public class GetNationalitiesAysncTask extends AsyncTask<Void, String, String>{
	
	private static String WS_CODE = "pos2_getNationalities";
	NationalitiesListener parentView;
	ListNationalitiesHandler handler;
	/**
	 * Set only when the service returns a nonzero error code; other failures report it as an empty
	 * string.
	 */
	private String description = "";
	public GetNationalitiesAysncTask(NationalitiesListener parentView) {
		this.parentView = parentView;
	}
	@Override
	protected String doInBackground(Void... param) {
		return getNationalities();
	}
	@Override
	protected void onPostExecute(String string) {
		super.onPostExecute(string);
		if (string != null && !string.equalsIgnoreCase("")) {
			if (string.equalsIgnoreCase("ERROR")) {
				
				parentView.receiveNationalitiesFailed(description);

			} else {
				try {
					parentView.receiveNationalitiesSuccessfully(handler.getListCountry());
				} catch (Exception e) {
					parentView
							.receiveNationalitiesFailed(e.getMessage() + " " + e.toString());
					e.printStackTrace();
				}
			}
		} else {
			parentView.receiveNationalitiesFailed(((Activity) parentView)
					.getString(R.string.didn_get_response_from_server));
		}
	}
	
	private String getNationalities(){
		try {
			StringBuilder rawData = new StringBuilder();
			BCCSGateway input = new BCCSGateway();
			input.addValidateGateway("username", "<GATEWAY_USERNAME>");
			input.addValidateGateway("password", "<GATEWAY_PASSWORD>");
			input.addValidateGateway("wscode", WS_CODE);
			
			rawData.append("<ws:getNationalities>");
			rawData.append("<getNationalities>");
			rawData.append("<location>").append(Session.codeLanguage).append("</location>");
			rawData.append("<token>").append(Session.token).append("</token>");
			rawData.append("<traceCode>").append("").append("</traceCode>");
			rawData.append("</getNationalities>");
			rawData.append("</ws:getNationalities>");
			// The request body and, later, the raw response are collected into one string and
			// printed to standard output.
			String original = "Request: " + rawData;
			String envelope = "";
			

			 envelope = input.buildInputGatewayWithRawData(rawData.toString());
			String responseXML = input.sendRequest(envelope,
					"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
			original = original + "\nResponse : " + responseXML;
			System.out.println(original);
			String parse = "";
			CommonOutput checkValidSubPK = input.parseGWResponse(responseXML);

			parse = checkValidSubPK.getOriginal();
			handler = (ListNationalitiesHandler) CommonActivity
					.parseXMLHandler(new ListNationalitiesHandler(), parse);
			CommonOutput output = handler.getItem();
			// A token from the handler replaces Session.token first, and a non-empty token in the
			// output item then overrides it, so the item's token wins when both are present.
			if(handler.getToken() != null && !handler.getToken().equals(""))
				Session.token = handler.getToken();
			if (output == null) {
				return "ERROR";
			}
			if (output.getToken() != null && !output.getToken().isEmpty())
				Session.token = output.getToken();
			// Only a non-null error code other than "0" counts as failure; a missing error code is
			// treated as success.
			if (output != null && output.getErrorCode() != null
					&& !output.getErrorCode().equals("0")) {
				description = output.getDescription();
				return "ERROR";
			} else {
				
				return "SUCCESS";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "ERROR";
		}
	}
}

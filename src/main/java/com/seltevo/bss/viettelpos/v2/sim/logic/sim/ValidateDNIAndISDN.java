/*
 * Validates a customer's identity document against an ISDN through the BCCS gateway on a
 * background AsyncTask and reports the outcome through ValidateDNIAndISDNCallBack. The task sends
 * the request, checks the gateway-level error, parses the inner XML with SAX and checks the item's
 * error code. On success it writes the owner flag, full name and birthday into the hosting
 * SimActivity. The static errorCode and serverError fields are cleared at the start of each run
 * and filled only on failures that carry a message, so callers read them after onFailed.
 */
package com.seltevo.bss.viettelpos.v2.sim.logic.sim;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.DateTimeBCCS;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.sim.SimActivity;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.sim.model.xml.XMLItemValidateDNIAndISDN;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ValidateDNIAndISDN {
	/**
	 * Refers only to the latest task; cancelValidateDNIAndISDN cancels it and clears the
	 * reference.
	 */
	private static ValidateDNIAndISDNAsync validateDNIAndISDNAsync;

	public interface ValidateDNIAndISDNCallBack{
		void onSuccess();
		void onFailed(Throwable error);
	}

	/**
	 * Static and shared, written from the background thread, and reset at the start of each
	 * doInBackground, so they describe the last run only.
	 */
	public static String errorCode = "";
	public static String serverError = "";

	public static void cancelValidateDNIAndISDN(){
		if(validateDNIAndISDNAsync != null){
			validateDNIAndISDNAsync.cancel(true);
		}
		validateDNIAndISDNAsync = null;
	}

	/**
	 * Validates the document and ISDN in the background; on success the owner flag,
	 * full name and birthday are stored in the SimActivity.
	 */
	public static void validateDNIAndISDN(ViettelFragment viettelFragment, String stockCode, String fileType,
										  String vouchersSerial, String isdn, ValidateDNIAndISDNCallBack callBack){
		validateDNIAndISDNAsync = new ValidateDNIAndISDNAsync(viettelFragment, callBack);
		validateDNIAndISDNAsync.execute(stockCode, fileType, vouchersSerial, isdn);
	}

	private static class ValidateDNIAndISDNAsync extends AsyncTask<String, Void, String> {
		private ViettelFragment viettelFragment;
		private ValidateDNIAndISDNCallBack validateDNIAndISDNCallBack;
		private Exception exception = null;
		private boolean isOwner;

		public ValidateDNIAndISDNAsync(ViettelFragment viettelFragment, ValidateDNIAndISDNCallBack validateDNIAndISDNCallBack){
			this.viettelFragment = viettelFragment;
			this.validateDNIAndISDNCallBack = validateDNIAndISDNCallBack;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			viettelFragment.showWaitProgress(viettelFragment.getContext());
		}

		@Override
		protected String doInBackground(String... args) {
			String stockCode = args[0];
			String fileType = args[1];
			String vouchersSerial = args[2];
			String isdn = args[3];

			// Precondition: the fragment must be attached to a SimActivity. The cast is outside
			// the try block, so a failed cast is not turned into an "ERROR" result.
			SimActivity simActivity = (SimActivity) viettelFragment.getActivity();
			String strMessage = "";
			// The builder takes vouchersSerial before fileType, the reverse of their order in
			// args.
			String requestBodyContent = BCCSGateway.buildValidateInformationBiometric(stockCode, vouchersSerial, fileType, isdn);
			BCCSGateway gateway = new BCCSGateway();
			String wsResponse = "";
			String strError = "";
			new XmlDomParse();

			serverError = "";
			errorCode = "";
			XMLItemValidateDNIAndISDN domPrsXML;
			try {
				if (!isCancelled()) {
					// If the task was cancelled first, the send is skipped and the "SUCCESS" below
					// goes to onCancelled rather than onPostExecute.
					wsResponse = gateway.sendRequest(requestBodyContent, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
				}
				if (isCancelled()) {
					return "SUCCESS";
				}

				CommonOutput output = gateway.parseGWResponse(wsResponse);
				if (!output.getError().equals("0")) {
					strError = output.getDescription();
					if(!TextUtils.isEmpty(strError)){
						exception = new NullPointerException(strError);
						// On a gateway error both static fields receive the same description; for
						// example, description "X" gives errorCode = serverError = "X". An empty
						// description leaves them "" and returns "ERROR".
						errorCode = output.getDescription();
						serverError = output.getDescription();
						return strError;
					}else {
						exception = new NullPointerException("Error = " + output.getError());
						return "ERROR";
					}
				}
				String original = output.getOriginal();

				// The request and the inner response are written to the log file only when
				// WRITE_LOG_FILE is set.
				if(Constant.WRITE_LOG_FILE){
					MBCCSLogger.getInstance().writeToLog(ValidateDNIAndISDN.class.getSimpleName() + ": " + requestBodyContent);
					MBCCSLogger.getInstance().writeToLog(ValidateDNIAndISDN.class.getSimpleName() + ": " + original);
				}
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					domPrsXML = new XMLItemValidateDNIAndISDN();
					xr.setContentHandler(domPrsXML);
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(original));
					xr.parse(is);

					if (!(domPrsXML.getItem().getErrorCode().equals("0"))) {
						// loi tu server tra ve
						strMessage = domPrsXML.getItem().getMessage();
						if(!TextUtils.isEmpty(strMessage)){
							exception = new NullPointerException(strMessage);
							// Here errorCode holds the item's code and serverError its message,
							// unlike the gateway case above where both hold the description.
							errorCode = domPrsXML.getItem().getErrorCode();
							serverError = domPrsXML.getItem().getMessage();
							return strMessage;
						}else {
							// ve null
							exception = new NullPointerException(strMessage);
							return "ERROR";
						}
					} else {
						// The owner flag and full name are stored only when the item's error code
						// is "0".
						simActivity.setOwnerOnFlowUpdate(domPrsXML.getItem().isOwner());
						simActivity.setFullName(domPrsXML.getItem().getFullName());
					}
				} catch (Exception e) {
					exception = e;
					e.printStackTrace();
					return "ERROR";
				}
			} catch (Exception e) {
				// xu ly ngoai le
				exception = e;
				e.printStackTrace();
				return "ERROR";
			}

			try {
				// domPrsXML is always assigned here, because every path where parsing did not
				// finish has already returned. A missing or unparsable birthday is ignored: the
				// date of birth is left unchanged and the run still returns "SUCCESS".
				simActivity.setDateOfBirth(DateTimeBCCS.parseUTCFromStr(domPrsXML.getItem().getBirthday()));
			} catch (Exception e){

			}

			return "SUCCESS";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			viettelFragment.hideWaitProgress();

			// Any result other than exactly "SUCCESS", including a server message, is passed to
			// onFailed with the stored exception.
			if(result.equals("SUCCESS")){
                validateDNIAndISDNCallBack.onSuccess();
            }else {
				validateDNIAndISDNCallBack.onFailed(exception);
            }
			exception = null;
		}
	}
}

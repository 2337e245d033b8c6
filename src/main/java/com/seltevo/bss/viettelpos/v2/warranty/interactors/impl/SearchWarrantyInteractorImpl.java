/*
 * Runs a warranty handset search against the BCCS gateway off the caller's thread and reports the
 * outcome through a Callback. The constructor captures all query inputs, and run picks one of
 * three search variants by mType. Each variant follows the same path: build a request, send it,
 * unwrap the gateway envelope, parse the inner XML with WarrantyHandsetHandler, and check two
 * layers of error codes. Every outcome, success or failure, reaches the callback only through
 * mMainThread.post, so exactly one callback fires per recognised type.
 */
package com.seltevo.bss.viettelpos.v2.warranty.interactors.impl;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.warranty.handlers.WarrantyHandsetHandler;
import com.seltevo.bss.viettelpos.v2.warranty.interactors.SearchWarrantyInteractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.HttpHostConnectException;

public class SearchWarrantyInteractorImpl extends AbstractInteractor implements SearchWarrantyInteractor {
	private String mStartDate;
	private String mEndDate;
	private String mImei;
	private int mType;
	/**
	 * Type codes accepted by run; each one selects a search method and matches the string code
	 * that method passes to buildSearchWarranty.
	 */
	public static final int 
		GENERAL= 0
		,INFERIOR = 2
		,RETURN =3
		;
	private Callback mCallback;

	/**
	 * Stores the inputs for a later run. The dates and staffCode are sent only for a GENERAL
	 * search; the other types send empty strings and use just imei and page.
	 */
	public SearchWarrantyInteractorImpl(Executor threadExecutor, MainThread mainThread,Callback callback,String imei,String startDate,String endDate,int type,String staffCode,int page) {
		super(threadExecutor, mainThread);
	
		this.mCallback =callback;
		this.mImei= imei;
		this.mStartDate =startDate;
		this.mEndDate =endDate;
		this.mType =type;
		this.mStaffCode= staffCode;
		this.mPage= page;
	}

	private String mStaffCode;
	private int mPage;
	@Override
	public void run() {
		// Any mType other than the three constants reaches default and returns without posting to
		// mCallback, so the caller gets no callback at all.
		switch (mType) {
		case GENERAL:
			searchForWarranty();
			break;
		case INFERIOR:
			searchInferior();
			break;
		case RETURN:
			searchReturnCustomer();
			break;

		default:
			break;
		}
	}
	

	
	/**
	 * Searches with type code "0" and the full set of filters. Unlike the other two variants, it
	 * also refreshes Session.token from the response.
	 */
	private void searchForWarranty() {
		
		final ServerErrorMessage errorMessage = new ServerErrorMessage();
		try {
			
			BCCSGateway gateway = new BCCSGateway();
			String rawData = gateway.buildSearchWarranty("0",mImei, mStartDate, mEndDate, mStaffCode,mPage);
			String original = gateway.sendRequest(
					rawData,
					"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
			// The request is logged only after sendRequest returns, so a request that fails to
			// send is never written to the log.
			if (Constant.WRITE_LOG_FILE) {
				MBCCSLogger.getInstance().writeToLog(rawData);
				
			}
			
			// First error layer: the gateway envelope. Any code other than "0" fills errorMessage
			// and throws the "notZero" sentinel, which the catch block maps to onError.
			CommonOutput output = gateway.parseGWResponse(original);
			if (!output.getError().equals("0")) {
				errorMessage.setErrorCode(output.getError());
				errorMessage.setDescription(output.getDescription());
				throw new Exception("notZero");
			}
			// Replaces the raw response with the payload unwrapped from the envelope; only this
			// inner text is parsed below.
			original = output.getOriginal();
			
			if (Constant.WRITE_LOG_FILE) {
				MBCCSLogger.getInstance().writeToLog(original);
				
			}
			// parse xml
			WarrantyHandsetHandler handler = new WarrantyHandsetHandler();
			try {
				// Any parse failure is rethrown with the "dataInvalid" sentinel so the catch block
				// can tell a malformed payload from a transport error.
				handler = (WarrantyHandsetHandler) (CommonActivity.parseXMLHandler(handler, original));
			} catch (Exception e) {
				throw new Exception("dataInvalid");
			}
			// The session token is overwritten only when the response carries a non-empty one; an
			// empty token leaves the existing value in place.
			if (!handler.getToken().isEmpty())
				Session.token = handler.getToken();
			// Second error layer: the parsed item. A null error code counts as success, while any
			// non-"0" code copies the code, description, detail and trace code into errorMessage.
			if (handler.getItem().getErrorCode() != null) {
				if (!handler.getItem().getErrorCode().equals("0")) {
					errorMessage.setErrorCode(handler.getItem().getErrorCode());
					errorMessage.setDescription(handler.getItem().getDescription());
					errorMessage.setErrorDetail(handler.getItem().getErrorDetail());
					errorMessage.setTraceCode(handler.getItem().getTraceCode());
					throw new Exception("notZero");
				}
			}
			// The list is copied into a final local so the anonymous Runnable can capture it after
			// this method returns.
			final ArrayList warrantyHandsets = new ArrayList();
			warrantyHandsets.addAll(handler.getList());
			// Results are handed to the callback through mMainThread rather than called directly
			// from the thread running run.
			mMainThread.post(new Runnable() {
				
				@Override
				public void run() {
					mCallback.onSuccess(warrantyHandsets);
					
				}
			});
			
		} catch (Exception ex) {
			// The exception message carries the internal sentinels, "notZero" and "dataInvalid",
			// thrown above.
			final String message =ex.getMessage();
			
			// Transport failures are checked before the sentinels, so a TimeoutException or
			// IOException always maps to serverTimeOut, whatever its message says.
			if (ex instanceof TimeoutException
					|| ex instanceof HttpHostConnectException
					|| ex instanceof IOException) {
				mMainThread.post(new Runnable() {
					
					@Override
					public void run() {
						mCallback.serverTimeOut();
					}
				});
				
			} else {
				// Sentinels are compared by message text. Any other exception, including one with
				// a null message, falls through to onException.
				if ("dataInvalid".equals(message)) {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.dataInvalid();
							
						}
					});
				} else if ("notZero".equals(message)) {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.onError(errorMessage);
						}
					});
				} else {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.onException(message);
							
						}
					});
				}
			}
		}
		
	}
	
	/**
	 * Searches with type code "2", keyed only by IMEI and page. It skips the token refresh, but
	 * its error handling and callback mapping match searchForWarranty.
	 */
	private void searchInferior() {
		final ServerErrorMessage errorMessage = new ServerErrorMessage();
		try {
			
			BCCSGateway gateway = new BCCSGateway();
			// The date range and staff code are sent as empty strings for this type.
			String rawData  = gateway.buildSearchWarranty("2",mImei, "", "", "",mPage);
			
			String original = gateway.sendRequest(
					rawData,
					"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
			if (Constant.WRITE_LOG_FILE) {
				MBCCSLogger.getInstance().writeToLog(rawData);
			}
			
			CommonOutput output = gateway.parseGWResponse(original);
			if (!output.getError().equals("0")) {
				output.getDescription();
				errorMessage.setErrorCode(output.getError());
				errorMessage.setDescription(output.getDescription());
				throw new Exception("notZero");
			}
			original = output.getOriginal();
			
			if (Constant.WRITE_LOG_FILE) {
				MBCCSLogger.getInstance().writeToLog(original);
			}
			// parse xml
			WarrantyHandsetHandler handler = new WarrantyHandsetHandler();
			try {
				handler = (WarrantyHandsetHandler) (CommonActivity.parseXMLHandler(handler, original));
			} catch (Exception e) {
				throw new Exception("dataInvalid");
			}
	
			// Payload error check, same rule as the general search: a null code passes and a
			// non-"0" code becomes onError.
			if (handler.getItem().getErrorCode() != null) {
				if (!handler.getItem().getErrorCode().equals("0")) {
					errorMessage.setErrorCode(handler.getItem().getErrorCode());
					errorMessage.setDescription(handler.getItem().getDescription());
					errorMessage.setErrorDetail(handler.getItem().getErrorDetail());
					errorMessage.setTraceCode(handler.getItem().getTraceCode());
					throw new Exception("notZero");
				}
			}
			final ArrayList returnList = new ArrayList();
			returnList.addAll(handler.getList());
			mMainThread.post(new Runnable() {
				
				@Override
				public void run() {
					mCallback.onSuccess(returnList);
					
				}
			});
			
		} catch (Exception ex) {
			final String message =ex.getMessage();
			
			if (ex instanceof TimeoutException
					|| ex instanceof HttpHostConnectException
					|| ex instanceof IOException) {
				mMainThread.post(new Runnable() {
					
					@Override
					public void run() {
						mCallback.serverTimeOut();
					}
				});
				
			} else {
				if ("dataInvalid".equals(message)) {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.dataInvalid();
							
						}
					});
				} else if ("notZero".equals(message)) {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.onError(errorMessage);
							
						}
					});
				} else {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.onException(message);
							
						}
					});
				}
			}
		}
	}
	
	/**
	 * Searches with type code "3", keyed only by IMEI and page. It follows the same request,
	 * two-layer error check and callback mapping as searchInferior.
	 */
	private void searchReturnCustomer() {
		final ServerErrorMessage errorMessage = new ServerErrorMessage();
		try {
			
			BCCSGateway gateway = new BCCSGateway();
			// As in searchInferior, only the type code differs; the date and staff filters are
			// sent empty.
			String rawData  = gateway.buildSearchWarranty("3",mImei, "", "", "",mPage);
			
			String original = gateway.sendRequest(
					rawData,
					"http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
			if (Constant.WRITE_LOG_FILE) {
				MBCCSLogger.getInstance().writeToLog(rawData);
			}
			
			CommonOutput output = gateway.parseGWResponse(original);
			if (!output.getError().equals("0")) {
				output.getDescription();
				errorMessage.setErrorCode(output.getError());
				errorMessage.setDescription(output.getDescription());
				throw new Exception("notZero");
			}
			original = output.getOriginal();
			
			if (Constant.WRITE_LOG_FILE) {
				MBCCSLogger.getInstance().writeToLog(original);
			}
			// parse xml
			WarrantyHandsetHandler handler = new WarrantyHandsetHandler();
			try {
				handler = (WarrantyHandsetHandler) (CommonActivity.parseXMLHandler(handler, original));

			} catch (Exception e) {
				throw new Exception("dataInvalid");
			}
	
			// A null item error code is treated as success, so the handler's list is returned even
			// when no code was parsed.
			if (handler.getItem().getErrorCode() != null) {
				if (!handler.getItem().getErrorCode().equals("0")) {
					errorMessage.setErrorCode(handler.getItem().getErrorCode());
					errorMessage.setDescription(handler.getItem().getDescription());
					errorMessage.setErrorDetail(handler.getItem().getErrorDetail());
					errorMessage.setTraceCode(handler.getItem().getTraceCode());
					throw new Exception("notZero");
				}
			}
			final ArrayList returnList = new ArrayList();
			returnList.addAll(handler.getList());
			mMainThread.post(new Runnable() {
				
				@Override
				public void run() {
					mCallback.onSuccess(returnList);
					
				}
			});
			
		} catch (Exception ex) {
			final String message =ex.getMessage();
			// Catch order matters: transport exceptions map to serverTimeOut, then the
			// "dataInvalid" and "notZero" sentinels, and anything else goes to onException with
			// its message.
			if (ex instanceof TimeoutException
					|| ex instanceof HttpHostConnectException
					|| ex instanceof IOException) {
				mMainThread.post(new Runnable() {
					
					@Override
					public void run() {
						mCallback.serverTimeOut();
					}
				});
				
			} else {
				if ("dataInvalid".equals(message)) {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.dataInvalid();
							
						}
					});
				} else if ("notZero".equals(message)) {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.onError(errorMessage);
							
						}
					});
				} else {
					mMainThread.post(new Runnable() {
						
						@Override
						public void run() {
							mCallback.onException(message);
							
						}
					});
				}
			}
		}
	}
}

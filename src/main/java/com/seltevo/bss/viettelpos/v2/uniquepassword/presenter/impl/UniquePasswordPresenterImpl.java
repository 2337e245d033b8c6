/*
 * changePassword runs the request on an AbstractInteractor: rawData builds the body from the
 * session token and the request, BCCSGateway sends it under WS_CODE, and errorCode and description
 * are read from the answer. Unlike the client lookup, the choice of view method is made inside the
 * main-thread Runnable. Every non-empty code other than a handled TOKEN_INVALID, success included,
 * goes to onChangePassword, which leaves the view to tell success from failure. Timeouts and other
 * exceptions are mapped to serverTimeOut and onException.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.presenter.impl;

import android.support.v4.app.Fragment;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.uniquepassword.model.ReniecInput;
import com.seltevo.bss.viettelpos.v2.uniquepassword.model.UniquePassword;
import com.seltevo.bss.viettelpos.v2.uniquepassword.presenter.UniquePasswordPresenter;

import org.w3c.dom.Element;

import java.net.SocketTimeoutException;

/**
 * Sends a unique-password request (pos2_changePassword: the number, the e-mail, the trace code and
 * the holder's identity check) on the executor's thread and hands the answer to the view on the
 * main thread. An expired session leads back to sign-in.
 */
public class UniquePasswordPresenterImpl implements UniquePasswordPresenter {
    /**
     * The operation name BCCSGateway sends with the body.
     */
    private static final String WS_CODE = "pos2_changePassword";

    private final Executor executor;
    private final MainThread mainThread;
    private final View view;

    public UniquePasswordPresenterImpl(Executor executor, MainThread mainThread, View view) {
        this.executor = executor;
        this.mainThread = mainThread;
        this.view = view;
    }

    @Override
    public void changePassword(final UniquePassword uniquePassword) {
        new AbstractInteractor(executor, mainThread) {
            @Override
            public void run() {
                final Element result;
                try {
                    // rawData is built inside the try, so a request without reniecInput ends as
                    // onException instead of breaking the worker thread.
                    result = new BCCSGateway().sendOperation(WS_CODE, rawData(uniquePassword));
                } catch (final SocketTimeoutException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.serverTimeOut();
                        }
                    });
                    return;
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null".
                            view.onException(String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }
                XmlDomParse parse = new XmlDomParse();
                // Missing elements read as "", so both strings are never null.
                final String errorCode = parse.getValue(result, "errorCode");
                final String description = parse.getValue(result, "description");
                post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty code means the answer had no errorCode element.
                        if (errorCode.isEmpty()) {
                            view.dataInvalid();
                        } else if ("TOKEN_INVALID".equals(errorCode) && view instanceof Fragment
                                && ((Fragment) view).getActivity() != null) {
                            // The progress is hidden before the screen is left for sign-in.
                            view.hideProgress();
                            CommonActivity.BackFromLogin(((Fragment) view).getActivity(), description);
                        } else {
                            view.onChangePassword(errorCode, description);
                        }
                    }
                });
            }

            private void post(Runnable runnable) {
                mMainThread.post(runnable);
            }
        }.execute();
    }

    /**
     * The elements are written in a fixed order, with the identity elements nested in
     * <reniecInput>, and Session.token is read when the request is built, so the current token is
     * sent.
     */
    private static String rawData(UniquePassword uniquePassword) {
        ReniecInput reniec = uniquePassword.getReniecInput();
        return "<ws:changePassword>"
                + element("token", Session.token)
                + element("isdn", uniquePassword.getIsdn())
                + element("email", uniquePassword.getEmail())
                + element("traceCode", uniquePassword.getTraceCode())
                + "<reniecInput>"
                + element("dni", reniec.getDni())
                + element("mac", reniec.getMac())
                + element("imeiDevice", reniec.getImeiDevice())
                + element("fingerScannerDeviceSerial", reniec.getFingerScannerDeviceSerial())
                + element("wsqLeft", reniec.getWsqLeft())
                + element("wsqRight", reniec.getWsqRight())
                + "</reniecInput>"
                + "</ws:changePassword>";
    }

    private static String element(String name, String value) {
        // Only the value is escaped; the name is written raw, so it must already be a valid
        // element name, as every name passed above is. For example, element("isdn", v) gives
        // <isdn>, then v escaped, then </isdn>.
        return "<" + name + ">" + StringUtils.xmlEscapeText(value) + "</" + name + ">";
    }
}

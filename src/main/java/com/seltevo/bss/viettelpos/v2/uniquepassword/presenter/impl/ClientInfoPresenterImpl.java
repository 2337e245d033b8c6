/*
 * Each call builds an AbstractInteractor whose run sends the request through BCCSGateway on the
 * executor. Failures to send are mapped to serverTimeOut or onException. A reply is parsed on the
 * worker thread into a ServerErrorMessage and, on success, a ClientInfo. Every view call is
 * wrapped in a Runnable posted through MainThread, so the view is touched only on the main thread
 * and only the choice of method happens there.
 */
package com.seltevo.bss.viettelpos.v2.uniquepassword.presenter.impl;

import android.support.v4.app.Fragment;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.customerinfo.AsyncTasks.SearchAsyncTask;
import com.seltevo.bss.viettelpos.v2.customerinfo.entities.ClientInfo;
import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;
import com.seltevo.bss.viettelpos.v2.domain.model.ServerErrorMessage;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.uniquepassword.presenter.ClientInfoPresenter;

import org.w3c.dom.Element;

import java.net.SocketTimeoutException;

/**
 * Asks the back office for the client of a number (pos2_getClientInfoByIsdn, the request the
 * customer search sends) on the executor's thread and hands the answer to the view on the main
 * thread. An expired session leads back to sign-in.
 */
public class ClientInfoPresenterImpl implements ClientInfoPresenter {
    private final Executor executor;
    private final MainThread mainThread;
    private final View view;

    public ClientInfoPresenterImpl(Executor executor, MainThread mainThread, View view) {
        this.executor = executor;
        this.mainThread = mainThread;
        this.view = view;
    }

    @Override
    public void getClientInfoByIsdn(final String isdn, final String captchaKey, final String captchaText) {
        // Each call makes its own interactor; nothing here queues or cancels earlier requests.
        new AbstractInteractor(executor, mainThread) {
            @Override
            public void run() {
                final Element result;
                // SocketTimeoutException is caught first because it is a subclass of Exception;
                // the general catch then takes every other failure.
                try {
                    result = new BCCSGateway().sendOperation(SearchAsyncTask.WS_CODE,
                            SearchAsyncTask.rawData(isdn, captchaKey, captchaText));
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
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null to the view.
                            view.onException(String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }
                final XmlDomParse parse = new XmlDomParse();
                final ServerErrorMessage error = new ServerErrorMessage();
                // getValue gives "" for a missing element, so none of the four fields is ever
                // null.
                error.setErrorCode(parse.getValue(result, "errorCode"));
                error.setDescription(parse.getValue(result, "description"));
                error.setErrorDetail(parse.getValue(result, "errorDetail"));
                error.setTraceCode(parse.getValue(result, "traceCode"));
                // An answer with no errorCode element is treated as malformed, and the client is
                // not read.
                if (error.getErrorCode().isEmpty()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.dataInvalid();
                        }
                    });
                    return;
                }
                // The client is read on the worker thread and only for code "0"; every other code
                // leaves it null.
                final ClientInfo clientInfo = "0".equals(error.getErrorCode()) ? SearchAsyncTask.read(parse, result) : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(error.getErrorCode())) {
                            view.onClientfound(clientInfo);
                        } else if ("TOKEN_INVALID".equals(error.getErrorCode()) && view instanceof Fragment
                                && ((Fragment) view).getActivity() != null) {
                            // The progress shown for the request is hidden before the screen is
                            // left for sign-in.
                            view.hideProgress();
                            CommonActivity.BackFromLogin(((Fragment) view).getActivity(), error.getDescription());
                        } else {
                            view.onError(error);
                        }
                    }
                });
            }

            private void post(Runnable runnable) {
                // Posts through the interactor's mMainThread; every outcome above is delivered
                // this way.
                mMainThread.post(runnable);
            }
        }.execute();
    }
}

/*
 * Builds the contract request body from the number, trace code and package codes, sends it through
 * AddonGateway, and reads transId and link straight off the return element. Each outcome posts
 * exactly one view call through mMainThread. Unlike the registration step, both kinds of refusal
 * go to onError. An operation refusal can be told apart only by its ServerErrorMessage fields,
 * since it also carries errorDetail and traceCode.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.presenter.impl;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.ContractAddonResp;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.ContractAddonPresenter;

import org.w3c.dom.Element;

import java.io.IOException;
import java.util.List;

/**
 * Opens the sale's transaction for the number and the chosen package codes
 * (pos2_viewContractAddon) and hands its id and contract link to the view on the main thread.
 */
public class ConstractAddonPresenterImpl implements ContractAddonPresenter {
    private final Executor mExecutor;
    private final MainThread mMainThread;
    private final ContractAddonPresenter.View mView;

    public ConstractAddonPresenterImpl(Executor executor, MainThread mainThread, ContractAddonPresenter.View view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void viewContractAddon(final String isdn, final String traceCode, final List<String> codes) {
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                try {
                    // The body's order is token, isdn, traceCode, then the package codes. A null
                    // traceCode becomes an empty element.
                    StringBuilder rawData = new StringBuilder("<ws:viewContractAddon>")
                            .append("<token>").append(Session.token).append("</token>")
                            .append("<isdn>").append(isdn).append("</isdn>")
                            .append("<traceCode>").append(traceCode == null ? "" : traceCode).append("</traceCode>");
                    // Example: codes ["A","B"] append two lstVas elements in that order. An empty
                    // list appends none and the request still goes out, while a null list throws
                    // and ends in onException.
                    for (String code : codes) {
                        rawData.append("<lstVas>").append(code).append("</lstVas>");
                    }
                    rawData.append("</ws:viewContractAddon>");
                    // Returns only when both the gateway and the operation answered errorCode 0.
                    Element result = AddonGateway.send("pos2_viewContractAddon", rawData.toString());
                    final ContractAddonResp resp = new ContractAddonResp();
                    // A missing transId or link comes back as "", not null, so the view always
                    // gets a response object and must check for empty values.
                    resp.setTransId(AddonGateway.child(result, "transId"));
                    resp.setLink(AddonGateway.child(result, "link"));
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.onViewContractAddon(resp);
                        }
                    });
                } catch (final AddonGateway.Refusal e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both gateway and operation refusals land here; e.gateway is not
                            // consulted.
                            mView.onError(e.message);
                        }
                    });
                } catch (AddonGateway.Unreadable e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // The answer couldn't be parsed or had no return element.
                            mView.dataInvalid();
                        }
                    });
                } catch (IOException e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every IOException is shown as a timeout.
                            mView.serverTimeOut();
                        }
                    });
                } catch (final Exception e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // All other failures, with a message that may be null.
                            mView.onException(e.getMessage());
                        }
                    });
                }
            }
        }.execute();
    }
}

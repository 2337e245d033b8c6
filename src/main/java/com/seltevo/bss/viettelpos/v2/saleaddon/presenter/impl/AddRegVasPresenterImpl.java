/*
 * Turns an AddRegVas into the XML body of the registration operation, sends it through
 * AddonGateway, and reports back through mMainThread. Every outcome, success or each kind of
 * failure, ends in exactly one posted view call. Refusals are split by layer: a gateway refusal
 * goes to onError, while the operation's own refusal goes to onAddRegVas with its code and
 * description. That way the view handles success and business rejections in the same callback.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon.presenter.impl;

import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.domain.executor.Executor;
import com.seltevo.bss.viettelpos.v2.domain.executor.MainThread;
import com.seltevo.bss.viettelpos.v2.domain.interactors.base.AbstractInteractor;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.AddRegVas;
import com.seltevo.bss.viettelpos.v2.saleaddon.model.ReniecInput;
import com.seltevo.bss.viettelpos.v2.saleaddon.presenter.AddRegVasPresenter;

import java.io.IOException;

/**
 * Registers the packages sold on the number with the customer's fingerprint (pos2_addRegVas); the
 * operation's own answer (errorCode, description) goes to onAddRegVas, a gateway refusal to
 * onError.
 */
public class AddRegVasPresenterImpl implements AddRegVasPresenter {
    private final Executor mExecutor;
    private final MainThread mMainThread;
    private final AddRegVasPresenter.View mView;

    public AddRegVasPresenterImpl(Executor executor, MainThread mainThread, AddRegVasPresenter.View view) {
        mExecutor = executor;
        mMainThread = mainThread;
        mView = view;
    }

    @Override
    public void addRegVas(final AddRegVas addRegVas) {
        // execute hands run to mExecutor. The view is only ever touched through mMainThread.post,
        // so results arrive through the posted callbacks and not as a return value.
        new AbstractInteractor(mExecutor, mMainThread) {
            @Override
            public void run() {
                try {
                    // reniec is dereferenced while the body is built, so a missing reniecInput
                    // also ends in onException and nothing is sent.
                    ReniecInput reniec = addRegVas.getReniecInput();
                    // The body's order is token, isdn, transId, traceCode, each package code, then
                    // reniecInput. Session.token is read at this moment, on the worker.
                    StringBuilder rawData = new StringBuilder("<ws:addRegVas>")
                            .append("<token>").append(Session.token).append("</token>")
                            .append("<isdn>").append(addRegVas.getIsdn()).append("</isdn>")
                            .append("<transId>").append(addRegVas.getTransId()).append("</transId>")
                            .append("<traceCode>").append(addRegVas.getTraceCode()).append("</traceCode>");
                    // One lstVas element per code, so two codes give two sibling elements. An
                    // empty list sends none, and a null list throws before sending, ending in
                    // onException.
                    for (String code : addRegVas.getLstVas()) {
                        rawData.append("<lstVas>").append(code).append("</lstVas>");
                    }
                    // pkValue is the only binary field. It is Base64-encoded with NO_WRAP so the
                    // encoded text has no line breaks inside the element, and a null array gives
                    // an empty element.
                    rawData.append("<reniecInput>")
                            .append("<dni>").append(reniec.getDni()).append("</dni>")
                            .append("<mac>").append(reniec.getMac()).append("</mac>")
                            .append("<imeiDevice>").append(reniec.getImeiDevice()).append("</imeiDevice>")
                            .append("<fingerScannerDeviceSerial>").append(reniec.getFingerScannerDeviceSerial()).append("</fingerScannerDeviceSerial>")
                            .append("<wsqLeft>").append(reniec.getWsqLeft()).append("</wsqLeft>")
                            .append("<wsqRight>").append(reniec.getWsqRight()).append("</wsqRight>")
                            .append("<pkValue>").append(reniec.getPkValue() == null ? ""
                                    : Base64.encodeToString(reniec.getPkValue(), Base64.NO_WRAP)).append("</pkValue>")
                            .append("</reniecInput>")
                            .append("</ws:addRegVas>");
                    // The returned element isn't needed: reaching the next line means both the
                    // gateway and the operation answered errorCode 0.
                    AddonGateway.send("pos2_addRegVas", rawData.toString());
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success goes through the same callback as a business refusal, with
                            // code "0" and an empty description.
                            mView.onAddRegVas("0", "");
                        }
                    });
                } catch (final AddonGateway.Refusal e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // e.gateway tells which layer refused. When it is true, the gateway's
                            // code and description go to onError. When it is false, the
                            // operation's errorCode and description go to onAddRegVas.
                            if (e.gateway) {
                                mView.onError(e.message);
                            } else {
                                mView.onAddRegVas(e.message.getErrorCode(), e.message.getDescription());
                            }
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
                            // Every IOException ends here and is shown as a timeout, whatever its
                            // cause.
                            mView.serverTimeOut();
                        }
                    });
                } catch (final Exception e) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Everything else, such as a NullPointerException from an unset field,
                            // reaches onException with its message, which may be null.
                            mView.onException(e.getMessage());
                        }
                    });
                }
            }
        }.execute();
    }
}

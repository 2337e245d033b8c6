/*
 * Asks the web service for a handset agreement preview and passes the outcome to the view.
 * getHandsetAgreement packs the five handset values into a raw input, wraps it in a request object
 * and turns on the view's progress state. It then sends the request as a LIST call expecting a
 * ViewContract reply.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.presenter;

import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_previewAgreementHandset.input.PreviewAgreementHandsetInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_previewAgreementHandset.input.PreviewAgreementHandsetRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_previewAgreementHandset.input.PreviewAgreementHandsetRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContract.response.ViewContract;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class PreToPostDigitalHandsetPresenter extends BasePresenter {

  /**
   * Set once at construction. It receives the progress toggles and then either the contract or the
   * error.
   */
  private PreToPostDigitalHandsetView mView;

  public PreToPostDigitalHandsetPresenter(PreToPostDigitalHandsetView mView) {
    this.mView = mView;
  }

  public void getHandsetAgreement(String handsetModel, String handsetImei, String handsetSeri, Long priceSale, String handsetName) {
    PreviewAgreementHandsetInput input = new PreviewAgreementHandsetInput();
    PreviewAgreementHandsetRawInput previewAgreementHandsetRawInput = new PreviewAgreementHandsetRawInput(handsetModel, handsetImei, handsetSeri, priceSale, handsetName);
    input.setRawData(new PreviewAgreementHandsetRawData(previewAgreementHandsetRawInput));
    // Progress is switched on before sending and off in both callbacks, so every request ends with
    // show(false) whether it succeeds or fails.
    mView.show(true);
    WSHelper.sendRequest(input, ViewContract.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<ViewContract>() {
      @Override
      public void onSuccess(CDATAEnvelope response, ViewContract data) {
        mView.show(false);
        // On success the parsed ViewContract goes straight to the view, with no check of its
        // contents here.
        mView.goToContract(data);
      }

      @Override
      public void onFailed(ViettelException error) {
        mView.show(false);
        // Failures reach the view as the service's ViettelException, after progress has been
        // hidden.
        mView.handleExeption(error);
      }
    });
  }
}

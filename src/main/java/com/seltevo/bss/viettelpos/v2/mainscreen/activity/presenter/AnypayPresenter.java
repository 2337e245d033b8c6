/*
 * Asks the server for the staff member's transactions and hands them to the view as a list.
 * loadData builds a request body with no fields set and sends it through AnswerApi asynchronously.
 * It unwraps the CDATA of the answer with CDATAParser and reads the items with
 * HandsetPresenter.parseList. The view's progress is switched on before the call and off on every
 * path back.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.presenter;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Anypay;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.ServiceHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelAPICallback;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.api.AnswerApi;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListAnypayTransaction.input.AnypayTransactionInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListAnypayTransaction.input.AnypayTransactionRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListAnypayTransaction.input.AnypayTransactionRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getListAnypayTransaction.response.AnypayTransactionCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Loads the Anypay transactions the staff member made (pos2_getListAnypayTransaction): the answer's
 * listAnypay holds one lstAnypay element per transaction.
 */
public class AnypayPresenter extends BasePresenter {

    /**
     * The screen this presenter drives; updateListAnypay receives the parsed transactions, even
     * when the list is empty.
     */
    public interface AnypayView extends BaseView {
        void updateListAnypay(List<Anypay> listItem);
    }

    private final AnypayView view;

    public AnypayPresenter(AnypayView view) {
        this.view = view;
    }

    public void loadData() {
        AnypayTransactionInput input = new AnypayTransactionInput();
        AnypayTransactionRawData data = new AnypayTransactionRawData();
        // No field of the raw input is set here, so the request body is the same on every call.
        data.setInput(new AnypayTransactionRawInput());
        input.setRawData(data);

        AbstractInputEnvelope inputEnvelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));
        AnswerApi apiInterface = ServiceHelper.createService(AnswerApi.class);
        Call<ResponseEnevelope> call = apiInterface.requestStateInfo(inputEnvelope);
        // Progress is shown only once the call is built, so an exception while building it never
        // turns progress on.
        view.show(true);
        call.enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String rawXml) {
                CDATAParser.parse(rawXml, AnypayTransactionCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String cdataXml) {
                        view.show(false);
                        // Starts empty so that a failure reading the items still passes a list on
                        // after its message is shown. updateListAnypay is therefore always called
                        // once the CDATA was unwrapped.
                        List<Anypay> transactions = new ArrayList<>();
                        try {
                            transactions = HandsetPresenter.parseList(cdataXml, "listAnypay", "lstAnypay", Anypay.class);
                        } catch (Exception e) {
                            view.show(e.getMessage());
                        }
                        view.updateListAnypay(transactions);
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
                        // Parse and network failures both hide progress and end in handleExeption;
                        // neither calls updateListAnypay.
                        view.show(false);
                        view.handleExeption(e);
                    }
                });
            }

            @Override
            public void onFail(Call<ResponseEnevelope> call, ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }
}

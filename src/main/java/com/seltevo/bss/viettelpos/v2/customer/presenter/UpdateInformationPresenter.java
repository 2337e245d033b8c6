/*
 * Wraps each of the two requests in an Input with its ws code and raw body, shows the view's
 * progress, and sends it through WSHelper. Every callback hides the progress before reporting to
 * the view. The read delivers the channel data to showData, while the update reports only success
 * or failure. The two calls share nothing but the view, so each can run on its own.
 */
package com.seltevo.bss.viettelpos.v2.customer.presenter;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getChannelInformation.respone.GetInformationChannel;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_updateChannelBankInformation.input.UpdateChannelBankInformationRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Loads the signed-in channel's bank and document details (pos2_getChannelInformation) and sends
 * the changes (pos2_updateChannelBankInformation).
 */
public class UpdateInformationPresenter extends BasePresenter {

    public interface UpdateInformationView extends BaseView {
        void updateSuccess();

        void updateFail();

        void showData(GetInformationChannel getInformationChannel);
    }

    /**
     * Serialized as the body of the read request; the token and language are copied from Session
     * each time getChannelInformation creates one, so a token renewed after sign-in is picked up.
     */
    @Root(name = "ws:getChannelInformation")
    public static class ChannelInformationRawData extends RawData {
        @Element(name = "token")
        String token = Session.token;

        @Element(name = "location")
        String location = Session.codeLanguage;
    }

    /**
     * Every callback calls into this view, so it must stay usable until a pending request answers.
     */
    private final UpdateInformationView view;

    public UpdateInformationPresenter(UpdateInformationView view) {
        this.view = view;
    }

    public void getChannelInformation() {
        Input input = new Input();
        input.setWscode("pos2_getChannelInformation");
        input.setRawData(new ChannelInformationRawData());
        view.show(true);
        // The typed overload parses the answer into GetInformationChannel, which is handed to
        // showData unchanged.
        WSHelper.sendRequest(input, GetInformationChannel.class, WSHelper.WS_TYPE.LIST,
                new WSHelper.WSHelperCallback<GetInformationChannel>() {
                    @Override
                    public void onSuccess(CDATAEnvelope cdataEnvelope, GetInformationChannel data) {
                        view.show(false);
                        view.showData(data);
                    }

                    @Override
                    public void onFailed(ViettelException ve) {
                        view.show(false);
                        view.handleExeption(ve);
                    }
                });
    }

    public void updateChannelInformation(UpdateChannelBankInformationRawInput rawInput) {
        Input input = new Input();
        input.setWscode("pos2_updateChannelBankInformation");
        input.setRawData(rawInput);
        view.show(true);
        // The untyped overload: the update's answer content is never read, only whether the call
        // succeeded.
        WSHelper.sendRequest(input, new WSHelper.WSHelperCallback<Object>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, Object data) {
                view.show(false);
                view.updateSuccess();
            }

            @Override
            public void onFailed(ViettelException ve) {
                view.show(false);
                // an expired session goes back to sign-in; any other refusal is a failed update
                if ("401".equals(ve.getErrorCode())) {
                    view.handleExeption(ve);
                } else {
                    view.updateFail();
                }
            }
        });
    }
}

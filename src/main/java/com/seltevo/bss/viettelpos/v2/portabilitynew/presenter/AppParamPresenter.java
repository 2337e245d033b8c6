/*
 * Requests the app parameter MNP_SHOW_VIDEO through WSHelper and hands the returned parameter list
 * to the view through a callback.
 */
package com.seltevo.bss.viettelpos.v2.portabilitynew.presenter;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.input.AppParamInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.input.AppParamRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAppParam.response.AppParamResponse;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

public class AppParamPresenter {
    private AppParamView mView;

    public AppParamPresenter(AppParamView mView) {
        this.mView = mView;
    }

    public void getConfigShowVideoMNP(){
        AppParamInput xml = new AppParamInput();
        xml.setRawData(new AppParamRawData("MNP_SHOW_VIDEO"));
        WSHelper.sendRequest(xml, AppParamResponse.class, WSHelper.WS_TYPE.LIST, new WSHelper.WSHelperCallback<AppParamResponse> () {
            @Override
            public void onSuccess(CDATAEnvelope envelope, AppParamResponse response) {
                // A null response produces no call to the view.
                if (response != null) {
                    mView.onGetAppParamSuccess(response.getListApParam());
                }
            }

            @Override
            public void onFailed(ViettelException e) {
            }
        });
    }
}

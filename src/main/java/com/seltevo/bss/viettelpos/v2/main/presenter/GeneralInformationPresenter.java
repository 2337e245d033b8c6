/*
 * Asks the server for the signed-in user's general information and hands it to a screen. loadData
 * builds an Input whose raw data carries the session token, user name and language code. It shows
 * progress, then sends the Input through WSHelper. On success the answer is stored in the
 * UserInformation singleton and then passed to the screen's updateDisplay, so anything reading
 * UserInformation afterwards sees the same data. On failure the error goes to the screen's
 * handleExeption. Progress is hidden first on both paths.
 */
package com.seltevo.bss.viettelpos.v2.main.presenter;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Loads the signed-in user's own data (pos2_viewGeneralInformation) into UserInformation.
 */
public class GeneralInformationPresenter extends BasePresenter {

    public interface GeneralInformationView extends BaseView {
        void updateDisplay(ViewGeneralInformation viewGeneralInformation);

        /** Screens that show no commission (FingerPrintLoginActivity) leave it out. */
        default void updateCommissionDisplay(ViewGeneralInformation viewGeneralInformation) {
        }
    }

    @Root(name = "ws:viewGeneralInformation")
    public static class ViewGeneralInformationRawData extends RawData {
        /**
         * These initializers read Session each time loadData makes a new instance, not once when
         * the class loads, so a request always carries the Session values of that moment.
         */
        @Element(name = "token")
        String token = Session.token;

        @Element(name = "userName")
        String userName = Session.userName;

        /**
         * The location element carries the language code, not a position.
         */
        @Element(name = "location")
        String location = Session.codeLanguage;
    }

    private final GeneralInformationView view;

    public GeneralInformationPresenter(GeneralInformationView view) {
        this.view = view;
    }

    public void loadData() {
        Input input = new Input();
        input.setWscode("pos2_viewGeneralInformation");
        input.setRawData(new ViewGeneralInformationRawData());
        // Progress is shown before sending, and each callback branch hides it before doing
        // anything else.
        view.show(true);
        WSHelper.sendRequest(input, ViewGeneralInformation.class, new WSHelper.WSHelperCallback<ViewGeneralInformation>() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, ViewGeneralInformation data) {
                view.show(false);
                // Stored before updateDisplay, so code run from updateDisplay can already read the
                // new data through UserInformation.
                UserInformation.getInstance().setUserInfo(data);
                view.updateDisplay(data);
            }

            @Override
            public void onFailed(ViettelException ve) {
                view.show(false);
                view.handleExeption(ve);
            }
        });
    }
}

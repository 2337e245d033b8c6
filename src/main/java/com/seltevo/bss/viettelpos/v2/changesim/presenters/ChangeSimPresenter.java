/*
 * Drives a SIM change screen through Retrofit calls to AnswerApi.requestStateInfo. It loads the
 * account balance, looks up a subscriber by ISDN with a captcha, and submits the SIM change in a
 * biometric form and a short form. Each call wraps a typed input object in AbstractInputEnvelope,
 * turns on the view's progress state and enqueues the request. On success, the response goes to
 * CDATAParser with the matching CDATA envelope class, and XStream then turns the inner XML into
 * model objects. Every branch turns progress off before reporting to the view, with data, a
 * message or handleExeption.
 */
package com.seltevo.bss.viettelpos.v2.changesim.presenters;

import android.util.Base64;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.ws_v2.ServiceHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelAPICallback;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.api.AnswerApi;
import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_changeSim.input.ChangeSimInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_changeSim.input.ChangeSimRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_changeSim.input.ChangeSimRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_changeSim.response.ChangeSimCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.input.AnyPayRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.input.AnyPayRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.input.AnypayBalanceInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.GetAnypayBalanceCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.input.SearchIsdnRechargeInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.input.SearchIsdnRechargeRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.input.SearchIsdnRechargeRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.response.SearchIsdnRecharge;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_searchIsdnRecharge.response.SearchIsdnRechargeCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;

public class ChangeSimPresenter extends BasePresenter {

    /**
     * This is the contract the presenter reports to. show, handleExeption and getActivity come
     * from BaseView.
     */
    public interface ChangeSimView extends BaseView {
        void clearAmount();

        void updateTotalBalance(AnypayBalance balance);
        void changeSimSuccessful();

        void showResult(SearchIsdnRecharge searchIsdnRecharge);

        void showNoResult(String errorMessage);


        void disableScreen();
    }

    /**
     * Set once in the constructor. Every callback below reports through it.
     */
    ChangeSimView view;

    public ChangeSimPresenter(ChangeSimView view) {
        this.view = view;
    }

    /**
     * NoTypePermission.NONE first clears all permissions. Then null, primitives, String, any
     * Collection or Map type and the given classes are allowed, and any other type in the XML
     * makes fromXML fail. With no extra classes, only maps, collections and simple values can be
     * read.
     */
    private static void restrictTypes(XStream xstream, Class... types) {
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypes(new Class[]{String.class});
        xstream.allowTypes(types);
    }

    /**
     * Requests the balance with an input that carries no fields. The parsed result goes to
     * updateTotalBalance.
     */
    public void loadData() {
        AnypayBalanceInput input = new AnypayBalanceInput();
        AnyPayRawData rawData = new AnyPayRawData();
        AnyPayRawInput anyPayRawInput = new AnyPayRawInput();
        rawData.setInput(anyPayRawInput);
        input.setRawData(rawData);
        // The input is nested as operation inside body inside envelope, which is the shape
        // requestStateInfo accepts. Every request in this class uses the same nesting.
        AbstractInputEnvelope envelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));
        Call<ResponseEnevelope> call = ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope);

        // Progress is turned on before enqueueing and turned off in each success and failure
        // branch below.
        view.show(true);

        call.enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String response) {
                // CDATAParser unwraps the response using the given envelope class. It calls back
                // with the inner XML string on success, or with a ViettelException on failure.
                CDATAParser.parse(response, GetAnypayBalanceCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String strResponseBody) {
                        view.show(false);

                        final XStream xstream = new XStream();
                        xstream.autodetectAnnotations(true);
                        restrictTypes(xstream, AnypayBalance.class);
                        // The inner XML's root element is map, which this alias binds to
                        // AnypayBalance.
                        xstream.alias("map", AnypayBalance.class);
                        AnypayBalance reponse = (AnypayBalance) xstream.fromXML(strResponseBody);
                        if (reponse != null) {
                            view.updateTotalBalance(reponse);
                        } else {
                            // A null result from fromXML is shown as a plain Parse failed message
                            // instead of updating the balance.
                            view.show("Parse failed");
                        }
                    }

                    @Override
                    public void onParseFailed(ViettelException exception) {
                        view.show(false);
                        view.handleExeption(exception);
                        // A parse failure here also disables the screen. A transport failure in
                        // onFail only reports the exception.
                        view.disableScreen();
                    }
                });


            }

            @Override
            public void onFail(Call call, ViettelException exception) {
                view.show(false);
                view.handleExeption(exception);
            }
        });
    }

    /**
     * Looks up a subscriber by ISDN, passing the captcha key and the text the user typed for it.
     */
    public void searchData(String isdnNum, String captchaKeyNum, String capthaNum) {
        SearchIsdnRechargeInput input = new SearchIsdnRechargeInput();
        SearchIsdnRechargeRawData rawData = new SearchIsdnRechargeRawData();
        SearchIsdnRechargeRawInput searchIsdnRechargeRawInput = new SearchIsdnRechargeRawInput();
        searchIsdnRechargeRawInput.setIsdn(isdnNum);
        searchIsdnRechargeRawInput.setCaptchaKey(captchaKeyNum);
        searchIsdnRechargeRawInput.setCaptchaText(capthaNum);
        rawData.setInput(searchIsdnRechargeRawInput);
        input.setRawData(rawData);
        AbstractInputEnvelope envelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));
        Call<ResponseEnevelope> call = ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope);

        view.show(true);

        call.enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String response) {
                CDATAParser.parse(response, SearchIsdnRechargeCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String strResponseBody) {
                        view.show(false);

                        final XStream xstream = new XStream();
                        xstream.autodetectAnnotations(true);
                        restrictTypes(xstream);
                        // MapEntryConverter reads the outer XML as a String to String map.
                        // restrictTypes gets no extra classes because only a map is expected at
                        // this stage.
                        xstream.registerConverter(new MapEntryConverter());
                        Map<String, String> convertedMap = new HashMap<>();
                        // If conversion throws, its message is shown and the empty map created
                        // above is kept, so the loop below runs zero times.
                        try {
                            convertedMap = (Map<String, String>) xstream.fromXML(strResponseBody);
                        } catch (Exception e) {
                            view.show(e.getMessage());
                        }
                        String key = "";
                        String infoValue = "";
                        // Walks all keys but keeps only the last value seen. This works only when
                        // the map holds a single entry, whose value is the nested subscriber XML.
                        Iterator ite = convertedMap.keySet().iterator();
                        while (ite.hasNext()) {
                            key = (String) ite.next();
                            infoValue = convertedMap.get(key);
                        }

                        XStream xstreamInfo = new XStream();
                        xstreamInfo.autodetectAnnotations(true);
                        restrictTypes(xstreamInfo, SearchIsdnRecharge.class);
                        // Second pass: the nested XML's root isdnInfor is bound to
                        // SearchIsdnRecharge before the value is read.
                        xstreamInfo.alias("isdnInfor", SearchIsdnRecharge.class);
                        SearchIsdnRecharge responseInfo = (SearchIsdnRecharge) xstreamInfo.fromXML(infoValue);
                        view.showResult(responseInfo);
                    }

                    @Override
                    public void onParseFailed(ViettelException exception) {
                        view.show(false);
                        // Parser error code 1 is shown as a plain no-result message. All other
                        // codes go to the generic exception handler.
                        if (exception.getErrorCode() == 1) {
                            view.showNoResult(exception.getErrorMessage());
                        } else {
                            view.handleExeption(exception);
                        }
                    }
                });


            }

            // Transport-level failures only hide progress and delegate to handleExeption.
            @Override
            public void onFail(Call call, ViettelException exception) {
                view.show(false);
                view.handleExeption(exception);
            }
        });
    }

    // Function change sim plan
    public void changeSim(SearchIsdnRecharge searchIsdnRecharge, String changeType, String deviceSignature, String deviceImei, String fingerscannerWSQLeft, String fingerScannerWSQRight, String simSerial, byte[] pkValue) {
        // Full SIM change. The dni and isdn come from the earlier lookup result, and the request
        // also carries the device MAC and IMEI, both WSQ fingerprint images, the scanner serial,
        // the change type and the new SIM serial.
        view.show(true);

            ChangeSimInput rechargeInput = new ChangeSimInput();
            ChangeSimRawData rawData = new ChangeSimRawData();
            ChangeSimRawInput changeSimRawInput = new ChangeSimRawInput();

            // The serial is read from the shared FINGER_PRINT scanner instance at submit time.
            String fingerscannerDeviceSerial = FingerPrintScannerBase.FINGER_PRINT.getSerial();

            changeSimRawInput.setChangeType(changeType);

            changeSimRawInput.setDni(searchIsdnRecharge.getDni());
            changeSimRawInput.setFingerScannerDeviceSerial(fingerscannerDeviceSerial);
            changeSimRawInput.setImeiDevice(deviceImei);
            changeSimRawInput.setIsdn(searchIsdnRecharge.getIsdn());
            changeSimRawInput.setMac(deviceSignature);
            changeSimRawInput.setSerialSim(simSerial);

            // The bytes are sent as Base64 without line breaks, e.g. 0x01 0x02 0x03 becomes AQID.
            // A null array stays null instead of becoming an empty string.
            changeSimRawInput.setPkValue(pkValue == null ? null : Base64.encodeToString(pkValue, Base64.NO_WRAP));

            changeSimRawInput.setWsqLeft(fingerscannerWSQLeft);
            changeSimRawInput.setWsqRight(fingerScannerWSQRight);

            rawData.setInput(changeSimRawInput);

            rechargeInput.setRawData(rawData);

        // When the Constant flag enables file logging, rawData is written through its toString
        // under the tag Change sim.
        if (Constant.WRITE_LOG_FILE) {
            MBCCSLogger.getInstance().writeToLog("Change sim", rawData.toString());
        }

            AbstractInputEnvelope envelope = new AbstractInputEnvelope(new InputBody(new InputOperation(rechargeInput)));
            Call<ResponseEnevelope> call = ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope);

            call.enqueue(new ViettelAPICallback<ResponseEnevelope>() {
                @Override
                public void onSucess(String response) {

                    // Any inner body counts as success. Its content is not read, only whether
                    // CDATAParser accepts it.
                    CDATAParser.parse(response, ChangeSimCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                        @Override
                        public void onParseSuccess(String strResponseBody) {
                            view.show(false);
                            // view.getActivity() must return a live activity here, because both
                            // the title and the message are read from its string resources.
                            view.show(view.getActivity().getResources().getString(R.string.sucess), view.getActivity().getResources().getString(R.string.change_sim_success));
                        }

                        @Override
                        public void onParseFailed(ViettelException exception) {
                            view.show(false);
                            // Server-side rejections arrive here as a ViettelException and are
                            // handled by the view's generic handler.
                            view.handleExeption(exception);
                        }
                    });
                }

                @Override
                public void onFail(Call call, ViettelException exception) {
                    view.show(false);
                    view.handleExeption(exception);
                }
            });
        }

    /**
     * Short SIM change that sends only dni, isdn, change type and SIM serial, with no device or
     * fingerprint fields. The response is handled the same way as in the biometric version.
     */
    public void changeSim(String dni, String isdnNum, String changeType, String serialSim) {
        view.show(true);

        ChangeSimInput changeSimInput = new ChangeSimInput();
        ChangeSimRawData rawData = new ChangeSimRawData();
        ChangeSimRawInput changeSimRawInput = new ChangeSimRawInput();

        changeSimRawInput.setChangeType(changeType);

        changeSimRawInput.setDni(dni);

        changeSimRawInput.setIsdn(isdnNum);
        changeSimRawInput.setSerialSim(serialSim);

        rawData.setInput(changeSimRawInput);

        changeSimInput.setRawData(rawData);

        // Logged under the same tag as the biometric path, so the two forms share one log label.
        if (Constant.WRITE_LOG_FILE) {
            MBCCSLogger.getInstance().writeToLog("Change sim", rawData.toString());
        }

        AbstractInputEnvelope envelope = new AbstractInputEnvelope(new InputBody(new InputOperation(changeSimInput)));
        Call<ResponseEnevelope> call = ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope);

        call.enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String response) {
                CDATAParser.parse(response, ChangeSimCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String strResponseBody) {
                        view.show(false);
                        // Shows the same titled success message as the biometric path, again
                        // through the activity's resources.
                        view.show(view.getActivity().getResources().getString(R.string.sucess), view.getActivity().getResources().getString(R.string.change_sim_success));
                    }

                    @Override
                    public void onParseFailed(ViettelException exception) {
                        view.show(false);
                        view.handleExeption(exception);
                    }
                });


            }

            @Override
            public void onFail(Call call, ViettelException exception) {
                view.show(false);
                view.handleExeption(exception);
            }
        });
    }
}

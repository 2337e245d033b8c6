/*
 * Drives a recharge and debit-payment screen through four request methods that share one pattern:
 * each fills a raw input object, nests it in raw data, the operation input and an
 * AbstractInputEnvelope, and enqueues an asynchronous AnswerApi.requestStateInfo call. Raw XML
 * replies go to CDATAParser, and where a payload is needed it is turned into model objects by
 * XStream instances limited by restrictTypes. loadData fetches the balance, while searchData looks
 * up a subscriber and yields the SearchIsdnRecharge that recharge and payForDebit later take as
 * input. Both payment methods call loadData again on success, so the shown balance is refreshed,
 * and the view is the only state every callback shares.
 */
package com.seltevo.bss.viettelpos.v2.recharge.presenters;

import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.portability.presenter.BasePresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.ServiceHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelAPICallback;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.api.AnswerApi;
import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_RechargeIsdn.input.RechargeIsdnInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_RechargeIsdn.input.RechargeIsdnRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_RechargeIsdn.input.RechargeIsdnRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_RechargeIsdn.response.RechargeIsdnCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.input.AnyPayRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.input.AnyPayRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.input.AnypayBalanceInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.AnypayBalance;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getAnypayBalance.response.GetAnypayBalanceCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_paymentIsdn.input.PaymentIsdnInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_paymentIsdn.input.PaymentIsdnRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_paymentIsdn.input.PaymentIsdnRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_paymentIsdn.response.PaymentIsdnResponeCDATAEnvelope;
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
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class RechargePaymentPresenter extends BasePresenter {

    /**
     * Set once by the constructor and read by every asynchronous callback, so all requests report
     * progress, results and errors to this same view.
     */
    RechargePaymentView view;

    public RechargePaymentPresenter(RechargePaymentView view){
        this.view = view;
    }

    /**
     * Limits which classes XStream may build while reading server XML; it is applied to every
     * XStream instance in this presenter before fromXML is called, and XStream rejects an element
     * that names a type outside these allowances by throwing.
     */
    private static void restrictTypes(XStream xStream) {
        // NoTypePermission.NONE clears the instance's existing permissions, so only the allowances
        // added after it apply.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypes(new Class[]{String.class});
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypeHierarchy(Collection.class);
        // The ** wildcard matches the model package and all of its subpackages, which covers the
        // response classes such as AnypayBalance and SearchIsdnRecharge.
        xStream.allowTypesByWildcard(new String[]{"com.seltevo.bss.viettelpos.v2.ws_v2.model.**"});
    }

    /**
     * Requests the balance and passes it to updateTotalBalance; recharge and payForDebit also call
     * this after a successful payment.
     */
    public void loadData(){
        AnypayBalanceInput input = new AnypayBalanceInput();
        AnyPayRawData data = new AnyPayRawData();
        AnyPayRawInput rawInput = new AnyPayRawInput();

        // The raw input is left with no fields set, so the balance request carries no
        // caller-supplied parameters.
        data.setInput(rawInput);

        input.setRawData(data);

        AbstractInputEnvelope inputEnvelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));

        AnswerApi apiInterface = ServiceHelper.createService(AnswerApi.class);
        Call<ResponseEnevelope> call = apiInterface.requestStateInfo(inputEnvelope);
        // The progress indicator is shown before enqueueing; every success, parse-failure and
        // network-failure branch below calls show(false), so it is hidden on each path.
        view.show(true);
        call.enqueue(new ViettelAPICallback<ResponseEnevelope>(){

            @Override
            public void onSucess(String rawXml) {
                CDATAParser.parse(rawXml, GetAnypayBalanceCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String cdataXml) {
                        view.show(false);
                        XStream xStream = new XStream();
                        restrictTypes(xStream);
                        xStream.autodetectAnnotations(true);
                        // Maps the payload's root element map onto AnypayBalance, so fromXML
                        // returns that type and the cast below holds.
                        xStream.alias("map",  AnypayBalance.class);

                        AnypayBalance item = (AnypayBalance) xStream.fromXML(cdataXml);
                        if(item != null){
                            view.updateTotalBalance(item);
                        } else {
                            // A null result from fromXML is reported as a message rather than
                            // passed to updateTotalBalance.
                            view.show("Parse failed");
                        }
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
                        view.show(false);
                        view.handleExeption(e);
                        // Only a failure to parse the reply disables the screen; a network failure
                        // in onFail reports the error and leaves the screen usable.
                        view.disableScreen();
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

    /**
     * Looks up a subscriber number, guarded by a captcha, and hands the parsed SearchIsdnRecharge
     * to showResult; that object is what recharge and payForDebit later need.
     */
    public void searchData(String phoneIsdn, String requestId, String captchaCode){
        SearchIsdnRechargeInput input = new SearchIsdnRechargeInput();
        SearchIsdnRechargeRawData data = new SearchIsdnRechargeRawData();
        SearchIsdnRechargeRawInput rawInput = new SearchIsdnRechargeRawInput();

        // params for request
        rawInput.setIsdn(phoneIsdn);
        // The caller's requestId is sent as the captcha key and captchaCode as the text the user
        // typed, so both must come from the same captcha challenge.
        rawInput.setCaptchaKey(requestId);
        rawInput.setCaptchaText(captchaCode);

        data.setInput(rawInput);
        input.setRawData(data);

        AbstractInputEnvelope inputEnvelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));

        AnswerApi apiInterface = ServiceHelper.createService(AnswerApi.class);
        Call<ResponseEnevelope> call = apiInterface.requestStateInfo(inputEnvelope);
        view.show(true);
        call.enqueue(new ViettelAPICallback<ResponseEnevelope>(){

            @Override
            public void onSucess(String rawXml) {
                CDATAParser.parse(rawXml, SearchIsdnRechargeCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String cdataXml) {
                        view.show(false);
                        XStream xStream = new XStream();
                        restrictTypes(xStream);
                        xStream.autodetectAnnotations(true);
                        // MapEntryConverter lets fromXML produce the Map of string keys and values
                        // that the cast below expects.
                        xStream.registerConverter(new MapEntryConverter());
                        // Starts as an empty map. If fromXML throws, the error is shown and
                        // the search result is not parsed.
                        Map<String, String> item = new HashMap<>();

                        try {
                            item = (Map<String, String>) xStream.fromXML(cdataXml);

                        } catch (Exception e){
                            view.show(e.getMessage());
                            return;
                        }
                        // the last entry's value holds the isdn info XML
                        String info = "";
                        Set<String> keys = item.keySet();
                        for (String key : keys) {
                            String value = item.get(key);
                            info = value;
                        }
                        // The info value is itself XML, so a second XStream instance, given only
                        // the isdnInfor alias, parses it into SearchIsdnRecharge.
                        XStream xstreamInfor = new XStream();
                        restrictTypes(xstreamInfor);
                        xstreamInfor.autodetectAnnotations(true);
                        xstreamInfor.alias("isdnInfor",  SearchIsdnRecharge.class);
                        SearchIsdnRecharge result = (SearchIsdnRecharge) xstreamInfor.fromXML(info);
                        view.showResult(result);
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
                        view.show(false);
                        // Error code 1 is shown as an empty search with its message; any other
                        // code goes to the general handleExeption path.
                        if(e.getErrorCode() == 1){
                            view.showNoResult(e.getErrorMessage());
                        } else {
                            view.handleExeption(e);
                        }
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

    /**
     * Tops up the number found by searchData; info must be non-null because its service type and
     * isdn are read straight into the request.
     */
    public void recharge(SearchIsdnRecharge info, String amount, String otpCode, String vtIsdn){
        RechargeIsdnInput input = new RechargeIsdnInput();
        RechargeIsdnRawData data = new RechargeIsdnRawData();
        RechargeIsdnRawInput rawInput = new RechargeIsdnRawInput();

        // params for request
        rawInput.setServiceType(info.getServicesType());
        // The device IMSI is read from the view's activity and sent with every payment request;
        // payForDebit does the same.
        rawInput.setImsi(Utilities.getIMSI(view.getActivity()));
        rawInput.setIsdn(info.getIsdn());
        rawInput.setAmount(amount);
        rawInput.setOtpCode(otpCode);
        // The function name, the OTP code and the tel value from vtIsdn are sent as given, and
        // amount is passed on as a string without checks.
        rawInput.setFunctionName("RECHARGE_PAYMENT");
        rawInput.setTel(vtIsdn);

        data.setInput(rawInput);
        input.setRawData(data);

        AbstractInputEnvelope inputEnvelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));

        AnswerApi apiInterface = ServiceHelper.createService(AnswerApi.class);
        Call<ResponseEnevelope> call = apiInterface.requestStateInfo(inputEnvelope);
        view.show(true);
        call.enqueue(new ViettelAPICallback<ResponseEnevelope>(){

            @Override
            public void onSucess(String rawXml) {
                CDATAParser.parse(rawXml, RechargeIsdnCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String cdataXml) {
                        view.show(false);
                        // show(false) runs first, then loadData calls show(true) again, so the
                        // indicator stays visible while the balance is reloaded; clearAmount and
                        // showSuccess run right after loadData enqueues, without waiting for it.
                        loadData();
                        view.clearAmount();
                        // RECHARGE tells the view which operation succeeded, so it can tell this
                        // result apart from a debit payment.
                        view.showSuccess(RechargePaymentView.RECHARGE);
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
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

    /**
     * Pays a debit for the number found by searchData; it fills the same request fields as
     * recharge but uses the PaymentIsdn models and reports DEBIT on success.
     */
    public void payForDebit(SearchIsdnRecharge info, String amount, String otpCode, String vtIsdn){
        PaymentIsdnInput input = new PaymentIsdnInput();
        PaymentIsdnRawData data = new PaymentIsdnRawData();
        PaymentIsdnRawInput rawInput = new PaymentIsdnRawInput();

        // params for request
        rawInput.setServiceType(info.getServicesType());
        rawInput.setImsi(Utilities.getIMSI(view.getActivity()));
        rawInput.setIsdn(info.getIsdn());
        rawInput.setAmount(amount);
        rawInput.setOtpCode(otpCode);
        rawInput.setFunctionName("RECHARGE_PAYMENT");
        rawInput.setTel(vtIsdn);

        data.setInput(rawInput);
        input.setRawData(data);

        AbstractInputEnvelope inputEnvelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));

        AnswerApi apiInterface = ServiceHelper.createService(AnswerApi.class);
        Call<ResponseEnevelope> call = apiInterface.requestStateInfo(inputEnvelope);
        view.show(true);
        call.enqueue(new ViettelAPICallback<ResponseEnevelope>(){

            @Override
            public void onSucess(String rawXml) {
                CDATAParser.parse(rawXml, PaymentIsdnResponeCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(String cdataXml) {
                        view.show(false);
                        // As in recharge, the balance is reloaded and the amount cleared before
                        // success is shown.
                        loadData();
                        view.clearAmount();
                        view.showSuccess(RechargePaymentView.DEBIT);
                    }

                    @Override
                    public void onParseFailed(ViettelException e) {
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

    /**
     * Callbacks the screen implements to receive results from this presenter; show, handleExeption
     * and getActivity are used above as well.
     */
    public interface RechargePaymentView extends BaseView {
        /**
         * Passed to showSuccess so the view can tell a debit payment from a recharge; the two
         * values only need to differ.
         */
        int DEBIT = 102;
        int RECHARGE = 101;
        void updateTotalBalance(AnypayBalance balance);
        void clearAmount();
        void showResult(SearchIsdnRecharge info);
        void showNoResult(String message);
        void showSuccess(int operationCode);
        void disableScreen();
    }
}

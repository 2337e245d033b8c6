/*
 * Chains two back-office calls. signContract packs dni, subId, serialSim, the device and reader
 * identifiers and both fingerprint images into a pos2_viewContractMigration request. Only when
 * that answer parses successfully does migrate send pos2_migratePrepaidToPostPaid with the
 * transaction, trace code and position. Busy is turned on before the first call and off in every
 * final callback, so each path ends with one show(false). Both requests go through send, which
 * wraps the input in an envelope, enqueues it through the service built by ServiceHelper, and
 * hands the raw answer to CDATAParser.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.presenter;

import com.seltevo.bss.viettelpos.v2.pretopost.step5.PreToPostSignContractPresenter;
import com.seltevo.bss.viettelpos.v2.ws_v2.ServiceHelper;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelAPICallback;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.api.AnswerApi;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseEnevelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_migratePrepaidToPostPaid.input.MigratePrepaidToPostPaidInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_migratePrepaidToPostPaid.input.MigratePrepaidToPostPaidRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_migratePrepaidToPostPaid.input.MigratePrepaidToPostPaidRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_migratePrepaidToPostPaid.response.MigratePrepaidToPostPaidCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.input.ViewContractMigrationInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.input.ViewContractMigrationRawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.input.ViewContractMigrationRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewContractMigration.response.ViewContractMigrationCDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.utils.CDATAParser;
import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * The signature of the contract of a prepaid line moved to postpaid (migration menu). The
 * customer's finger, with the reader and the device that took it, goes to the contract of the
 * subscriber's migration on the SIM chosen (pos2_viewContractMigration); once the back office
 * accepted it, the line is moved to postpaid in the transaction its resources were locked in
 * (pos2_migratePrepaidToPostPaid). The view hears the transaction of the postpaid line; a refusal
 * shows the back office's message, an expired session goes back to sign-in.
 */
public class PreToPostMigrationPresenter extends PreToPostSignContractPresenter {
    /**
     * Captures the text of the first transId element in the migration answer; for example,
     * "<transId>12345</transId>" gives "12345".
     */
    private static final Pattern TRANS_ID = Pattern.compile("<transId>([^<]*)</transId>");

    private final PreToPostSignContractView view;
    private final String subId;
    private final String serialSim;
    /**
     * Not final: it is set by updateDni after construction and read when signContract builds the
     * request, so updateDni must run before signing.
     */
    private String dni;

    public PreToPostMigrationPresenter(PreToPostSignContractView view, String subId, String serialSim) {
        super(view);
        this.view = view;
        this.subId = subId;
        this.serialSim = serialSim;
    }

    @Override
    public void updateDni(String dni) {
        super.updateDni(dni);
        this.dni = dni;
    }

    /**
     * transactionType is passed on to migrate as the transaction id, and traceCode and the
     * coordinates are held for that second call.
     */
    @Override
    public void signContract(final String traceCode, String mac, String serialFingerScan, String imei, String serviceType,
                             String base64Left, String base64Right, final String transactionType, String promotionId,
                             String couponCode, byte[] pk, final Double latitude, final Double longitude) {
        ViewContractMigrationRawInput input = new ViewContractMigrationRawInput();
        input.setDni(value(dni));
        input.setSubId(value(subId));
        input.setSerialSim(value(serialSim));
        input.setMac(value(mac));
        input.setImeiDevice(value(imei));
        input.setFingerScannerDeviceSerial(value(serialFingerScan));
        input.setWsqLeft(value(base64Left));
        input.setWsqRight(value(base64Right));
        input.setUserName("aaf755716bede9f9");
        input.setPassWord("aaf755716bede9f9");
        ViewContractMigrationRawData rawData = new ViewContractMigrationRawData();
        rawData.setInput(input);
        ViewContractMigrationInput request = new ViewContractMigrationInput();
        request.setRawData(rawData);

        // Busy stays on across both calls. Only the second call's callbacks, or a failure of the
        // first, turn it off.
        view.show(true);
        send(request, ViewContractMigrationCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
            @Override
            public void onParseSuccess(String result) {
                // Success of the contract call alone starts the migration, so a failed contract
                // call never reaches migrate.
                migrate(transactionType, traceCode, latitude, longitude);
            }

            @Override
            public void onParseFailed(ViettelException e) {
                view.show(false);
                // The view decides what the ViettelException means, and no migration is attempted.
                view.handleExeption(e);
            }
        });
    }

    /** Moves the line to postpaid in the transaction locked for it. */
    private void migrate(final String transId, String traceCode, Double latitude, Double longitude) {
        MigratePrepaidToPostPaidRawInput input = new MigratePrepaidToPostPaidRawInput();
        input.setTransId(transId);
        input.setTraceCode(traceCode);
        input.setSubId(subId);
        // Null coordinates stay null rather than empty; a value such as 10.5 is sent as "10.5".
        input.setLatitude(latitude == null ? null : String.valueOf(latitude));
        input.setLongitude(longitude == null ? null : String.valueOf(longitude));
        MigratePrepaidToPostPaidRawData rawData = new MigratePrepaidToPostPaidRawData();
        rawData.setInput(input);
        MigratePrepaidToPostPaidInput request = new MigratePrepaidToPostPaidInput();
        request.setRawData(rawData);

        send(request, MigratePrepaidToPostPaidCDATAEnvelope.class, new CDATAParser.CDATAParserCallback() {
            @Override
            public void onParseSuccess(String result) {
                view.show(false);
                // A null answer is matched as "", so find fails and the transaction passed in is
                // reused.
                Matcher matcher = TRANS_ID.matcher(result == null ? "" : result);
                // The answer's transId is used when it is present and not blank after trim. For
                // example, "<transId> 987 </transId>" yields "987", while "<transId> </transId>"
                // falls back to transId.
                view.onPrepaidSignContractResponse(matcher.find() && !matcher.group(1).trim().isEmpty()
                        ? matcher.group(1).trim() : transId);
            }

            @Override
            public void onParseFailed(ViettelException e) {
                view.show(false);
                view.handleExeption(e);
            }
        });
    }

    /**
     * Static and stateless: each call builds a fresh service and envelope.
     */
    private static void send(Input input, final Class<? extends CDATAInterface> answer,
                             final CDATAParser.CDATAParserCallback callback) {
        AbstractInputEnvelope envelope = new AbstractInputEnvelope(new InputBody(new InputOperation(input)));
        ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope).enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSucess(String original) {
                CDATAParser.parse(original, answer, callback);
            }

            @Override
            public void onFail(Call<ResponseEnevelope> call, ViettelException ex) {
                // Transport failures reuse the parse-failure path, so each caller handles errors
                // in one callback.
                callback.onParseFailed(ex);
            }
        });
    }

    /** The request's elements are all required: an unknown value goes as empty. */
    private static String value(String text) {
        return text == null ? "" : text;
    }
}

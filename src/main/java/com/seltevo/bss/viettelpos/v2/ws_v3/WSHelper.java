/*
 * Sends a web-service request asynchronously and hands the parsed reply to a caller-supplied
 * callback. Each public method wraps the Input in an AbstractInputEnvelope, InputBody and
 * InputOperation. It then posts the envelope through AnswerApi.requestStateInfo on a service built
 * by ServiceHelper. When the raw response string arrives, it is passed to CDATAParserV3 or
 * CDATAParserV4. A successful parse reaches onSuccess with the envelope and data, while parse
 * failures and transport failures both reach onFailed.
 */
package com.seltevo.bss.viettelpos.v2.ws_v3;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.AbstractInputEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputBody;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.InputOperation;
import com.seltevo.bss.viettelpos.v2.ws_v3.model.base.response.ResponseEnevelope;

import retrofit2.Call;

public class WSHelper {

    /**
     * onSuccess is reached only after a successful parse; onFailed covers both transport errors
     * and parse errors.
     */
    public interface WSHelperCallback<T> {
        void onSuccess(CDATAEnvelope cdataEnvelope, T data);
        void onFailed(ViettelException ve);
    }

    /**
     * Sends the request and parses the response without a target class.
     */
    public static void sendRequest(Input input, WSHelperCallback callback) {
        AbstractInputEnvelope envelope = new AbstractInputEnvelope(
                new InputBody(
                        new InputOperation(input)));

        // A new service is created for every call, and enqueue returns at once. The outcome
        // arrives later through the ViettelAPICallback, so this method has nothing to return.
        ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope).enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSuccess(String result) {
                // parse string now
                CDATAParserV3.parse(result, new CDATAParserV3.CDATAParserCallback() {
                    @Override
                    public void onParseSuccess(CDATAEnvelope cdataEnvelope, Object data) {
                        // A null callback is tolerated: the request still goes out and the outcome
                        // is dropped.
                        if (callback!=null)
                        callback.onSuccess(cdataEnvelope, data);
                    }

                    @Override
                    public void onParseFailed(CDATAEnvelope cdataEnvelope, ViettelException ve) {
                        if (callback!=null)
                        callback.onFailed(ve);
                    }
                });

            }

            @Override
            public void onFail(Call call, ViettelException ve) {
                if (callback!=null)
                callback.onFailed(ve);
            }
        });
    }

    /**
     * Forwarded unchanged to the parser's parse call to choose between its LIST and OBJECT
     * handling.
     */
    public enum WS_TYPE {LIST, OBJECT}

    /**
     * Convenience overload that behaves like the four-argument form with WS_TYPE.OBJECT.
     */
    public static <T> void sendRequest(Input input, Class<T> toClass, WSHelperCallback<T> callback) {
        sendRequest(input,toClass,WS_TYPE.OBJECT,callback);
    }

    /**
     * Typed variant: toClass and wsType are forwarded to CDATAParserV3, so the callback receives
     * data as T rather than Object.
     */
    public static <T> void sendRequest(Input input, Class<T> toClass, WS_TYPE wsType, WSHelperCallback<T> callback) {
        AbstractInputEnvelope envelope = new AbstractInputEnvelope(
                new InputBody(
                        new InputOperation(input)));

        ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope).enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSuccess(String result) {
                // parse string now
                CDATAParserV3.parse(result, toClass, wsType, new CDATAParserV3.CDATAParserCallback<T>() {
                    @Override
                    public void onParseSuccess(CDATAEnvelope cdataEnvelope, T data) {
                        if (callback!=null)
                        callback.onSuccess(cdataEnvelope, data);
                    }

                    @Override
                    public void onParseFailed(CDATAEnvelope cdataEnvelope, ViettelException ve) {
                        if (callback!=null)
                        callback.onFailed(ve);
                    }
                });

            }

            @Override
            public void onFail(Call call, ViettelException ve) {
                if (callback!=null)
                callback.onFailed(ve);
            }
        });
    }

    /**
     * Same as sendRequest, but parses the response with CDATAParserV4.
     */
    public static <T> void sendRequestNew(Input input, Class<T> toClass, WSHelperCallback<T> callback) {
        // Defaults to WS_TYPE.OBJECT, as the matching sendRequest overload does.
        sendRequestNew(input,toClass,WS_TYPE.OBJECT,callback);
    }

    /**
     * Follows the same flow as the typed sendRequest; only the parser class applied to the
     * response string differs.
     */
    public static <T> void sendRequestNew(Input input, Class<T> toClass, WS_TYPE wsType, WSHelperCallback<T> callback) {
        AbstractInputEnvelope envelope = new AbstractInputEnvelope(
                new InputBody(
                        new InputOperation(input)));

        ServiceHelper.createService(AnswerApi.class).requestStateInfo(envelope).enqueue(new ViettelAPICallback<ResponseEnevelope>() {
            @Override
            public void onSuccess(String result) {
                // parse string now
                CDATAParserV4.parse(result, toClass, wsType, new CDATAParserV4.CDATAParserCallback<T>() {
                    @Override
                    public void onParseSuccess(CDATAEnvelope cdataEnvelope, T data) {
                        if (callback!=null)
                        callback.onSuccess(cdataEnvelope, data);
                    }

                    @Override
                    public void onParseFailed(CDATAEnvelope cdataEnvelope, ViettelException ve) {
                        if (callback!=null)
                        callback.onFailed(ve);
                    }
                });

            }

            @Override
            public void onFail(Call call, ViettelException ve) {
                if (callback!=null)
                callback.onFailed(ve);
            }
        });
    }

}

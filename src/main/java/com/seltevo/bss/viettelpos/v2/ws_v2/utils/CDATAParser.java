/*
 * Turns SOAP response XML into either a flat XML payload or a ViettelException, both delivered
 * through CDATAParserCallback. Each call builds a fresh XStream, limits the types it may create
 * with allowModelTypes, registers the root class annotations, and deserializes into a
 * CDATAInterface whose getReturn map holds control keys and payload. parse then checks errorCode:
 * "0" means success, and the remaining map is written back to XML for the callback; any other
 * outcome becomes an error with a numeric code. Any error message left at the end is logged and,
 * unless its code is 401, reported to FirebaseCrash.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.utils;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.ws_v2.CDATAInterface;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v2.converter.MapEntryConverter;
import com.google.firebase.crash.FirebaseCrash;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Map;

import timber.log.Timber;

/**
 * Parse message CDATA.
 */

public class CDATAParser {
    /**
     * Every type is denied first. Only null, primitives, String, any Map, any CDATAInterface, the
     * requested root class and its subclasses, and classes under the ws_v2.model package tree are
     * then allowed, so fromXML rejects any other type named in the document.
     */
    private static void allowModelTypes(XStream xstream, Class<?> rootClass) {
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{String.class});
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypeHierarchy(CDATAInterface.class);
        xstream.allowTypeHierarchy(rootClass);
        xstream.allowTypesByWildcard(new String[]{"com.seltevo.bss.viettelpos.v2.ws_v2.model.**"});
    }

    /**
     * Deserializes without the callback or error mapping that parse performs; the caller must cast
     * the result, and any XStream failure propagates to the caller.
     */
    public static Object from(String cdata, Class<?> xmlRawClass) {
        XStream xstream = new XStream();
        allowModelTypes(xstream, xmlRawClass);
        xstream.autodetectAnnotations(true);
        // Registers the aliases declared on the root class, so that, for example, an S:Envelope
        // root element resolves to an envelope class.
        xstream.processAnnotations(xmlRawClass);
        return xstream.fromXML(cdata);
    }

    public static <T> void parse(String cdata, Class <? extends CDATAInterface> xmlClass,
                                 CDATAParserCallback callback) {
        // With file logging on, the raw response text is written out before any parsing takes
        // place.
        if (Constant.WRITE_LOG_FILE){
            MBCCSLogger.getInstance().writeToLog(CDATAParser.class.getSimpleName() + ": " +
                    cdata);
        }
        XStream xstream = new XStream();
        allowModelTypes(xstream, xmlClass);
        xstream.autodetectAnnotations(true);
        xstream.processAnnotations(xmlClass);

        Map<String, String> mapMessage = null;
        // Created up front so that the parse failure below and every later branch fill the same
        // object, which the final logging step then inspects.
        ViettelException viettelException = new ViettelException();

        try {
            CDATAInterface cdataObject = null;
            cdataObject = (CDATAInterface) xstream.fromXML(cdata);
            mapMessage = cdataObject.getReturn();
        } catch (Exception e) {
            // On failure mapMessage stays null. With a callback outside debug builds, the null-map
            // branch later replaces this text with the generic unknown-error string; without a
            // callback, this text is what gets logged.
            viettelException.setErrorMessage(TextUtils.isEmpty(e.getMessage()) ? StringUtils.getInstance()
                    .getString(R.string.cp_error_unknown) : e.getMessage());
            Timber.e(e);
        }

        if (callback != null) {
            // Debug builds report success with an empty string and return before the final logging
            // step, so nothing is logged or reported there.
            if (ViettelApplication.isDebug) {
                callback.onParseSuccess("");
                return;
            } else {
                if (mapMessage != null) {
                    // The four control entries are removed from the map so that only payload
                    // entries get serialized in the success branch.
                    String token = mapMessage.get("token");
                    mapMessage.remove("token");

                    String messageCode = mapMessage.get("errorCode");
                    mapMessage.remove("errorCode");

                    String message = mapMessage.get("errorMessage");
                    mapMessage.remove("errorMessage");

                    String description = mapMessage.get("description");
                    mapMessage.remove("description");

                    // Only the exact string "0" counts as success; a null or any other code goes
                    // to the error branches.
                    if (messageCode != null && messageCode.equals("0")) { // Thanh cong
                        // A fresh XStream with MapEntryConverter registered serializes the
                        // remaining entries into the XML string that is handed to onParseSuccess.
                        xstream = new XStream();
                        xstream.autodetectAnnotations(true);
                        xstream.registerConverter(new MapEntryConverter());

                        try {
                            String xmlFromMap = xstream.toXML(mapMessage);
                            Timber.d(xmlFromMap);
                            callback.onParseSuccess(xmlFromMap);
                        } catch (Exception e) {
                            try {
                                // The map contents are reported first, and a failure of that
                                // reporting only goes to stderr, so onParseFailed is still called.
                                FirebaseCrash.report(new java.lang.Exception(mapMessage.toString()));
                            } catch (Exception e1) {
                                System.err.println("Error in CDATAParser -> " + e1.getMessage());
                            }

                            viettelException.setErrorMessage(TextUtils.isEmpty(e.getMessage()) ? StringUtils
                                    .getInstance().getString(R.string.cp_error_unknown) : e.getMessage());
                            callback.onParseFailed(viettelException);
                        }
                    } else {
                        // TOKEN_INVALID is matched case-insensitively and mapped to code 401,
                        // which the final step keeps out of FirebaseCrash.
                        if (messageCode != null && messageCode.equalsIgnoreCase("TOKEN_INVALID")) { // Token khong hop le
                            viettelException.setErrorCode(401);
                            // The text is the generic unknown-error string when message and
                            // description are both empty; otherwise it is message prefixed by a
                            // newline. Description is appended after a newline whenever it is
                            // non-null. Example: message "Expired" with description null gives
                            // "\nExpired", while two empty strings give the unknown text plus
                            // "\n".
                            viettelException.setErrorMessage(
                                    (TextUtils.isEmpty(message) && TextUtils.isEmpty(description) ? StringUtils
                                            .getInstance().getString(R.string.cp_error_unknown) : (TextUtils.isEmpty
                                            (message) ? "" : "\n" + message)) + (description == null ? "" : "\n" +
                                            description));
                            callback.onParseFailed(viettelException);
                        } else {
                            // 108 is kept when errorCode is null or not numeric, because parseInt
                            // throws NumberFormatException in both cases; for example "E12" yields
                            // 108 and "5" yields 5.
                            int errorCode = 108;
                            try {
                                errorCode = Integer.parseInt(messageCode);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            viettelException.setErrorCode(errorCode);
                            // Builds the same message format as the TOKEN_INVALID branch.
                            viettelException.setErrorMessage(
                                    (TextUtils.isEmpty(message) && TextUtils.isEmpty(description) ? StringUtils
                                            .getInstance().getString(R.string.cp_error_unknown) : (TextUtils.isEmpty
                                            (message) ? "" : "\n" + message)) + (description == null ? "" : "\n" +
                                            description));
                            callback.onParseFailed(viettelException);
                        }
                    }
                } else {
                    // Reached when parsing threw or when getReturn gave null.
                    viettelException.setErrorMessage(StringUtils
                            .getInstance().getString(R.string.cp_error_unknown));
                    callback.onParseFailed(viettelException);
                }
            }
        }

        // Runs whether or not a callback was given; on success the message stays empty, so nothing
        // is logged.
        if (!TextUtils.isEmpty(viettelException.getErrorMessage())) {
            try {
                Timber.e(viettelException.getErrorMessage());
                try {
                    // Invalid-token errors (401) are logged through Timber but not sent to
                    // FirebaseCrash.
                    if (viettelException.getErrorCode() != 401) {
                        FirebaseCrash.report(new java.lang.Exception(viettelException.getErrorMessage()));
                    }
                } catch (Exception e) {
                    System.err.println("Error in CDATAParser -> " + e.getMessage());
                }
            } catch (Exception e) {
                System.out.println("Incident: " + e.getMessage());
            }
        }
    }

    /**
     * Receives the serialized payload XML on success, or a ViettelException carrying the code and
     * message built in parse.
     */
    public interface CDATAParserCallback {
        void onParseSuccess(String result);

        void onParseFailed(ViettelException e);
    }
}

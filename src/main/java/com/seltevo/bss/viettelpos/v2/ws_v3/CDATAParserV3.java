/*
 * Turns a gateway's XML reply into a CDATAEnvelope with XStream. When the envelope's ViettelReturn
 * carries error code "0", it also parses the return content, as a second XML document, into the
 * caller's result class. Every outcome goes to a CDATAParserCallback: onParseSuccess gets the
 * envelope and the parsed entry, and onParseFailed gets a ViettelException built from a parse
 * failure, a missing envelope or the server's own error fields. Each XStream instance passes
 * through restrictTypes before it parses anything. Afterwards any failure message is written to
 * Timber and, unless the code is 401, reported to FirebaseCrash.
 */
package com.seltevo.bss.viettelpos.v2.ws_v3;

import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.seltevo.bss.viettelpos.v2.ws_v3.model.base.response.ViettelReturn;
import com.google.firebase.crash.FirebaseCrash;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.DateConverter;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
class CDATAParserV3 {
    // fallback patterns for the date converter
    private static String[] alternativeDatePattern = {
            "yyyy-MM-dd HH:mm:ss.S z",
            "yyyy-MM-dd G HH:mm:ss.S z",
            "yyyy-MM-dd HH:mm:ss.S z",
            "yyyy-MM-dd HH:mm:ss.S a",
            "yyyy-MM-dd HH:mm:ssz",
            "yyyy-MM-dd HH:mm:ss z",
            "yyyy-MM-dd HH:mm:ssa",
            "yyyy-MM-dd'T'HH:mm:ssz",
    };

    /**
     * Applies XStream's default security, then allows every type in the application's package tree
     * ("**" also matches subpackages), so only those and XStream's built-in permitted types can be
     * created from the XML; every instance here calls it before fromXML.
     */
    private static void restrictTypes(XStream xStream) {
        XStream.setupDefaultSecurity(xStream);
        xStream.allowTypesByWildcard(new String[]{"com.seltevo.bss.viettelpos.v2.**"});
    }

    /**
     * Parses data straight into the root type that the annotations of responseClass map, with no
     * error handling, so XStream exceptions reach the caller and the caller must cast the result.
     */
    public static Object from(String data, Class responseClass) {
        XStream xStream = new XStream();
        restrictTypes(xStream);
        xStream.autodetectAnnotations(true);
        xStream.processAnnotations(responseClass);
        return xStream.fromXML(data);
    }

    /**
     * Parses only the envelope: with no result class the return content is never parsed, and
     * success carries a null entry.
     */
    public static <T> void parse(String data, CDATAParserCallback callback) {
        parse(data, null, WSHelper.WS_TYPE.OBJECT, callback);
    }

    public static <T> void parse(String data, Class<T> resultClazz, WSHelper.WS_TYPE wsType, CDATAParserCallback callback) {
        if (Constant.WRITE_LOG_FILE) {
            MBCCSLogger.getInstance().writeToLog(CDATAParserV3.class.getSimpleName() + ": " + data);
        }

        // Entities are rewritten before parsing: each "&amp;" is removed outright and each
        // "&quot;" becomes a plain double quote.
        String _data = data.replaceAll("&amp;", "").replaceAll("&quot;", "\"");
        XStream xStream = new XStream();
        restrictTypes(xStream);
        xStream.autodetectAnnotations(true);
        // Registers the annotations of CDATAEnvelope so the outer root element and its fields map
        // onto that class.
        xStream.processAnnotations(CDATAEnvelope.class);

        // Collects the outcome; success is reported only while none of the steps below has set an
        // error code on it.
        ViettelException viettelException = new ViettelException();

        CDATAEnvelope envelope = null;
        // A malformed document leaves envelope null and records code 108 with the XStream message,
        // or with the generic unknown-error text when the exception has none.
        try {
            envelope = (CDATAEnvelope) xStream.fromXML(_data);
        } catch (Exception e) {
            viettelException.setErrorCode("108");
            viettelException.setErrorMessage(TextUtils.isEmpty(e.getMessage()) ? StringUtils.getInstance().getString(R.string.cp_error_unknown) :
                    e.getMessage());
        }

        // Stays null unless the return content is parsed, so the paths that skip parsing still
        // reach onParseSuccess with a null entry.
        Object resultEntry = null;
        // check null
        if (callback != null) {
            // In debug builds the callback always gets onParseSuccess with whatever envelope was
            // parsed, possibly null, and no entry; the method returns before the logging at the
            // end.
            if (ViettelApplication.isDebug) {
                callback.onParseSuccess(envelope, null);
                return;
            }
            // A missing envelope or a missing return element falls through to the generic 108
            // failure at the end.
            if (envelope != null && envelope.getReturn() != null) {
                ViettelReturn viettelReturn = envelope.getReturn();
                // process success case
                if (viettelReturn.getErrorCode() != null && viettelReturn.getErrorCode().equals("0")) {
                    // check return content
                    if (!TextUtils.isEmpty(viettelReturn.getReturnContent()) && resultClazz != null) {
                        String _return = viettelReturn.getReturnContent();
                        // For OBJECT replies every <return> and </return> tag is deleted, so the
                        // remaining root element must match an alias declared on resultClazz;
                        // other wsType values are parsed as given.
                        if (wsType == WSHelper.WS_TYPE.OBJECT) {
                            _return = _return.replaceAll("<return>", "")
                                    .replaceAll("</return>", "");
                        }
                        xStream = new XStream() {
                            @Override
                            protected MapperWrapper wrapMapper(MapperWrapper next) {
                                return new MapperWrapper(next) {
                                    @Override
                                    public boolean shouldSerializeMember(Class definedIn, String fieldName) {
                                        // XStream consults this with Object as the declaring class
                                        // when an element has no matching field, so answering
                                        // false makes such elements get skipped instead of failing
                                        // the parse.
                                        if (definedIn == Object.class) {
                                            return false;
                                        }
                                        return super.shouldSerializeMember(definedIn, fieldName);
                                    }
                                };
                            }
                        };
                        // The inner parser gets the same type restriction, and it maps only
                        // resultClazz and the date converter registered below.
                        restrictTypes(xStream);
                        xStream.autodetectAnnotations(true);
                        xStream.processAnnotations(resultClazz);
                        // Dates are read with the first pattern and, when that fails, with each
                        // alternative pattern in turn.
                        xStream.registerConverter(new DateConverter("yyyy-MM-dd'T'HH:mm:ss'z'", alternativeDatePattern));

                        try {
                            // Empty content never reaches fromXML; a parse failure records code
                            // 108 and leaves the entry null.
                            if (!TextUtils.isEmpty(_return)) {
                                resultEntry = xStream.fromXML(_return);
                            }
                        } catch (Exception e) {
                            viettelException.setErrorCode("108");
                            viettelException.setErrorMessage(TextUtils.isEmpty(e.getMessage()) ? StringUtils.getInstance().getString(R.string
                                    .cp_error_unknown) :
                                    e.getMessage());
                        }

                    }
                    // A 108 from either parse step sends the reply to onParseFailed even though
                    // the server reported "0".
                    if (TextUtils.isEmpty(viettelException.getErrorCode())) {
                        callback.onParseSuccess(envelope, resultEntry);
                    } else {
                        callback.onParseFailed(envelope, viettelException);
                    }
                } else {
                    // TOKEN_INVALID, in any letter case, becomes 401, the one code kept out of the
                    // crash reports below.
                    if (viettelReturn.getErrorCode() != null && viettelReturn.getErrorCode().equalsIgnoreCase("TOKEN_INVALID")) {
                        viettelException.setErrorCode("401");
                        viettelException.setErrorMessage(viettelReturn.getDescription());
                        viettelException.setTraceCode(viettelReturn.getTraceCode());
                        viettelException.setDetailError(viettelReturn.getDetailError());
                        callback.onParseFailed(envelope, viettelException);
                    } else {

                        // error case
                        viettelException.setErrorCode(viettelReturn.getErrorCode());
                        // Any other server code is passed on unchanged together with the server's
                        // description, trace code and detail.
                        viettelException.setErrorMessage(viettelReturn.getDescription());
                        viettelException.setTraceCode(viettelReturn.getTraceCode());
                        viettelException.setDetailError(viettelReturn.getDetailError());
                        callback.onParseFailed(envelope, viettelException);
                    }
                }

            } else {
                // Also reached after the envelope parse failed, and then it replaces that XStream
                // message with the generic unknown-error text.
                viettelException.setErrorCode("108");
                viettelException.setErrorMessage(StringUtils.getInstance().getString(R.string.cp_error_unknown));
                callback.onParseFailed(envelope, viettelException);
            }
        }

        // Runs even with a null callback, so parse failures are still logged; success paths set no
        // message and log nothing.
        if (!TextUtils.isEmpty(viettelException.getErrorMessage())) {
            try {
                Timber.e(viettelException.getErrorMessage());
                // A FirebaseCrash failure is printed to standard error, and anything else thrown
                // while logging is caught by the outer handler, so logging never throws to the
                // caller.
                if (!viettelException.getErrorCode().equals("401")) {
                    try {
                        FirebaseCrash.report(new Exception(viettelException.getErrorMessage()));
                    } catch (Exception e) {
                        System.err.println("Error in CDATAParserV3 -> " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                System.out.println("Incident: " + e.getMessage());
            }
        }
    }


    /**
     * For a non-null callback, each parse ends in exactly one of these two calls; resultEntry is
     * the object XStream built for resultClazz, or null.
     */
    public interface CDATAParserCallback<T> {
        void onParseSuccess(CDATAEnvelope envelope, T resultEntry);

        void onParseFailed(CDATAEnvelope envelope, ViettelException viettelException);
    }
}

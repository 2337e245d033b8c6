/*
 * Calls two back-office operations through BCCSGateway with hand-built XML that always starts with
 * the session token. Each answer may carry a new token, which renewToken copies into Session.token
 * before anything else is read, so later calls use it. The list call parses each lstStockTrans
 * element into a StockTransAction and reports failures itself. The confirm call returns the raw
 * errorCode and description and leaves error handling to its caller.
 */
package com.seltevo.bss.viettelpos.v2.sale.business;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransAction;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The stock notes sent to the user to confirm (pos2_getListNoteToConfirm) and their confirmation
 * (pos2_confirmNote).
 */
public class ConfirmNoteBusiness {
    /** How the back office writes a note's export date. */
    private static final String DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";

    /**
     * The notes waiting for the user's confirmation. The caller waits for the answer; the request
     * itself runs on a worker thread. A refusal is shown on the activity and gives an empty list.
     */
    public static ArrayList<StockTransAction> getListStockTransWS(Activity activity) {
        final XmlDomParse parse = new XmlDomParse();
        ArrayList<StockTransAction> list = new ArrayList<>();
        String message;
        try {
            // The request runs on a new thread, but get() blocks the calling thread until it ends,
            // so the call is effectively synchronous. Any exception from the request arrives
            // wrapped in an ExecutionException and is caught below.
            FutureTask<Element> request = new FutureTask<>(new Callable<Element>() {
                @Override
                public Element call() throws Exception {
                    return new BCCSGateway().sendOperation("pos2_getListNoteToConfirm",
                            "<ws:getListNoteToConfirm><input>" + token() + "</input></ws:getListNoteToConfirm>");
                }
            });
            new Thread(request).start();
            Element answer = request.get();
            renewToken(parse, answer);
            String errorCode = parse.getValue(answer, "errorCode");
            // Only errorCode 0 is success. For example, 0 with three lstStockTrans elements
            // returns three notes, and 0 with none returns an empty list without a dialog.
            if ("0".equals(errorCode)) {
                NodeList items = answer.getElementsByTagName("lstStockTrans");
                for (int i = 0; i < items.getLength(); i++) {
                    Element item = (Element) items.item(i);
                    // A non-numeric stockTransId or a badly formed exportDate throws into the
                    // catch below, which shows the generic error and returns the notes parsed
                    // before it.
                    list.add(new StockTransAction(Long.valueOf(parse.getValue(item, "stockTransId")),
                            parse.getValue(item, "expCode"), date(parse.getValue(item, "exportDate")),
                            parse.getValue(item, "fromOwnerName")));
                }
                return list;
            }
            if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
                CommonActivity.BackFromLogin(activity, parse.getValue(answer, "description"));
                return list;
            }
            message = parse.getValue(answer, "description");
        } catch (Exception e) {
            e.printStackTrace();
            message = activity.getString(R.string.exception);
        }
        Dialog dialog = CommonActivity.createAlertDialog(activity, message, activity.getString(R.string.app_name));
        if (dialog != null) {
            dialog.show();
        }
        return list;
    }

    /** Confirms that the user received the goods of the note: the answer's errorCode and description. */
    public static CommonOutput confirmNoteWS(Long stockTransId) throws Exception {
        XmlDomParse parse = new XmlDomParse();
        Element answer = new BCCSGateway().sendOperation("pos2_confirmNote",
                "<ws:confirmNote><input>" + token() + "<stockTransId>" + stockTransId
                        + "</stockTransId></input></ws:confirmNote>");
        renewToken(parse, answer);
        CommonOutput output = new CommonOutput();
        output.setErrorCode(parse.getValue(answer, "errorCode"));
        output.setDescription(parse.getValue(answer, "description"));
        return output;
    }

    private static String token() {
        // htmlEncode escapes characters such as < and &, so the token cannot break the XML body.
        return "<token>" + TextUtils.htmlEncode(Session.token) + "</token>";
    }

    private static void renewToken(XmlDomParse parse, Element answer) {
        String token = parse.getValue(answer, "token");
        // Only a non-empty token replaces the session's token; an answer without one keeps the
        // current token.
        if (!token.isEmpty()) {
            Session.token = token;
        }
    }

    private static Date date(String text) throws ParseException {
        // Empty text gives a null date. Other text is parsed with DATE_PATTERN in Locale.US, so
        // the result does not depend on the device's language, and text that does not match throws
        // ParseException.
        return text.isEmpty() ? null : new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
    }
}

/*
 * Fetches the user's stock order in the background and shows it as one text dialog. The
 * constructor shows a non-cancelable progress dialog at once, so the task must be created on the
 * UI thread and executed right after. doInBackground calls the back office, renews the token,
 * builds the text and stores the order in CacheData. onPostExecute closes the progress dialog and
 * then either sends the user to login or shows the order or the failure message.
 */
package com.seltevo.bss.viettelpos.v2.sale.business;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sale.object.StockModel;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's stock order to the superior shop (;sale.order;, pos2_getStockOrder): its code,
 * date, state and lines are kept in CacheData and shown; without an order, says so.
 */
public class GetStockOrderManager extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final ProgressDialog progress;
    /**
     * Both start empty, so onPostExecute always has a non-null text and code to work with, even
     * when the request throws.
     */
    private String errorCode = "";
    private String message = "";

    public GetStockOrderManager(Activity activity) {
        this.activity = activity;
        progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.processing));
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Element answer = new BCCSGateway().sendOperation("pos2_getStockOrder",
                    "<ws:getStockOrder><saleInput><token>" + StringUtils.xmlEscapeText(Session.token)
                            + "</token></saleInput></ws:getStockOrder>");
            XmlDomParse parse = new XmlDomParse();
            String token = parse.getValue(answer, "token");
            if (!token.isEmpty()) {
                Session.token = token;
            }
            errorCode = parse.getValue(answer, "errorCode");
            // Any non-zero code, including TOKEN_INVALID, stops here with the back office's
            // description; onPostExecute decides between the login screen and a dialog.
            if (!"0".equals(errorCode)) {
                message = parse.getValue(answer, "description");
                return null;
            }
            String code = parse.getValue(answer, "stockOrderCode");
            // A successful answer without an order code means the user has no order. CacheData is
            // left untouched in this case and on every failure.
            if (code.isEmpty()) {
                message = activity.getString(R.string.sale_stock_order_none);
                return null;
            }
            List<StockModel> lines = new ArrayList<>();
            StringBuilder text = new StringBuilder(activity.getString(R.string.sale_stock_order_header, code,
                    parse.getValue(answer, "createDate"), parse.getValue(answer, "status")));
            NodeList details = answer.getElementsByTagName("lstDetail");
            for (int i = 0; i < details.getLength(); i++) {
                Element detail = (Element) details.item(i);
                StockModel line = new StockModel();
                line.setStockModelCode(parse.getValue(detail, "stockModelCode"));
                line.setName(parse.getValue(detail, "stockModelName"));
                // A non-numeric quantity throws and lands in the catch, so a partly read order is
                // never cached.
                line.setQuantitySaling(Long.valueOf(parse.getValue(detail, "quantity")));
                lines.add(line);
                // Each line adds one row such as "A01 - Name: 3" below the header.
                text.append('\n').append(line.getStockModelCode()).append(" - ").append(line.getName())
                        .append(": ").append(line.getQuantitySaling());
            }
            // Written only after every line has parsed, so the code and the lines always come from
            // the same answer.
            CacheData.getInstanse().setStockOrderCode(code);
            CacheData.getInstanse().setLisInfoOjectMerges(lines);
            return text.toString();
        } catch (Exception e) {
            message = activity.getString(R.string.exception) + " " + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String order) {
        progress.dismiss();
        if ("TOKEN_INVALID".equalsIgnoreCase(errorCode)) {
            CommonActivity.BackFromLogin(activity, message);
            return;
        }
        // A null result means failure, so the stored message is shown instead; both cases use the
        // same dialog title.
        Dialog dialog = CommonActivity.createAlertDialog(activity, order != null ? order : message,
                activity.getString(R.string.viewinfoandorder));
        if (dialog != null) {
            dialog.show();
        }
    }
}

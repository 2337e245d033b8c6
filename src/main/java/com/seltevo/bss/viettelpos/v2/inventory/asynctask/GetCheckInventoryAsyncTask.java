/*
 * Sends checkInventoryStock for one shop and user in the background, reads errorCode, description
 * and traceCode from the answer, and hands the result to a GetCheckInventory listener on the main
 * thread.
 */
package com.seltevo.bss.viettelpos.v2.inventory.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.inventory.interfaces.GetCheckInventory;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Opens a stock inventory of the staff member in the shop (pos2_checkInventoryStock); the answer's
 * trace code names the inventory the counted serials go to.
 */
public class GetCheckInventoryAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String shopCode;
    private final String userName;
    private GetCheckInventory listener;
    /**
     * No initial value, so it stays null if the request throws; on any failure it is not passed
     * on.
     */
    private String traceCode;
    private String description = "";

    public GetCheckInventoryAsyncTask(Context context, String shopCode, String userName) {
        this.context = context;
        this.shopCode = shopCode;
        this.userName = userName;
    }

    public void setGetCheckInventoryListener(GetCheckInventory listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Element result = new BCCSGateway().sendOperation("pos2_checkInventoryStock",
                    "<ws:checkInventoryStock>"
                            + "<input>"
                            + "<location>" + (Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage) + "</location>"
                            + "<token>" + Session.token + "</token>"
                            + "<shopCode>" + TextUtils.htmlEncode(shopCode) + "</shopCode>"
                            + "<userName>" + TextUtils.htmlEncode(userName) + "</userName>"
                            + "</input>"
                            + "</ws:checkInventoryStock>");
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            // Read whatever the error code is, but used only on the success path.
            traceCode = parse.getValue(result, "traceCode");
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            description = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        if ("0".equals(errorCode)) {
            // An empty trace code is turned into null, so the listener gets either a non-empty
            // code or null, never an empty string.
            listener.onGetCheckInventorySuccessful(TextUtils.isEmpty(traceCode) ? null : traceCode);
        } else {
            // As in the other inventory tasks, errorCode is null after an exception, and an empty
            // description is replaced by the no-response text.
            listener.onGetCheckInventoryFail(errorCode, TextUtils.isEmpty(description)
                    ? context.getString(R.string.didn_get_response_from_server) : description);
        }
    }
}

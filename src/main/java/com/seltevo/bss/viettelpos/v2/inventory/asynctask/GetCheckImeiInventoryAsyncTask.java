/*
 * Sends one checkSerialInventory request for a single serial, tied to the shop, the user and the
 * trace code held by InventoryStockActivity. It parses errorCode, description and the stock model
 * code and name from the answer. On the main thread, errorCode 0 passes the model code and name to
 * the listener, and any other code, including null after an exception, goes to the fail callback
 * with a message.
 */
package com.seltevo.bss.viettelpos.v2.inventory.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.inventory.InventoryStockActivity;
import com.seltevo.bss.viettelpos.v2.inventory.interfaces.GetCheckImeiInventoryListener;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * Checks a serial counted in the open stock inventory (InventoryStockActivity.traceCodeStock)
 * against the staff member's stock (pos2_checkSerialInventory): the handset's model code and name.
 */
public class GetCheckImeiInventoryAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String shopCode;
    private final String userName;
    private final String serial;
    private GetCheckImeiInventoryListener listener;
    /**
     * Both start empty and stay empty if the call throws before they are read; otherwise they hold
     * what getValue returned from the answer.
     */
    private String modelCode = "";
    private String modelName = "";
    private String description = "";

    public GetCheckImeiInventoryAsyncTask(Context context, String shopCode, String userName, String serial) {
        this.context = context;
        this.shopCode = shopCode;
        this.userName = userName;
        this.serial = serial;
    }

    public void setGetCheckImeiInventoryListener(GetCheckImeiInventoryListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Element result = new BCCSGateway().sendOperation("pos2_checkSerialInventory",
                    "<ws:checkSerialInventory>"
                            + "<input>"
                            + "<location>" + (Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage) + "</location>"
                            + "<token>" + Session.token + "</token>"
                            + "<traceCode>" + TextUtils.htmlEncode(InventoryStockActivity.traceCodeStock) + "</traceCode>"
                            + "<shopCode>" + TextUtils.htmlEncode(shopCode) + "</shopCode>"
                            + "<userName>" + TextUtils.htmlEncode(userName) + "</userName>"
                            + "<serial>" + TextUtils.htmlEncode(serial) + "</serial>"
                            + "</input>"
                            + "</ws:checkSerialInventory>");
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            modelCode = parse.getValue(result, "stockModelCode");
            modelName = parse.getValue(result, "stockModelName");
            // The model fields are read whatever the error code is, but onPostExecute passes them
            // on only when the code is 0.
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            // With no description set from the answer, the exception message is what the fail
            // callback shows, or the no-response text if the message is empty.
            description = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        if ("0".equals(errorCode)) {
            listener.onGetCheckImeiInventorySuccessful(modelCode, modelName);
        } else {
            // A null errorCode reaches the listener unchanged when the request threw.
            listener.onGetCheckImeiInventoryFail(errorCode, TextUtils.isEmpty(description)
                    ? context.getString(R.string.didn_get_response_from_server) : description);
        }
    }
}

/*
 * Builds the createInventory request by hand as an XML string, sends it through BCCSGateway in the
 * background, and reports to a GetCreateInventoryListener on the main thread. The trace code,
 * shop, user and every serial bound are escaped with htmlEncode before they go into the XML. The
 * listener must be set before the task finishes, because onPostExecute calls it directly.
 */
package com.seltevo.bss.viettelpos.v2.inventory.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.checkstock.pos2_checkInventoryStock.input.SerialItemList;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.inventory.InventoryStockActivity;
import com.seltevo.bss.viettelpos.v2.inventory.interfaces.GetCreateInventoryListener;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

import java.util.List;

/**
 * Records the open stock inventory (InventoryStockActivity.traceCodeStock) with the serials counted
 * (pos2_createInventory); confirmed: the staff member confirms the count as it is.
 */
public class CreateInventoryAsyncTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String shopCode;
    private final String userName;
    private final List<SerialItemList> serials;
    /**
     * Sent as isConfirm: 1 when true, 0 when false.
     */
    private final boolean confirmed;
    private GetCreateInventoryListener listener;
    private String description = "";

    public CreateInventoryAsyncTask(Context context, String shopCode, String userName, List<SerialItemList> serials,
                                    boolean confirmed) {
        this.context = context;
        this.shopCode = shopCode;
        this.userName = userName;
        this.serials = serials;
        this.confirmed = confirmed;
    }

    public void setGetCreateInventoryListener(GetCreateInventoryListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            StringBuilder raw = new StringBuilder("<ws:createInventory><input>");
            raw.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
            raw.append("<token>").append(Session.token).append("</token>");
            // Read from the activity's static field when the task runs, not when it was built, so
            // that field must already hold the code of the open inventory. htmlEncode escapes
            // markup characters: A&B goes as A&amp;B.
            raw.append("<traceCode>").append(TextUtils.htmlEncode(InventoryStockActivity.traceCodeStock)).append("</traceCode>");
            raw.append("<shopCode>").append(TextUtils.htmlEncode(shopCode)).append("</shopCode>");
            raw.append("<userName>").append(TextUtils.htmlEncode(userName)).append("</userName>");
            raw.append("<isConfirm>").append(confirmed ? "1" : "0").append("</isConfirm>");
            // One lstSerial element per range, in list order. Two ranges give two blocks, each
            // with a fromSerial and a toSerial, and an empty list sends none.
            for (SerialItemList item : serials) {
                raw.append("<lstSerial>");
                raw.append("<fromSerial>").append(TextUtils.htmlEncode(item.getFromSerial())).append("</fromSerial>");
                raw.append("<toSerial>").append(TextUtils.htmlEncode(item.getToSerial())).append("</toSerial>");
                raw.append("</lstSerial>");
            }
            raw.append("</input></ws:createInventory>");
            Element result = new BCCSGateway().sendOperation("pos2_createInventory", raw.toString());
            XmlDomParse parse = new XmlDomParse();
            description = parse.getValue(result, "description");
            return parse.getValue(result, "errorCode");
        } catch (Exception e) {
            // The exception message takes the place of the description; if it is null or empty,
            // onPostExecute uses the no-response text instead.
            description = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        // Only the exact code 0 counts as recorded; any other code, or null after an exception,
        // goes to the fail callback.
        if ("0".equals(errorCode)) {
            listener.onGetCreateInventorySuccessful();
        } else {
            // errorCode is null here when the request threw, so listeners must accept a null code.
            listener.onGetCreateInventoryFail(errorCode, TextUtils.isEmpty(description)
                    ? context.getString(R.string.didn_get_response_from_server) : description);
        }
    }
}

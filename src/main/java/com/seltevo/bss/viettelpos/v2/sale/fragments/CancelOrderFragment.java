/*
 * Lists the user's open sale transactions and cancels the one tapped, after a confirmation,
 * through the shared list base class. load fetches the rows and line formats them. A tap asks
 * first and then runs the cancel operation. After a success, onActionDone runs on the main thread
 * before the toast and the reload.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.synchronization.GetMaxOraRowScnDal;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Cancel a sale (;cancel_sale_trans;): the user's sale transactions that still stand
 * (pos2_getListSaleTrans); one cancelled (pos2_cancelSaleTrans) brings its stock back to the user,
 * so the local stock tables are marked for the next synchronisation.
 */
public class CancelOrderFragment extends SaleListFragment<Map<String, String>> {

    @Override
    protected int title() {
        return R.string.cancelOrder;
    }

    @Override
    protected List<Map<String, String>> load() throws Exception {
        // Each row is a map of the child element texts of one lstSaleTrans element. A field
        // missing from the answer is null in the map and prints as null in the line.
        return items(call("pos2_getListSaleTrans",
                "<ws:getListSaleTrans><saleInput>" + token() + "</saleInput></ws:getListSaleTrans>"), "lstSaleTrans");
    }

    @Override
    protected String line(Map<String, String> trans) {
        return trans.get("saleTransCode") + " - " + trans.get("buyer")
                + "\n" + trans.get("createDate") + " - " + trans.get("amount");
    }

    @Override
    protected void onRowClick(Map<String, String> trans) {
        // The transaction code is escaped before it goes into the request XML, so characters such
        // as & or < in it cannot break the request text.
        confirmAction(getString(R.string.sale_cancel_trans_confirm, trans.get("saleTransCode")),
                "pos2_cancelSaleTrans",
                "<ws:cancelSaleTrans><saleInput>" + token()
                        + "<saleTransCode>" + StringUtils.xmlEscapeText(trans.get("saleTransCode")) + "</saleTransCode>"
                        + "</saleInput></ws:cancelSaleTrans>",
                R.string.sale_cancel_trans_success);
    }

    @Override
    protected void onActionDone(String wscode) {
        // The dal is opened before the update and closed after it. All of this runs on the main
        // thread, because the base class calls onActionDone from onPostExecute.
        GetMaxOraRowScnDal dal = new GetMaxOraRowScnDal(getActivity());
        dal.open();
        dal.updateSyncStatus(Arrays.asList("stock_model", "stock_card", "stock_kit", "stock_handset",
                "stock_total", "stock_sim"));
        dal.close();
    }
}

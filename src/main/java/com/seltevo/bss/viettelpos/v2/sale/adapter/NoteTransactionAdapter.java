/*
 * Renders each stock transaction as a row with its code, source shop, date and a status word. The
 * same adapter serves two screens, and setImportFunc picks which pair of status texts applies, so
 * it must be set before the list is drawn or redrawn.
 */
package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ItemAdapter;
import com.seltevo.bss.viettelpos.v2.sale.object.NoteStockTrans;

import java.util.List;

/**
 * Stock transactions from the superior shop: one row each with its code, the shop it comes from,
 * its date and its state. For making a note the state tells whether the note is made; for the
 * import (importFunc) whether the stock waits to be imported.
 */
public class NoteTransactionAdapter extends ItemAdapter<NoteStockTrans> {
    /** The superior's export whose import note is made. */
    private static final int STATUS_NOTE_MADE = 4;
    /** An import note whose stock is not imported yet. */
    private static final int STATUS_WAITING_IMPORT = 2;

    /**
     * False by default, so the note-making texts apply unless setImportFunc(true) is called.
     */
    private boolean importFunc;

    public NoteTransactionAdapter(Context context, List<NoteStockTrans> lstTransactions) {
        super(lstTransactions, context, R.layout.item_note_transaction);
    }

    public void setImportFunc(boolean importFunc) {
        this.importFunc = importFunc;
    }

    @Override
    protected void bind(View row, NoteStockTrans trans) {
        text(row, R.id.tvActionCode).setText(trans.getActionCode());
        text(row, R.id.tvFromShop).setText(trans.getFromShopCode() + " - " + trans.getFromShopName());
        text(row, R.id.tvCreateDate).setText(trans.getCreateDate());
        int status;
        if (importFunc) {
            // Any status other than the waiting one counts as imported; for example 3 shows the
            // imported text.
            status = trans.getStockTransStatus() == STATUS_WAITING_IMPORT ? R.string.waiting_for_import : R.string.imported;
        } else {
            // Only status 4 counts as made; every other value, such as 2, takes MSG_GOD_193.
            status = trans.getStockTransStatus() == STATUS_NOTE_MADE ? R.string.MSG_GOD_192 : R.string.MSG_GOD_193;
        }
        text(row, R.id.tvStatus).setText(context.getString(status));
    }
}

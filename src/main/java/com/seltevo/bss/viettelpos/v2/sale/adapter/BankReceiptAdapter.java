/*
 * Turns each bank receipt into one list row, filling five text views through the base class's text
 * helper. The amount is formatted as money when the receipt has a numeric amount and falls back to
 * its text amount otherwise. The status code is mapped to a localized word for the three known
 * states. The amount helper is static and package-visible, so the sale-transaction adapter shows
 * amounts the same way.
 */
package com.seltevo.bss.viettelpos.v2.sale.adapter;

import android.content.Context;
import android.view.View;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.customview.adapter.ItemAdapter;
import com.seltevo.bss.viettelpos.v2.commons.Constant;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.sale.object.BankReceipt;

import java.util.List;

/**
 * The bank receipts found: one row each with its number, amount, date, shop and state.
 */
public class BankReceiptAdapter extends ItemAdapter<BankReceipt> {

    /** The screen that lists the receipts. */
    public interface DetailBankReceipt {
    }

    private final DetailBankReceipt detailBankReceipt;

    public BankReceiptAdapter(Context context, List<BankReceipt> lstBankReceipt, DetailBankReceipt detailBankReceipt) {
        super(lstBankReceipt, context, R.layout.item_bank_receipt);
        this.detailBankReceipt = detailBankReceipt;
    }

    @Override
    protected void bind(View row, BankReceipt receipt) {
        text(row, R.id.tvReceiptNo).setText(receipt.getReceiptNo());
        text(row, R.id.tvAmount).setText(amount(receipt));
        text(row, R.id.tvCreatedDate).setText(receipt.getCreatedDateStr());
        // Shop and staff codes are joined as "shop - staff"; a null on either side shows as the
        // text null.
        text(row, R.id.tvShop).setText(receipt.getShopCode() + " - " + receipt.getStaffCode());
        text(row, R.id.tvStatus).setText(statusName(receipt.getReceiptStatus()));
    }

    /** The amount of a receipt (or of a sale transaction for one) as money; as the back office wrote it if not a number. */
    static String amount(BankReceipt receipt) {
        return receipt.getAmount() == null ? receipt.getAmountStr()
                : StringUtils.formatMoney(String.valueOf(receipt.getAmount()));
    }

    /**
     * Each constant is compared through toString, so the status must equal that text exactly; a
     * null or unknown status is returned unchanged, for example "9" shows as 9.
     */
    private String statusName(String status) {
        if (Constant.PERU_BANK_RECEIPT_TRANS_STATUS_CREATED.toString().equals(status)) {
            return context.getString(R.string.notPaidForBank);
        } else if (Constant.PERU_BANK_RECEIPT_TRANS_STATUS_PAID.toString().equals(status)) {
            return context.getString(R.string.paidForBank);
        } else if (Constant.PERU_BANK_RECEIPT_TRANS_STATUS_DELETED.toString().equals(status)) {
            return context.getString(R.string.canceled);
        }
        return status;
    }
}

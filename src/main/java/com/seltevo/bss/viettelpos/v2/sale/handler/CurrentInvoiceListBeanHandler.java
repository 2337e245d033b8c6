/*
 * Collects invoice books from the item elements and, separately, one staff record built from the
 * elements inside staff, which arrive outside the items through onStart and onValue. When parsing
 * ends, endDocument turns a success that lacks books or staff into an error, so callers need only
 * check the error code. Results are read after parsing through getListObject, getStaff,
 * getErrorCode and getDescription.
 */
package com.seltevo.bss.viettelpos.v2.sale.handler;

import android.content.res.Resources;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.sale.object.CurrentInvoiceListBeanBO;
import com.seltevo.bss.viettelpos.v2.sale.object.Staff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the invoice books a staff member uses now (currentInvoiceList elements: invoiceListId,
 * serialNo, currInvoiceNo) and the staff member the invoices are made out by (staff: staffId,
 * staffCode, name, address, shopId). An answer without any book is no success: the error code
 * becomes "1", with the message of the resources.
 */
public class CurrentInvoiceListBeanHandler extends ReturnItemsHandler {
    private final Resources resources;
    /**
     * Holds CurrentInvoiceListBeanBO objects, one per book, in answer order.
     */
    private final List<Object> listObject = new ArrayList<>();
    private Staff staff;
    /**
     * True between the start and the end of staff, so same-named elements elsewhere, such as name
     * or address, cannot overwrite the staff fields.
     */
    private boolean inStaff;

    public CurrentInvoiceListBeanHandler(Resources resources) {
        super("currentInvoiceList");
        this.resources = resources;
    }

    public List<Object> getListObject() {
        return listObject;
    }

    public Staff getStaff() {
        return staff;
    }

    public String getErrorCode() {
        return getItem() == null ? null : getItem().getErrorCode();
    }

    public String getDescription() {
        return getItem() == null ? null : getItem().getDescription();
    }

    @Override
    protected void onItem(Map<String, String> item) {
        CurrentInvoiceListBeanBO book = new CurrentInvoiceListBeanBO();
        book.setInvoiceListId(item.get("invoiceListId"));
        book.setSerialNo(item.get("serialNo"));
        book.setCurrInvoiceNo(item.get("currInvoiceNo"));
        listObject.add(book);
    }

    @Override
    protected void onStart(String name) {
        if ("staff".equals(name)) {
            // A new Staff for each staff element; a second one would replace the first.
            staff = new Staff();
            inStaff = true;
        }
    }

    @Override
    protected void onValue(String name, String text) {
        if (!inStaff) {
            return;
        }
        if ("staff".equals(name)) {
            inStaff = false;
        } else if ("staffId".equals(name)) {
            staff.setStaffId(toLong(text));
        } else if ("staffCode".equals(name)) {
            staff.setStaffCode(text);
        } else if ("name".equals(name)) {
            staff.setName(text);
        } else if ("address".equals(name)) {
            staff.setAddress(text);
        } else if ("shopId".equals(name)) {
            staff.setShopId(text);
        }
    }

    @Override
    public void endDocument() {
        CommonOutput item = getItem();
        // Only a "0" result is changed, and other codes keep their own message: errorCode "0" with
        // two books but no staff element becomes "1" with the no_current_invoice_list text.
        if (item != null && "0".equals(item.getErrorCode()) && (listObject.isEmpty() || staff == null)) {
            item.setErrorCode("1");
            item.setDescription(resources.getString(R.string.no_current_invoice_list));
        }
    }
}

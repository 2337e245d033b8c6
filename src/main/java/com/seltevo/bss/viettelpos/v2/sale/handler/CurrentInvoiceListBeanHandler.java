package com.seltevo.bss.viettelpos.v2.sale.handler;

import android.content.res.Resources;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.CurrentInvoiceListBeanBO;
import com.seltevo.bss.viettelpos.v2.sale.object.Staff;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the invoice books a staff member uses now (currentInvoiceList elements: invoiceListId,
 * serialNo, currInvoiceNo) and the staff member the invoices are made out by (staff: staffId,
 * staffCode, name, address, shopId). An answer without any book is no success: the error code
 * becomes "1", with the message of the resources.
 */
public class CurrentInvoiceListBeanHandler extends CommonOutputReturnHandler {
    private final Resources resources;
    private final List<Object> listObject = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private CurrentInvoiceListBeanBO current;
    private Staff staff;
    private boolean inStaff;

    public CurrentInvoiceListBeanHandler(Resources resources) {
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
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        text.setLength(0);
        String name = name(localName, qName);
        if ("currentInvoiceList".equals(name)) {
            current = new CurrentInvoiceListBeanBO();
        } else if ("staff".equals(name)) {
            staff = new Staff();
            inStaff = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        String value = text.toString().trim();
        if (current != null) {
            if ("currentInvoiceList".equals(name)) {
                listObject.add(current);
                current = null;
            } else if ("invoiceListId".equals(name)) {
                current.setInvoiceListId(value);
            } else if ("serialNo".equals(name)) {
                current.setSerialNo(value);
            } else if ("currInvoiceNo".equals(name)) {
                current.setCurrInvoiceNo(value);
            }
        } else if (inStaff) {
            if ("staff".equals(name)) {
                inStaff = false;
            } else if ("staffId".equals(name)) {
                try {
                    staff.setStaffId(Long.valueOf(value));
                } catch (NumberFormatException e) {
                    staff.setStaffId(null);
                }
            } else if ("staffCode".equals(name)) {
                staff.setStaffCode(value);
            } else if ("name".equals(name)) {
                staff.setName(value);
            } else if ("address".equals(name)) {
                staff.setAddress(value);
            } else if ("shopId".equals(name)) {
                staff.setShopId(value);
            }
        }
        text.setLength(0);
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        text.append(ch, start, length);
    }

    @Override
    public void endDocument() {
        CommonOutput item = getItem();
        if (item != null && "0".equals(item.getErrorCode()) && (listObject.isEmpty() || staff == null)) {
            item.setErrorCode("1");
            item.setDescription(resources.getString(R.string.no_current_invoice_list));
        }
    }

    private static String name(String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        return name.substring(name.indexOf(':') + 1);
    }
}

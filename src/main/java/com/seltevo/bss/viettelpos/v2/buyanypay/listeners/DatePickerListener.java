/*
 * Lets one picker fill whichever text view opened it. ListOrderAnyPayActivity formats the date
 * into that view.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.listeners;

import android.widget.TextView;

import java.util.Date;

/** Gets the date chosen in TimePickerFragment, with the view it was chosen for. */
public interface DatePickerListener {
    void updateDate(TextView relatedEditText, Date date);
}

/*
 * Shows a DatePickerDialog that starts on the current date and reports the chosen day to a
 * DatePickerListener, along with the TextView the caller linked to this dialog. Both setters have
 * to be called before the user picks a date, because the selection is dropped if either the
 * listener or the TextView is missing.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.DatePickerListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * This is the view the chosen date belongs to, and it is passed back unchanged to the
     * listener.
     */
    TextView relatedEditText;
    DatePickerListener datepickerlistener;

    public void setDatepickerlistener(DatePickerListener datepickerlistener) {
        this.datepickerlistener = datepickerlistener;
    }

    public void setRelatedEditText(TextView relatedEditText) {
        this.relatedEditText = relatedEditText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog starts on the device's current year, month and day.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year,month, day);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // If either the listener or the TextView was never set, the picked date is ignored.
        if(this.datepickerlistener != null && relatedEditText != null){
            // Only the year, month and day are replaced, so the resulting Date keeps the current
            // time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR,year);
            // DatePickerDialog and Calendar both count months from zero, so the third month
            // arrives as 2 and is stored without any change.
            calendar.set(Calendar.MONTH,month);
            calendar.set(Calendar.DAY_OF_MONTH,day);
            Date date = calendar.getTime();
            datepickerlistener.updateDate(relatedEditText,date);
        }
    }
}

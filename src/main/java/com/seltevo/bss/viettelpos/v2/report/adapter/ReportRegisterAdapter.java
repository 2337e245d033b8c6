/*
 * Shows a registration report as a fixed list of label and value rows. Each entry of LABELS is
 * paired by index with a value copied from the report at construction, so later changes to the
 * report are not shown.
 */
package com.seltevo.bss.viettelpos.v2.report.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.report.object.ObjectReportRegister;

/**
 * The registration report as three rows, each a label and its value: registrations of the day,
 * of the month, and the account's money.
 */
public class ReportRegisterAdapter extends BaseAdapter {
    /**
     * This must keep the same order and length as values; position 1 shows report_reg_month beside
     * getNumOfMonth.
     */
    private static final int[] LABELS = {R.string.report_reg_day, R.string.report_reg_month,
            R.string.report_account_money};
    private final Activity activity;
    private final String[] values;

    public ReportRegisterAdapter(Activity activity, ObjectReportRegister report) {
        this.activity = activity;
        this.values = new String[]{report.getNumOfDay(), report.getNumOfMonth(), report.getCost()};
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public String getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, with only its two texts replaced.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_report_register, parent, false);
        ((TextView) row.findViewById(R.id.tvReportName)).setText(LABELS[position]);
        ((TextView) row.findViewById(R.id.tvReportValue)).setText(values[position]);
        return row;
    }
}

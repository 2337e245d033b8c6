/*
 * Runs a search-then-detail flow on one screen. The search panel and the detail panel are two
 * layouts switched by visibility, not separate screens. Each request is a task whose listener is
 * this activity: a progress dialog is shown before every task and hidden in each callback. The
 * traceCode from the last list answer is kept and sent with every later list or detail request.
 */
package com.seltevo.bss.viettelpos.v2.imeipos.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.fragments.TimePickerFragment;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.DatePickerListener;
import com.seltevo.bss.viettelpos.v2.imeipos.adapter.PaymentImeiAdapter;
import com.seltevo.bss.viettelpos.v2.imeipos.asynctask.FindIMEIAsyncTask;
import com.seltevo.bss.viettelpos.v2.imeipos.asynctask.GetDetailIMEIAsyncTask;
import com.seltevo.bss.viettelpos.v2.imeipos.objects.ImeiPDV;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The IMEIs of the handsets of the staff member's point of sale (pos2_findIMEIInList), looked
 * for by IMEI, between two dates (dd/MM/yyyy) and by status (imei_pos_states: 0 not activated,
 * 1 activated; or every status); a touched IMEI shows its detail (pos2_getDetailIMEIPoS): the
 * line used in it, the commissions of the point of sale and its recharge (PaymentImeiAdapter).
 * Back from the detail returns to the list. An expired session leads back to sign-in.
 */
public class ImeiOfPDVActivity extends BaseActivity implements FindIMEIAsyncTask.FindIMEIAsyncTaskListener,
        GetDetailIMEIAsyncTask.GetDetailIMEIAsyncTaskListener, DatePickerListener {
    /**
     * Locale.US keeps the digits in ASCII whatever the device locale. Picked dates are shown in
     * this form, and search sends them exactly as shown.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * Indexed by status code: entry 0 names code 0, entry 1 names code 1.
     */
    private String[] statusNames;
    private EditText etImei;
    private TextView tvFromDate;
    private TextView tvToDate;
    private Spinner spStatus;
    private TextView tvEmpty;
    private LinearLayout llSearch;
    private LinearLayout llDetail;
    private TextView tvDetail;
    private RecyclerView rvPayments;
    /**
     * Kept index-aligned with the rows of imeiAdapter, so a clicked row's position picks the
     * matching item.
     */
    private final List<ImeiPDV> imeis = new ArrayList<>();
    private ArrayAdapter<String> imeiAdapter;
    /**
     * null until the first list answer arrives. After that it holds the last value received, sent
     * back with every request.
     */
    private String traceCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imei_of_pdv);
        statusNames = getResources().getStringArray(R.array.imei_pos_states);
        etImei = (EditText) findViewById(R.id.et_imei_pos_imei);
        tvFromDate = (TextView) findViewById(R.id.tv_imei_pos_from_date);
        tvToDate = (TextView) findViewById(R.id.tv_imei_pos_to_date);
        spStatus = (Spinner) findViewById(R.id.sp_imei_pos_status);
        tvEmpty = (TextView) findViewById(R.id.tv_imei_pos_empty);
        llSearch = (LinearLayout) findViewById(R.id.ll_imei_pos_search);
        llDetail = (LinearLayout) findViewById(R.id.ll_imei_pos_detail);
        tvDetail = (TextView) findViewById(R.id.tv_imei_pos_detail);
        rvPayments = (RecyclerView) findViewById(R.id.rv_imei_pos_payments);
        rvPayments.setLayoutManager(new LinearLayoutManager(this));

        // The spinner puts an extra "all" entry at index 0 before the status names, so each
        // position is the status code plus one.
        List<String> statuses = new ArrayList<>();
        statuses.add(getString(R.string.imei_pos_all_status));
        for (String name : statusNames) {
            statuses.add(name);
        }
        spStatus.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, statuses));

        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvFromDate);
            }
        });
        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvToDate);
            }
        });

        ListView lvImeis = (ListView) findViewById(R.id.lv_imei_pos);
        imeiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvImeis.setAdapter(imeiAdapter);
        lvImeis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetail(imeis.get(position));
            }
        });
        ((Button) findViewById(R.id.btn_imei_pos_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The first search runs right away with an empty IMEI, the starting text of the date
        // fields and the "all" status.
        search();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.imei_of_pos);
    }

    /**
     * The picker is given the view to fill and hands that same view back to updateDate, so one
     * picker serves both date fields.
     */
    private void pickDate(TextView related) {
        TimePickerFragment picker = new TimePickerFragment();
        picker.setRelatedEditText(related);
        picker.setDatepickerlistener(this);
        picker.show(getSupportFragmentManager(), "imei_pos_date");
    }

    @Override
    public void updateDate(TextView relatedEditText, Date date) {
        relatedEditText.setText(dateFormat.format(date));
    }

    private void search() {
        int position = spStatus.getSelectedItemPosition();
        // Maps the spinner position to a status code. Position 0 ("all") or no selection (-1)
        // sends an empty status; for example, position 2 sends "1".
        String status = position <= 0 ? "" : String.valueOf(position - 1);
        showWaitProgress(this);
        FindIMEIAsyncTask task = new FindIMEIAsyncTask(this, etImei.getText().toString().trim(),
                tvFromDate.getText().toString(), tvToDate.getText().toString(), status, traceCode);
        task.setFindIMEIAsyncTaskListener(this);
        task.execute();
    }

    @Override
    public void onFindIMEIPDVList(List<ImeiPDV> imeiPDVList, String traceCode) {
        hideWaitProgress();
        // The traceCode is taken as the response gives it and used by every later search and
        // detail request.
        this.traceCode = traceCode;
        imeis.clear();
        imeis.addAll(imeiPDVList);
        // Both the items and the rows are rebuilt from scratch, so nothing from the previous
        // search remains and the two stay aligned.
        imeiAdapter.clear();
        for (ImeiPDV imei : imeis) {
            imeiAdapter.add(getString(R.string.imei_pos_row, imei.getImei(), imei.getModel(), imei.getCreateDate(),
                    statusName(imei.getStatus())));
        }
        imeiAdapter.notifyDataSetChanged();
        // The empty-state text is shown only when the search returned nothing.
        tvEmpty.setVisibility(imeis.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFindIMEIPDVFail(String errorCode, String msg) {
        hideWaitProgress();
        handleCommonError(errorCode, msg);
    }

    private void showDetail(ImeiPDV imei) {
        showWaitProgress(this);
        // Sends the current traceCode; the detail answer does not change it.
        GetDetailIMEIAsyncTask task = new GetDetailIMEIAsyncTask(this, imei.getImei(), traceCode);
        task.setGetDetailIMEIAsyncTaskListener(this);
        task.execute();
    }

    @Override
    public void onGetDetailIMEISuccessful(ImeiPDV imeiPDV) {
        hideWaitProgress();
        // A null detail is treated as a lookup failure, and the search panel stays visible.
        if (imeiPDV == null) {
            show(getString(R.string.error), getString(R.string.msg_error_get_info_imei));
            return;
        }
        tvDetail.setText(getString(R.string.imei_pos_detail, imeiPDV.getImei(), imeiPDV.getModel(),
                statusName(imeiPDV.getStatus()), imeiPDV.getCreateDate(), imeiPDV.getIsdn(), imeiPDV.getServiceType(),
                imeiPDV.getProductName(), imeiPDV.getActiveDate(), imeiPDV.getCommisionRegister(),
                imeiPDV.getCommisionDate(), imeiPDV.getCommisionRecharge(), imeiPDV.getRechargeComDate(),
                imeiPDV.getRegisterN(), imeiPDV.getRegisterN1(), imeiPDV.getRegisterN2()));
        // A new payments adapter is made for each detail shown, so it never holds rows from an
        // earlier IMEI.
        rvPayments.setAdapter(new PaymentImeiAdapter(this, imeiPDV));
        // Opening a detail switches the panels, and onBackPressed switches them back.
        llSearch.setVisibility(View.GONE);
        llDetail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetDetailIMEIFail(String errorCode, String msg) {
        hideWaitProgress();
        handleCommonError(errorCode, msg);
    }

    @Override
    public void onBackPressed() {
        // While the detail panel is showing, back only returns to the search results; the screen
        // closes only from the search panel.
        if (llDetail.getVisibility() == View.VISIBLE) {
            llDetail.setVisibility(View.GONE);
            llSearch.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    /** The name of a status code (imei_pos_states), or the code itself when it has none. */
    private String statusName(String status) {
        try {
            // Parses the trimmed code and indexes statusNames, so "1" gives the second name. A
            // null, non-numeric or out-of-range code throws and returns the raw value, so null
            // stays null.
            return statusNames[Integer.parseInt(status.trim())];
        } catch (Exception e) {
            return status;
        }
    }
}

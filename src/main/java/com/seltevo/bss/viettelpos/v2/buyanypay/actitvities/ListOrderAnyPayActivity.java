/*
 * Lists the staff member's e-money orders for a date range and a status, and lets one order be
 * deleted. search() checks the two dates shown in the text views, builds a
 * GeneralInformationBuyAnyPay and runs GetAnyPayListAsyncTask, whose answer comes back through
 * contentFound or contentNotFound. OrderListAdapter shares the orders list and reports a touched
 * order to onContentClick. After a confirmed deletion, onContentDelete stores a success message in
 * doneMessage and searches again, so the message appears only with the refreshed list. Dates
 * travel as dd/MM/yyyy text, both on screen and in the request.
 */
package com.seltevo.bss.viettelpos.v2.buyanypay.actitvities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.AsyncTasks.DeleteOrderAsyncTask;
import com.seltevo.bss.viettelpos.v2.buyanypay.AsyncTasks.GetAnyPayListAsyncTask;
import com.seltevo.bss.viettelpos.v2.buyanypay.adapter.OrderListAdapter;
import com.seltevo.bss.viettelpos.v2.buyanypay.adapter.TransactionTypeAdapter;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.GeneralInformationBuyAnyPay;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.Order;
import com.seltevo.bss.viettelpos.v2.buyanypay.entities.TransactionType;
import com.seltevo.bss.viettelpos.v2.buyanypay.fragments.TimePickerFragment;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.DatePickerListener;
import com.seltevo.bss.viettelpos.v2.buyanypay.listeners.ListOrderListener;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The staff member's Anypay orders (pos2_listAnyPayForUser) between two dates (TimePickerFragment)
 * and of a status (anypay_states: 0 cancelled, 1 waiting for payment, 2 paid; or every status).
 * An order waiting for payment may be deleted (pos2_cancelAnyPayOrder) once the staff member
 * confirms; the list is then read again.
 */
public class ListOrderAnyPayActivity extends BaseActivity implements ListOrderListener, DatePickerListener {
    /**
     * One format is used to show, parse and send dates, so the text in both views always
     * round-trips through it. Locale.US keeps the digits independent of the device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    private TextView tvFromDate;
    private TextView tvToDate;
    private Spinner spStatus;
    private TextView tvNoOrder;
    /**
     * This list is shared by reference with orderListAdapter. Results replace its contents in
     * place and the adapter is then notified.
     */
    private final ArrayList<Order> orders = new ArrayList<>();
    private OrderListAdapter orderListAdapter;
    /** The message shown once the list is read again (an order deleted), or null. */
    private String doneMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_order_any_pay);
        tvFromDate = (TextView) findViewById(R.id.tv_anypay_from_date);
        tvToDate = (TextView) findViewById(R.id.tv_anypay_to_date);
        spStatus = (Spinner) findViewById(R.id.sp_anypay_status);
        tvNoOrder = (TextView) findViewById(R.id.tv_anypay_no_order);
        RecyclerView rvOrders = (RecyclerView) findViewById(R.id.rv_anypay_orders);
        orderListAdapter = new OrderListAdapter(orders, this, this);
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        rvOrders.setAdapter(orderListAdapter);

        // The default range ends today and starts 30 days earlier. Calendar.add rolls the month
        // and year as needed, so the start may fall in the previous month or year.
        Calendar calendar = Calendar.getInstance();
        tvToDate.setText(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        tvFromDate.setText(dateFormat.format(calendar.getTime()));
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

        // The first entry has the code "" and stands for every status. The others take their index
        // in anypay_states as their code, so index 0 sends "0" and index 2 sends "2". The array's
        // order must therefore match the back office's status codes.
        ArrayList<TransactionType> statuses = new ArrayList<>();
        statuses.add(new TransactionType("", getString(R.string.anypay_all_status)));
        String[] names = getResources().getStringArray(R.array.anypay_states);
        for (int i = 0; i < names.length; i++) {
            statuses.add(new TransactionType(String.valueOf(i), names[i]));
        }
        spStatus.setAdapter(new TransactionTypeAdapter(this, statuses));

        ((Button) findViewById(R.id.btn_anypay_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The list is searched once at start with the default range and the every-status entry.
        search();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_anypay_orders);
    }

    /**
     * The picker keeps the view that opened it and hands it back to updateDate, so one picker
     * serves both dates.
     */
    private void pickDate(TextView related) {
        TimePickerFragment picker = new TimePickerFragment();
        picker.setRelatedEditText(related);
        picker.setDatepickerlistener(this);
        picker.show(getSupportFragmentManager(), "anypay_date");
    }

    @Override
    public void updateDate(TextView relatedEditText, Date date) {
        // The picked date is written back in dateFormat, so search() can parse it again.
        relatedEditText.setText(dateFormat.format(date));
    }

    private void search() {
        try {
            // A one-day range passes, because after() is false for equal dates. A start later than
            // the end, or text that does not parse, stops the search with the same message.
            if (dateFormat.parse(tvFromDate.getText().toString()).after(dateFormat.parse(tvToDate.getText().toString()))) {
                show(getString(R.string.error), getString(R.string.anypay_dates_wrong));
                return;
            }
        } catch (ParseException e) {
            show(getString(R.string.error), getString(R.string.anypay_dates_wrong));
            return;
        }
        GeneralInformationBuyAnyPay search = new GeneralInformationBuyAnyPay();
        search.setToken(Session.token);
        // The bank code is always empty here, so the search is narrowed only by dates and status.
        search.setBankCode("");
        search.setDateFrom(tvFromDate.getText().toString());
        search.setDateTo(tvToDate.getText().toString());
        TransactionType status = (TransactionType) spStatus.getSelectedItem();
        // A missing selection falls back to "", the same as the every-status entry.
        search.setStatus(status == null ? "" : status.getCode());
        // The wait dialog opens for every search, including the repeat after a deletion.
        showWaitProgress(this);
        new GetAnyPayListAsyncTask(this).execute(search);
    }

    @Override
    public void contentFound(ArrayList<Order> found) {
        hideWaitProgress();
        orders.clear();
        orders.addAll(found);
        orderListAdapter.notifyDataSetChanged();
        tvNoOrder.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        // The success message from a deletion is shown once, after the refreshed list, and then
        // cleared so a later search does not repeat it.
        if (doneMessage != null) {
            show(getString(R.string.sucess), doneMessage);
            doneMessage = null;
        }
    }

    @Override
    public void contentNotFound(String message) {
        hideWaitProgress();
        // A failed refresh drops any pending success message, so it is never shown later with an
        // unrelated list.
        doneMessage = null;
        orders.clear();
        orderListAdapter.notifyDataSetChanged();
        tvNoOrder.setVisibility(View.VISIBLE);
        show(getString(R.string.error), message);
    }

    @Override
    public void onContentClick(final Order order) {
        // The dialog names the order's code. Only its OK button starts the deletion, with the same
        // order object the adapter reported.
        CommonActivity.createDialog(this, getString(R.string.anypay_delete_order_confirm, order.getBankCode()),
                getString(R.string.title_anypay_orders), getString(R.string.ok), getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWaitProgress(ListOrderAnyPayActivity.this);
                        new DeleteOrderAsyncTask(ListOrderAnyPayActivity.this).execute(order);
                    }
                }, null).show();
    }

    @Override
    public void onContentDelete() {
        hideWaitProgress();
        // The message must be stored before search(), because contentFound reads and clears it
        // when the new list arrives.
        doneMessage = getString(R.string.anypay_order_deleted);
        search();
    }

    @Override
    public void onContentDeleteFail(String message) {
        hideWaitProgress();
        // A failed deletion leaves the current list as it is, with no new search.
        show(getString(R.string.error), message);
    }
}

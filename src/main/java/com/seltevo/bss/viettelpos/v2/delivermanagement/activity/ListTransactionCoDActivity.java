/*
 * Loads the collected orders once in onCreate through SearchListTransactionAsyncTask and keeps the
 * list, the minimum amount and the trace code from its answer. Ticking a row makes the adapter
 * call onChangedCheckbox, which flips that order's selected flag and redraws the running total
 * against the minimum. The create button checks that something is ticked and that the ticked total
 * is not below the minimum, then sends the ticked request codes to CreateBankTransactionAsyncTask.
 * Its success dialog closes the screen, and failures go to BaseActivity's common error handling.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.delivermanagement.adapter.ListTransactionAdapter;
import com.seltevo.bss.viettelpos.v2.delivermanagement.asynctask.CreateBankTransactionAsyncTask;
import com.seltevo.bss.viettelpos.v2.delivermanagement.asynctask.SearchListTransactionAsyncTask;
import com.seltevo.bss.viettelpos.v2.delivermanagement.model.TransactionBean;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders the staff member delivered and collected in cash that no bank code covers yet
 * (pos2_searchTransactionCOD). The staff member ticks some; their total must reach the minimum
 * the back office gives; a bank code is made for them (pos2_createBankCodeForTransactionCoD),
 * after which the screen closes back to the bank codes.
 */
public class ListTransactionCoDActivity extends BaseActivity implements
        SearchListTransactionAsyncTask.GetListTransactionAsyncTaskListener,
        ListTransactionAdapter.ListTransAdapterListener,
        CreateBankTransactionAsyncTask.CreateTransactionAsyncTaskListener {
    /** The trace code of the last search, sent with the next one. */
    public static String traceCode;

    /**
     * Shared with the adapter and refilled in place. The selected flags on these beans are the
     * only record of what is ticked.
     */
    private final ArrayList<TransactionBean> transactions = new ArrayList<>();
    private ListTransactionAdapter adapter;
    private TextView tvEmpty;
    private TextView tvTotal;
    /**
     * Zero until a search succeeds, so before that any non-empty selection passes the minimum
     * check.
     */
    private double minAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_transaction_cod);
        tvEmpty = (TextView) findViewById(R.id.tv_cod_empty);
        tvTotal = (TextView) findViewById(R.id.tv_cod_total);
        RecyclerView rvTransactions = (RecyclerView) findViewById(R.id.rv_cod_transactions);
        adapter = new ListTransactionAdapter(this, transactions);
        adapter.setAdapterListener(this);
        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        rvTransactions.setAdapter(adapter);
        ((Button) findViewById(R.id.btn_create_bank_code)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBankCode();
            }
        });
        search();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_list_transaction_cod);
    }

    private void search() {
        showWaitProgress(this);
        SearchListTransactionAsyncTask task = new SearchListTransactionAsyncTask(this);
        task.setGetListTransactionAsyncTaskListener(this);
        task.execute();
    }

    @Override
    public void onGetListTransactionSuccessful(ArrayList<TransactionBean> listTransactionBeans, double cyoMinAmount,
                                               String traceCode) {
        hideWaitProgress();
        ListTransactionCoDActivity.traceCode = traceCode;
        minAmount = cyoMinAmount;
        transactions.clear();
        transactions.addAll(listTransactionBeans);
        // setItems gets the same list the adapter was built with, now refilled with new beans, so
        // earlier ticks are gone along with the old beans.
        adapter.setItems(transactions);
        tvEmpty.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
        showTotal();
    }

    @Override
    public void onGetListTransactionFailed(String errorCode, String message) {
        hideWaitProgress();
        handleCommonError(errorCode, message);
    }

    @Override
    public void onChangedCheckbox(TransactionBean transactionBean) {
        // The adapter only reports which bean was touched and the flip happens here, so a second
        // report for the same row unticks it.
        transactionBean.setSelected(!transactionBean.isSelected());
        showTotal();
    }

    /**
     * Sums amountTax over the ticked orders in list order. For example, ticked orders of 12.50 and
     * 7.50 give 20.00, and nothing ticked gives 0.
     */
    private double selectedTotal() {
        double total = 0;
        for (TransactionBean transaction : transactions) {
            if (transaction.isSelected()) {
                total += transaction.getAmountTax();
            }
        }
        return total;
    }

    private void showTotal() {
        tvTotal.setText(getString(R.string.cod_selected_total, Utilities.formatSol(selectedTotal()),
                Utilities.formatSol(minAmount)));
    }

    /**
     * The order of the checks matters: an empty selection gets its own message before the minimum
     * is tested, so even with a minimum of 0 the user cannot send nothing.
     */
    private void createBankCode() {
        List<String> codes = new ArrayList<>();
        for (TransactionBean transaction : transactions) {
            if (transaction.isSelected()) {
                codes.add(transaction.getTransactionCode());
            }
        }
        if (codes.isEmpty()) {
            show(getString(R.string.error), getString(R.string.cod_choose_transactions));
            return;
        }
        // Only a total strictly below the minimum fails. With a minimum of 20.00, a total of
        // exactly 20.00 is accepted and 19.99 is refused.
        if (selectedTotal() < minAmount) {
            show(getString(R.string.error), getString(R.string.cod_total_below_min, Utilities.formatSol(minAmount)));
            return;
        }
        showWaitProgress(this);
        CreateBankTransactionAsyncTask task = new CreateBankTransactionAsyncTask(this, this);
        // Codes go in the order the orders appear in the list.
        task.setLstRequestCode(codes);
        task.execute();
    }

    @Override
    public void onSuccessful(String messages) {
        hideWaitProgress();
        // Only confirming the dialog finishes the screen. ListBankCodeActivity then searches again
        // in onResume and shows the new code.
        android.app.Dialog dialog = CommonActivity.createAlertDialog(this, messages, getString(R.string.sucess),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // createAlertDialog can return null, and then nothing is shown and the screen stays open.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onFailed(String errorCode, String message) {
        hideWaitProgress();
        // A null or empty message is replaced by the no-response text before the common handling.
        handleCommonError(errorCode, TextUtils.isEmpty(message) ? getString(R.string.didn_get_response_from_server) : message);
    }
}

/*
 * Lists bank codes in a RecyclerView and has a button that opens ListTransactionCoDActivity to
 * make a new one. Each onResume starts SearchListBankCodeAsyncTask with this activity as listener.
 * Its success callback replaces the list contents in place and shows the empty label when nothing
 * came back. Its failure callback hands the code and message to BaseActivity's common error
 * handling. Because the search runs on every resume, a code made on the next screen appears on
 * return.
 */
package com.seltevo.bss.viettelpos.v2.delivermanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.delivermanagement.adapter.BankCodeAdapter;
import com.seltevo.bss.viettelpos.v2.delivermanagement.asynctask.SearchListBankCodeAsyncTask;
import com.seltevo.bss.viettelpos.v2.delivermanagement.model.BankCodeModel;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The bank codes of the staff member's cash-on-delivery collections not yet paid at the bank
 * (pos2_searchDeliveryBankCode), read again each time the screen comes to the front; a new bank
 * code is made from the collected orders in ListTransactionCoDActivity.
 */
public class ListBankCodeActivity extends BaseActivity implements SearchListBankCodeAsyncTask.GetListBankCodeAsyncTaskListener {
    /** The trace code the search sends, when there is one. */
    public static String traceCode;

    /**
     * This is the same list instance the adapter was given. It is only cleared and refilled, never
     * replaced, so the adapter keeps seeing current data.
     */
    private final ArrayList<BankCodeModel> bankCodes = new ArrayList<>();
    private BankCodeAdapter bankCodeAdapter;
    private TextView tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_bank_code);
        tvEmpty = (TextView) findViewById(R.id.tv_bank_code_empty);
        RecyclerView rvBankCodes = (RecyclerView) findViewById(R.id.rv_bank_codes);
        bankCodeAdapter = new BankCodeAdapter(bankCodes, this);
        rvBankCodes.setLayoutManager(new LinearLayoutManager(this));
        rvBankCodes.setAdapter(bankCodeAdapter);
        ((Button) findViewById(R.id.btn_new_bank_code)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListBankCodeActivity.this, ListTransactionCoDActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wait dialog shown here is hidden by whichever of the two callbacks the task calls.
        showWaitProgress(this);
        SearchListBankCodeAsyncTask task = new SearchListBankCodeAsyncTask(this);
        task.setGetListBankCodeAsyncTaskListener(this);
        task.execute();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_list_bank_code);
    }

    @Override
    public void onGetListBankCodeSuccessful(ArrayList<BankCodeModel> listBankCode) {
        hideWaitProgress();
        bankCodes.clear();
        bankCodes.addAll(listBankCode);
        bankCodeAdapter.notifyDataSetChanged();
        // Shown only when the last search returned no codes, and hidden otherwise so it never sits
        // over the list.
        tvEmpty.setVisibility(bankCodes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetListBankCodeFailed(String errorCode, String message) {
        hideWaitProgress();
        handleCommonError(errorCode, message);
    }
}

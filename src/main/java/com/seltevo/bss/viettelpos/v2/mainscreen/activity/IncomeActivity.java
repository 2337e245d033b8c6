/*
 * Screen showing income entries in a vertical RecyclerView. onCreate inflates income_layout, binds
 * the list through ButterKnife, and creates the IncomePresenter and IncomeAdapter. onStart asks
 * the presenter to load data, and the presenter answers through updateListIncome, which replaces
 * the adapter's items. Because loading is started in onStart, each return to the screen fetches
 * the list again.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.IncomeAdapter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Income;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.presenter.IncomePresenter;

import java.util.List;

import timber.log.Timber;

public class IncomeActivity extends BaseActivity implements IncomePresenter.IncomeView {
    private static final String TAG = IncomeActivity.class.getSimpleName();

    IncomePresenter presenter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private IncomeAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_layout);
        // Must run after setContentView so the recyclerView field can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        presenter = new IncomePresenter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new IncomeAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so data is reloaded after the screen comes back
        // from the background.
        presenter.loadData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_income);
    }

    @Override
    protected void onDestroy() {
        Timber.d(TAG, "onDestroy() called");
        super.onDestroy();
    }


    @Override
    public void updateListIncome(List<Income> incomes) {
        // The whole list is replaced and redrawn in one step.
        adapter.setItems(incomes);
        adapter.notifyDataSetChanged();
    }

}

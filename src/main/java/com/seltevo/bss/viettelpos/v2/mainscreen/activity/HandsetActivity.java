/*
 * Screen showing handsets in a vertical RecyclerView. onCreate inflates the layout, binds the list
 * through ButterKnife and creates the HandsetPresenter and HandsetAdapter. onStart asks the
 * presenter to load data, which comes back through updateListHandset and replaces the adapter's
 * items. Loading runs on every start, so returning to the screen loads the list again.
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
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.HandsetAdapter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Handset;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.presenter.HandsetPresenter;

import java.util.List;

public class HandsetActivity extends BaseActivity implements HandsetPresenter.HandsetView {
    private HandsetPresenter presenter;
    private HandsetAdapter adapter;

    @BindView(R.id.listView)
    RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handset_layout);
        // Binding must follow setContentView, since recyclerView is looked up in the inflated
        // layout and a missing view makes the binding fail.
        ButterKnife.bind(this);
        presenter = new HandsetPresenter(this);
        adapter = new HandsetAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HandsetAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.loadData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_handset);
    }

    @Override
    public void updateListHandset(List<Handset> handsets) {
        // Replaces all items and redraws the whole list at once rather than notifying single
        // changes.
        adapter.setItems(handsets);
        adapter.notifyDataSetChanged();
    }

}

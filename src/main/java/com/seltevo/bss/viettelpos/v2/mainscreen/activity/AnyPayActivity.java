/*
 * Shows the Anypay list. The presenter reloads the data each time the screen starts and pushes the
 * results back through updateListAnypay, which swaps the adapter's items and refreshes the whole
 * list.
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
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.adapter.AnypayAdapter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.objects.Anypay;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.presenter.AnypayPresenter;

import java.util.List;

public class AnyPayActivity extends BaseActivity implements AnypayPresenter.AnypayView {
    @BindView(R.id.listView)
    RecyclerView recyclerView;

    private AnypayPresenter presenter;

    private AnypayAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anypay_layout);
        // Binding must follow setContentView, because it looks up listView in the inflated layout.
        ButterKnife.bind(this);

        presenter = new AnypayPresenter(this);

        adapter = new AnypayAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // This second adapter is the one attached to the list, and updateListAnypay also works on
        // it.
        adapter = new AnypayAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart refreshes the list every time the screen becomes visible again, not
        // only on first creation.
        presenter.loadData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.text_anypay);
    }

    @Override
    public void updateListAnypay(List<Anypay> listItem) {
        // The whole item set is replaced and the entire list is redrawn.
        adapter.setItems(listItem);
        adapter.notifyDataSetChanged();

    }
}

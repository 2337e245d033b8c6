/*
 * Shows a menu of line migration types, filtered by a permission string saved in shared
 * preferences, and opens the search screen for the type the user picks. onCreate sets the layout
 * and binds the list, then builds two candidate items. addMenuByVsa keeps the items whose role
 * occurs in the saved menu and hands them to the adapter. Taps come back through onMigrationClick.
 */
package com.seltevo.bss.viettelpos.v2.migrationcommon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.migrationcommon.adapter.ListMigrationAdapter;
import com.seltevo.bss.viettelpos.v2.migrationcommon.model.ItemMigration;
import com.seltevo.bss.viettelpos.v2.posttopostupdate.activity.PostToPostSearchLineActivity;
import com.seltevo.bss.viettelpos.v2.pretopostupdate.activity.SearchLineActivity;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

public class MigrationActivity extends BaseActivity implements ListMigrationAdapter.OnMigrationClickListener {
    /**
     * Item ids matched in onMigrationClick to choose the next screen.
     */
    private static final int POST_TO_POST = 1;
    private static final int PRE_TO_POST = 2;
    private ListMigrationAdapter adapter;
    /**
     * The filtered list actually shown. initData starts it empty, and it receives only the items
     * that pass the role check.
     */
    private ArrayList<ItemMigration> listMigration;
    @BindView(R.id.rcv_list_migration)
    RecyclerView rcvMigration;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        listMigration = new ArrayList<>();
        addListMigration();
    }

    private void addListMigration() {
        ArrayList<ItemMigration> listMigra = new ArrayList<>();
        // Each item carries an id, a role key checked against the saved menu, and a display title.
        listMigra.add(new ItemMigration(POST_TO_POST, "m.migration.post.to.post", getResources().getString(R.string.title_migra_post_to_post)));
        listMigra.add(new ItemMigration(PRE_TO_POST, "m.migration.pre.to.post", getResources().getString(R.string.title_migra_pre_to_post)));

        addMenuByVsa(listMigra);
    }

    // Shows only the migrations whose role appears in the saved menu permissions
    private void addMenuByVsa(ArrayList<ItemMigration> listMigra) {
        SharedPreferences sharedPreferences = getSharedPreferences("smartphone_preferences", MODE_PRIVATE);
        String strSavemenu = sharedPreferences.getString("savemenu", "");

        // With no saved menu or no candidates, this returns before any adapter is created, so the
        // list view stays without an adapter and shows nothing.
        if (TextUtils.isEmpty(strSavemenu) || CollectionUtils.isEmpty(listMigra)) {
            return;
        }

        for (ItemMigration itemMigration : listMigra) {
            if (itemMigration == null || TextUtils.isEmpty(itemMigration.getMigrationRole()))
                continue;
            // A substring test: the role matches if it appears anywhere in the saved string. For
            // example, "m.migration.pre.to.post" passes when the saved text contains it.
            if (strSavemenu.contains(itemMigration.getMigrationRole())) {
                listMigration.add(itemMigration);
            }
        }

        // The adapter receives listMigration itself, which may be empty if no role matched; an
        // empty list gives an empty view.
        adapter = new ListMigrationAdapter(this);
        adapter.setListMigration(listMigration);
        adapter.setListener(this);
        rcvMigration.setAdapter(adapter);
    }



    @Override
    protected String getTitleScreen() {
        return getString(R.string.title_migration);
    }

    @Override
    public void onMigrationClick(ItemMigration itemMigration) {
        switch (itemMigration.getMigrationId()) {
            case POST_TO_POST:
                nextToScr(PostToPostSearchLineActivity.class);
                break;
            case PRE_TO_POST:
                nextToScr(SearchLineActivity.class);
                break;
            // An unknown id does nothing.
            default:
                break;
        }
    }

    public void nextToScr(Class nextScr) {
        // Starts the chosen screen with no extras.
        Intent intent = new Intent(this, nextScr);
        startActivity(intent);
    }
}

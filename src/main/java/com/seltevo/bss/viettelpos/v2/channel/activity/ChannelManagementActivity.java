/*
 * Builds the channel-management home screen: a grid of up to four menu tiles for creating,
 * listing, approving and visiting channels. A tile is shown only when its key appears in the saved
 * menu string in shared preferences. addManagerList creates all four entries and hands them to
 * addMenuByVsa, which filters them into arrayListManager and attaches the adapter and click
 * listener. onItemClick maps the tapped position back to that same filtered list to get the tile's
 * id and opens the matching screen. Channel creation is also gated on location being available.
 */
package com.seltevo.bss.viettelpos.v2.channel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.sale.adapter.GridMenuAdapter;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

public class ChannelManagementActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Static, so it is shared by all instances; onDestroy resets it to null rather than to its
     * empty initial value.
     */
    public static String traceCode = "";
    /**
     * These ids are stored in each Manager and matched in onItemClick, where 0 is treated as "no
     * action".
     */
    private static final int CHANNEL_CREATE = 1;
    private static final int CHANNEL_VIEW = 2;
    private static final int CHANNEL_APPROVE = 3;
    private static final int CHANNEL_VISIT = 4;
    @BindView(R.id.gridView)
    GridView gridView;
    /**
     * Holds the filtered tiles; the adapter and onItemClick both index this same list, so grid
     * positions line up with its entries.
     */
    private ArrayList<Manager> arrayListManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_management);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.channel_management);
    }

    @Override
    protected void onDestroy() {
        traceCode = null;
        super.onDestroy();
    }

    private void initView() {
        arrayListManager = new ArrayList<>();
        addManagerList();
    }

    private void addManagerList() {
        ArrayList<Manager> listJS = new ArrayList<>();
        Manager office1 = new Manager(CHANNEL_CREATE, R.drawable.ic_create_channel,
                getResources().getString(R.string.create_channel), "m.channel.create.new");
        listJS.add(office1);
        Manager office2 = new Manager(CHANNEL_VIEW, R.drawable.ic_create_list_channel,
                getResources().getString(R.string.list_channel), "m.channel.view.all");
        listJS.add(office2);
        Manager office3 = new Manager(CHANNEL_APPROVE, R.drawable.icons_create_edit_channel,
                getResources().getString(R.string.edit_channel), "m.channel.approve");
        listJS.add(office3);
        Manager office4 = new Manager(CHANNEL_VISIT, R.drawable.ic_calendar_channel_v2,
                getResources().getString(R.string.visita), "m.channel.visit");
        listJS.add(office4);
        addMenuByVsa(listJS);
    }

    /**
     * A tile is kept when its key occurs anywhere in the saved string, since the match is a plain
     * substring test. For example, if the string holds only m.channel.approve and m.channel.visit,
     * the grid shows approve then visit, following the input list's order rather than the
     * string's.
     */
    public void addMenuByVsa(ArrayList<Manager> listManager) {
        SharedPreferences pres = getSharedPreferences("smartphone_preferences", ChannelManagementActivity.MODE_PRIVATE);
        String listmenu = pres.getString("savemenu", "");
        // With no saved menu or no candidates it returns before an adapter is set, so the grid
        // stays empty and no taps are handled.
        if (TextUtils.isEmpty(listmenu) || CollectionUtils.isEmpty(listManager)) {
            return;
        }

        for (Manager menu : listManager) {
            // Entries without a key are skipped because an empty key would be contained in every
            // string and always match.
            if (menu == null || TextUtils.isEmpty(menu.getKeyMenuName())) {
                continue;
            }
            if (listmenu.contains(menu.getKeyMenuName())) {
                arrayListManager.add(menu);
            }
        }
        GridMenuAdapter adapter = new GridMenuAdapter(arrayListManager, ChannelManagementActivity.this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // This is set before the id check, so it changes even when the tap leads nowhere.
        MainActivity.mLevelMenu = 1;
        int menuId = arrayListManager.get(position).getId();
        // None of the four built tiles uses 0, so this only guards against other Manager ids.
        if (menuId == 0) {
            return;
        }

        switch (menuId){
            case CHANNEL_CREATE:
                onCreateChannel();
                break;

            case CHANNEL_VIEW:
                intent = new Intent(ChannelManagementActivity.this, ListChannelActivity.class);
                startActivity(intent);
                break;

            case CHANNEL_APPROVE:
                intent = new Intent(ChannelManagementActivity.this, ListApproveChannelActivity.class);
                startActivity(intent);
                break;

            case CHANNEL_VISIT:
                intent = new Intent(ChannelManagementActivity.this, VisitChannelActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void onCreateChannel() {
        // There are three outcomes: location services off shows an error dialog; location on with
        // a known position opens the create form; location on without a position falls back to
        // CommonActivity.DoNotLocation.
        if(!Utilities.isLocationEnabled(this)){
            show(getString(R.string.error), getString(R.string.msg_turn_off_location));
        } else if (Utilities.getLatLng(this) != null) {
            Intent intent = new Intent(ChannelManagementActivity.this, CreateChannelActivity.class);
            startActivity(intent);
        } else {
            CommonActivity.DoNotLocation(this);
        }
    }
}

/*
 * Shows the stock transactions returned by ConfirmNoteBusiness.getListStockTransWS as a list of
 * export codes and export dates. Tapping a row opens ConfirmNoteDetailFragment with this fragment
 * as its target. When that screen reports RESULT_OK with a stockTransId, onActivityResult drops
 * the matching entry and refreshes the adapter. onResume installs a custom action bar whose home
 * button goes to MenuHomeFragment and whose back area runs the activity's back handling.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.sale.business.ConfirmNoteBusiness;
import com.seltevo.bss.viettelpos.v2.sale.object.StockTransAction;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ConfirmNoteFragment extends ViettelFragment implements View.OnClickListener {
    /**
     * The same request code is passed to setTargetFragment and checked in onActivityResult, so
     * both places stay in step if it changes.
     */
    public static int REQUEST_CONFIRM_NOTE = 1;
    private TextView tvTitle;
    private ListView lvItem;
    private ArrayList<StockTransAction> lstData;
    private ArrayAdapter<StockTransAction> adapter;
    private TextView  txtNameActionBar;
    private Button btnHome;
    /**
     * Cached root view: onCreateView builds only while it is null, so coming back to this fragment
     * reuses the same list and adapter instead of fetching again.
     */
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.sale_confirm_note_layout, container, false);
            // A null or empty result takes the else branch, which shows the no-notes title and
            // leaves lvItem and adapter unset.
            lstData = ConfirmNoteBusiness.getListStockTransWS(getActivity());

            tvTitle = (TextView) view.findViewById(R.id.tvConfirmNoteTitle);
            if (lstData != null && !lstData.isEmpty()) {
                lvItem = (ListView) view.findViewById(R.id.lvNoteItem);

                adapter = new ArrayAdapter<StockTransAction>(getActivity(), R.layout.bhld_item, R.id.tvStaffCode, lstData) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        // convertView is ignored, so every call inflates a new row. Rows read
                        // lstData directly, so removals show after notifyDataSetChanged.
                        View customView = getActivity().getLayoutInflater().inflate(R.layout.bhld_item, parent, false);
                        TextView tvStaffCode = (TextView) customView.findViewById(R.id.tvStaffCode);
                        TextView tvStaffName = (TextView) customView.findViewById(R.id.tvStaffName);

                        tvStaffCode.setText(lstData.get(position).getExpCode());

                        // When the date is null, tvStaffName keeps whatever text the row layout
                        // gives it.
                        Date expDate = lstData.get(position).getExportDate();
                        if (expDate != null) {
                            // The pattern uses "HH", so the hour is on a 24-hour clock.
                            tvStaffName.setText(DateTimeUtils.convertDateTimeToString(expDate, "dd/MM/yyyy HH:mm:ss"));
                        }

                        return customView;
                    }
                };
                lvItem.setAdapter(adapter);
                lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bl = new Bundle();
                        // The cast fails at runtime if StockTransAction does not implement
                        // Serializable.
                        bl.putSerializable("stockTransAction", (Serializable) lstData.get(position));
                        // The position is sent 1-based: tapping the first row sends 1.
                        bl.putInt("position", position + 1);
                        ConfirmNoteDetailFragment confirmNoteDetailFragment = new ConfirmNoteDetailFragment();
                        confirmNoteDetailFragment.setTargetFragment(ConfirmNoteFragment.this, REQUEST_CONFIRM_NOTE);
                        confirmNoteDetailFragment.setArguments(bl);

                        ReplaceFragment.replaceFragment(getActivity(), confirmNoteDetailFragment, false);

                    }
                });

            } else {
                tvTitle.setText(R.string.noConfirmNote);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        // The custom view is rebuilt on every resume, so the title and click listeners come back
        // after returning from the detail screen.
        ActionBar abar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        abar.setDisplayShowCustomEnabled(true);
        // Places the custom view at the right edge, vertically centred in the action bar.
        int gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, gravity);
        abar.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_actionbar_channel, null), layoutParams);

        btnHome = (Button) abar.getCustomView().findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);

        LinearLayout relaHome = (LinearLayout) abar.getCustomView().findViewById(R.id.relaBackHome);
        relaHome.setOnClickListener(this);

        txtNameActionBar = (TextView) abar.getCustomView().findViewById(R.id.txtNameActionbar);
        txtNameActionBar.setText(getResources().getString(R.string.note_list));

        TextView textView = (TextView) abar.getCustomView().findViewById(R.id.txtAddressActionbar);
        // Hides the address line of the shared action bar layout on this screen.
        textView.setVisibility(View.GONE);

        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results leave the list untouched.
        if (requestCode == REQUEST_CONFIRM_NOTE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Remove the confirmed transaction from the list
                Long stockTransId = bundle.getLong("stockTransId");
                // Linear search by id. With ids [5, 8, 9] and stockTransId 8, index 1 is removed,
                // leaving [5, 9]. The break means only the first match goes, and it also stops the
                // loop from skipping the element that shifts into the removed slot.
                for (int i = 0; i < lstData.size(); i++) {
                    if (lstData.get(i).getStockTransId().compareTo(stockTransId) == 0) {
                        lstData.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through without action.
        switch (v.getId()){
            case R.id.btnHome:
            {
                MenuHomeFragment mnfHome = new MenuHomeFragment();
                ReplaceFragment.replaceFragment(getActivity(), mnfHome, true);
                break;
            }
            case R.id.relaBackHome:
            {
                // Goes back through the activity's own back handling rather than replacing the
                // fragment directly.
                getActivity().onBackPressed();
                break;
            }
        }

    }
}

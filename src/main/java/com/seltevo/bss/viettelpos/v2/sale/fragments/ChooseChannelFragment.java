/*
 * Lets the user pick a sale channel and hands it back to the fragment that opened this one. A
 * background thread downloads channel types into a spinner. Each spinner choice starts a
 * LoadStaffByChannel task that fetches channels for that type into mChannelList.
 * mChannelListToDisplay is a filtered copy of mChannelList, driven by the search box, and it is
 * the list the adapter shows. Tapping a row sends the chosen channel type and channel to the
 * target fragment through onActivityResult, then pops this fragment.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.sale.adapter.SaleChannelAdapter;
import com.seltevo.bss.viettelpos.v2.sale.handler.ListSaleChannelHandler;
import com.seltevo.bss.viettelpos.v2.sale.handler.ListSaleChannelTypeHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.ChannelTypeObject;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleChannel;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleChannelType;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;

/**
 * Callers must set a target fragment and request code, because a row click reports its result
 * through getTargetFragment().
 */
public class ChooseChannelFragment extends ViettelFragment implements View.OnClickListener{
    public static final String TAG = "ChooseChannelFragment";

    private View view;
    private View mLoadChannelProgressBar;
    private LoadStaffByChannel mLoadStaffByChannel;
    private ListView mSaleChannelListView;
    private EditText mSaleChannelFilterEditText;
    private Spinner mChannelSpinner;

    private ArrayAdapter<String> channelTypeAdapter;

    /**
     * Backs the ListView and is shared with the adapter. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the same list.
     */
    private ArrayList<SaleChannel> mChannelListToDisplay = new ArrayList<>();
    private ArrayList<SaleChannel> mChannelList = new ArrayList<>();
    private SaleChannelAdapter mSaleChannelAdapter;

    private TextView txtNameActionBar;
    private Button btnHome;
    /**
     * Stays true until a load returns at least one channel. Until then the ListView has no
     * adapter, and onPostExecute tries again to create one.
     */
    private boolean firstLoad = true;
    private ArrayList<SaleChannelType> mChannelTypeList;
    /**
     * An empty id is the "all channels" entry that downloadChannelTypes inserts at position 0. It
     * is also the value sent on the load that onCreateView starts.
     */
    private String mSelectedChannelType = "";
    private ChannelTypeObject mChannelType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so the listeners are attached only once. The channel load
        // below still runs on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_choose_channel, container, false);

            // The download thread reaches mChannelTypeList and channelTypeAdapter only through
            // runOnUiThread. That work is posted to the UI thread, which is busy running this
            // method, so both fields are assigned before it runs.
            setUpChannelTypeSpinner();

            mLoadChannelProgressBar = view.findViewById(R.id.prbLoadStaff);
            mSaleChannelListView = (ListView) view.findViewById(R.id.lvStaff);
            mSaleChannelFilterEditText = (EditText) view.findViewById(R.id.edtSearchStaff);

            mChannelSpinner = (Spinner) view.findViewById(R.id.spiChannel);
            mChannelTypeList = new ArrayList<>();
            channelTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_channel_sale, R.id.saleChannelInfo);
            mChannelSpinner.setAdapter(channelTypeAdapter);
            mChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner positions match mChannelTypeList indices because the adapter's names
                    // are added in the same order, starting with the inserted "all" entry.
                    SaleChannelType channelType = mChannelTypeList.get(position);
                    mChannelType = channelType.convertToChannelTypeObject();
                    mSelectedChannelType = mChannelTypeList.get(position).getId();
                    // The displayed list is emptied and the ListView is hidden until the new
                    // task's onPostExecute refills the list and shows it again.
                    mChannelListToDisplay.clear();
                    mLoadStaffByChannel = new LoadStaffByChannel();
                    mLoadChannelProgressBar.setVisibility(View.VISIBLE);
                    mSaleChannelListView.setVisibility(View.GONE);
                    mLoadStaffByChannel.execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mSaleChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent data = new Intent();
                    SaleChannel channel =  mChannelListToDisplay.get(position);
                    // The result carries the converted channel type from the current spinner
                    // choice, or null if no type has been selected yet.
                    data.putExtra("channelType", mChannelType);
                    data.putExtra("staff", channel.convertToStaff());
                    getTargetFragment().onActivityResult(
                            getTargetRequestCode(), Activity.RESULT_OK, data);
                    getActivity().onBackPressed();
                }
            });

            mSaleChannelFilterEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String keyWord = mSaleChannelFilterEditText.getText().toString();
                    int charLength = keyWord.length();
                    // Filtering runs only at even, non-zero lengths. Typing "ab" filters, "abc"
                    // keeps the "ab" results, and "abcd" filters again. Clearing the box shows
                    // everything.
                    if (charLength % 2 == 0 && charLength > 0) {
                        searchForStaff(keyWord);
                    } else if (charLength == 0) {
                        showAll();
                    }
                }
            });
        }

        mLoadStaffByChannel = new LoadStaffByChannel();
        mLoadStaffByChannel.execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpActionBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onPostExecute from touching views that are being torn down. The cached
        // view is reused if onCreateView runs again.
        if (mLoadStaffByChannel != null) {
            mLoadStaffByChannel.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The home button opens MenuHomeFragment and then presses back. The back area only presses
        // back.
        int id = v.getId();
        if (id == R.id.btnHome) {
            MenuHomeFragment fragment = new MenuHomeFragment();
            ReplaceFragment.replaceFragment(getActivity(), fragment, true);
            getActivity().onBackPressed();
        } else if (id == R.id.relaBackHome) {
            getActivity().onBackPressed();
        }
    }

    private void setUpActionBar() {
        // The custom action bar view is inflated again on every resume, and the click listeners
        // are reattached to the new buttons each time.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        actionBar.setCustomView(inflater.inflate(R.layout.layout_actionbar_channel, null), lp);

        btnHome = (Button) actionBar.getCustomView().findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);

        LinearLayout backBot = (LinearLayout) actionBar.getCustomView().findViewById(R.id.relaBackHome);
        backBot.setOnClickListener(this);

        txtNameActionBar = (TextView) actionBar.getCustomView().findViewById(R.id.txtNameActionbar);
        txtNameActionBar.setText(getResources().getString(R.string.choose_channel));

        TextView address =  (TextView) actionBar.getCustomView().findViewById(R.id.txtAddressActionbar);
        address.setVisibility(View.GONE);
    }

    private class LoadStaffByChannel extends AsyncTask<Void, Void, String> {
        /**
         * Stays null unless both the gateway error and the parsed error code are "0".
         * onPostExecute then leaves the current lists unchanged.
         */
        private ArrayList<SaleChannel> mLoadedChannels;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                BCCSGateway bccs = new BCCSGateway();
                // If the saved menu string contains the roleSaleAllChannelInShop marker, that
                // marker is passed as the role. Otherwise an empty role is sent.
                String listMenu = getActivity().getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE).getString("savemenu", "");
                String role = listMenu.contains(";roleSaleAllChannelInShop;") ? ";roleSaleAllChannelInShop;" : "";
                String input = bccs.buildGetListChannelNew(mSelectedChannelType,  "",role);
                String envelop = bccs.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput out = bccs.parseGWResponse(envelop);
                if (out.getError().equals("0")) {
                    String original = out.getOriginal();
                    ListSaleChannelHandler handler = new ListSaleChannelHandler();
                    try {
                        // If parsing fails, the exception is printed and the freshly created
                        // handler is used as it is.
                        handler = (ListSaleChannelHandler) CommonActivity.parseXMLHandler(handler, original);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (handler.getItem().getErrorCode().equals("0")) {
                        mLoadedChannels = new ArrayList<>(handler.getSaleChannelList());
                    }
                } else {
                    // Load that bai
                    String des = out.getDescription();
                    // Gateway failures are turned into an exception carrying the gateway's
                    // description. The catch below reports it to FirebaseCrash.
                    throw new NullPointerException(des);
                }
            } catch (Exception e) {
                FirebaseCrash.report(e);
            }
            // The result is always an empty string; onPostExecute does not use it.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mLoadedChannels != null) {
                // Both lists are refilled in place, so any filter text is dropped and the full new
                // list is shown.
                mChannelList.clear();
                mChannelList.addAll(mLoadedChannels);
                mChannelListToDisplay.clear();
                mChannelListToDisplay.addAll(mChannelList);
            }
            mLoadChannelProgressBar.setVisibility(View.GONE);
            mSaleChannelListView.setVisibility(View.VISIBLE);
            // The adapter is created only once a load returns data. After that, each load pushes
            // mChannelListToDisplay into the existing adapter and refreshes it.
            if (firstLoad) {
                if (mChannelList != null && !mChannelList.isEmpty()) {
                    mSaleChannelAdapter = new SaleChannelAdapter(getActivity(), mChannelListToDisplay);
                    mSaleChannelListView.setAdapter(mSaleChannelAdapter);
                    firstLoad = false;
                }
            } else {
                mSaleChannelAdapter.setLstData(mChannelListToDisplay);
                mSaleChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The network call runs on a plain thread instead of the UI thread. Nothing keeps a reference
     * to the thread or stops it.
     */
    private void setUpChannelTypeSpinner() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                downloadChannelTypes();
            }
        };

        Thread controller = new Thread(runnable);
        controller.start();
    }

    /**
     * On success, the type list and the spinner names are built on the UI thread. Any failure,
     * including a non-zero handler code, is reported to FirebaseCrash and leaves the spinner
     * empty.
     */
    private void downloadChannelTypes() {
        try {
            BCCSGateway bccs = new BCCSGateway();
            String input = bccs.buildGetListChannelTypeNew("");
            String envelop = bccs.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput out = bccs.parseGWResponse(envelop);
            if (out.getError().equals("0")) {
                String original = out.getOriginal();
                final ListSaleChannelTypeHandler handler = (ListSaleChannelTypeHandler) CommonActivity.parseXMLHandler(new ListSaleChannelTypeHandler(), original);
                if (handler.getItem().getErrorCode().equals("0")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChannelTypeList.addAll(handler.getList());
                            // A synthetic "all channels" entry with an empty id is put at index 0,
                            // ahead of the downloaded types.
                            SaleChannelType all = new SaleChannelType();
                            all.setId("");
                            all.setName(getResources().getString(R.string.selectAllChannel));
                            mChannelTypeList.add(0, all);
                            // Names are added in list order, which keeps each spinner position
                            // aligned with its mChannelTypeList index.
                            for (SaleChannelType channelType : mChannelTypeList) {
                                channelTypeAdapter.add(channelType.getName());
                            }
                            channelTypeAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    throw new NullPointerException("");
                }
            } else {
                // Load that bai
                String des = out.getDescription();
                throw new NullPointerException(des);
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
    }

    /**
     * Matches are collected as indices first and copied afterward, so the displayed list keeps the
     * order of mChannelList. A query with no matches leaves the displayed list empty.
     */
    private void searchForStaff(String query) {
        // Get all positions that match query by channel code or name
        ArrayList<Integer> positionsList = new ArrayList<>();
        for (int i = 0; i < mChannelList.size(); i++) {
            // A channel matches if its code or its name contains the query, ignoring case.
            if (contains(mChannelList.get(i).getChannelCode(), query) || contains(mChannelList.get(i).getChannelName(), query)) {
                positionsList.add(i);
            }
        }

        mChannelListToDisplay.clear();
        if (!positionsList.isEmpty()) {
            for (int i = 0; i < positionsList.size(); i++) {
                mChannelListToDisplay.add(mChannelList.get(positionsList.get(i)));
            }
        }
        // The adapter may not exist yet if no load has returned data, so only the list is updated
        // then.
        if (mSaleChannelAdapter != null) {
            mSaleChannelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores the full loaded list when the search box is cleared.
     */
    private void showAll() {
        mChannelListToDisplay.clear();
        mChannelListToDisplay.addAll(mChannelList);
        if (mSaleChannelAdapter != null) {
            mSaleChannelAdapter.notifyDataSetChanged();
        }
    }

    private boolean contains(String original, String query) {
        // Case-insensitive substring test done by lowercasing both strings. For example, "HN01"
        // matches the query "hn0".
        return original.toLowerCase().contains(query.toLowerCase());
    }
}

/*
 * Builds a grid of utility entries, each pairing an id, an icon, a label and a menu key, and keeps
 * only the entries whose key appears in a menu string saved in shared preferences. Tapping an
 * entry starts the activity mapped to its id. onCreate inflates the layout before init builds the
 * filtered list, since the grid view must already exist. onResume resets two shared cache values
 * and rebuilds a custom action bar whose back control returns to the home fragment. currentId
 * holds the last tapped id, and the access-check success callback reads it to decide whether to
 * open the IMEI screen.
 */
package com.seltevo.bss.viettelpos.v2.saleaddon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.bonusmibitel.activity.BonusRegisterMiSeltevoActivity;
import com.seltevo.bss.viettelpos.v2.cancelanypay.activity.ListTransActivity;
import com.seltevo.bss.viettelpos.v2.channel.fragments.MenuHomeFragment;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.commons.asynctask.CheckAccessFunctionAsyncTask;
import com.seltevo.bss.viettelpos.v2.createcustomer.activity.ScanDocumentActivity;
import com.seltevo.bss.viettelpos.v2.exchangepoint.activity.SearchAccountActivity;
import com.seltevo.bss.viettelpos.v2.imeipos.activity.ImeiOfPDVActivity;
import com.seltevo.bss.viettelpos.v2.main.activities.MainActivity;
import com.seltevo.bss.viettelpos.v2.main.object.Manager;
import com.seltevo.bss.viettelpos.v2.motokar.activities.MotokarActivity;
import com.seltevo.bss.viettelpos.v2.qrcode.activities.ScanRetailInvoiceActivity;
import com.seltevo.bss.viettelpos.v2.registerbiometric.activity.RegisterBiometricActivity;
import com.seltevo.bss.viettelpos.v2.sale.adapter.GridMenuAdapter;
import com.seltevo.bss.viettelpos.v2.sale.business.CacheData;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;

public class SalePackageManagementActivity extends ViettelActivity implements  AdapterView.OnItemClickListener, View.OnClickListener, CheckAccessFunctionAsyncTask.CheckAccessFunctionListener {

    private static final String IMEI_POS_CODE = "IMEI_POS";
    ActionBar mActionBar;
    private GridMenuAdapter mAdapterManager;
    private ArrayList<Manager> arrayListManager;
    private GridView grid;
    /**
     * Id of the last tapped entry whose id was not 0; onAccessFunctionSuccess compares it with
     * IMEI_OF_POS, so it must be set before a check's result arrives.
     */
    private int currentId;

    /**
     * Entry ids, used both when building the Manager entries and as the switch keys in
     * onItemClick; they start at 1 because onItemClick ignores an entry whose id is 0.
     */
    private static final int POST_SALE_ADDON = 1;
    private static final int QR_SCANNER= 2;
    private static final int MOTOKAR_CLIENT = 3;
    private static final int BONO_MIBITEL = 4;
    private static final int IMEI_OF_POS = 5;
    private static final int EXCHANGE_POINT_CASH = 6;
    private static final int SCAN_DOCUMENT = 7;
    private static final int REGISTER_BIOMETRIC = 8;
    private static final int CANCEL_ANYPAY_TRANS = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonActivity.ChangeLanguage(this);
        actionbarConfigSimple(mActionBar, "Utility");
        setContentView(R.layout.activity_sale_package_management);

        // init looks up the grid in the layout set just above, so it has to run after
        // setContentView.
        init();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the shared cache's merged-info list and stock order code to null each time this screen
     * comes back to the front, then installs the custom action bar again before the superclass
     * resume runs.
     */
    public void onResume() {
        CacheData.getInstanse().setLisInfoOjectMerges(null);
        CacheData.getInstanse().setStockOrderCode(null);
        addActionBar();
        super.onResume();
    }

    /**
     * Puts an inflated custom view into the support action bar, aligned right and centred
     * vertically. This activity becomes the click listener of the back-home container, so taps
     * reach onClick. The address line is hidden and the name line shows the utility title.
     */
    private void addActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true); // enable custom view
        android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        View cView = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_channel, null);
        actionBar.setCustomView(cView, lp);
        LinearLayout relaBackHome = (LinearLayout) actionBar.getCustomView().findViewById(R.id.relaBackHome);
        relaBackHome.setOnClickListener(this);

        TextView txtName = (TextView) actionBar.getCustomView().findViewById(R.id.txtNameActionbar);
        TextView txtAddress = (TextView) actionBar.getCustomView().findViewById(R.id.txtAddressActionbar);

        txtAddress.setVisibility(View.GONE);
        txtName.setText(getResources().getString(R.string.utility));
    }

    /**
     * arrayListManager has to exist before addManagerList, because addMenuByVsa appends the
     * entries that pass its filter to this list.
     */
    private void init() {
        grid = (GridView) findViewById(R.id.gridView);
        arrayListManager = new ArrayList<>();
        addManagerList();
    }


    /**
     * Creates all nine candidate entries in display order. Each entry's last argument is the menu
     * key that addMenuByVsa looks for in the saved preference string.
     */
    private void addManagerList() {
        ArrayList<Manager> arrayListManagerOrigin = new ArrayList<Manager>();
        arrayListManagerOrigin.add(new Manager( POST_SALE_ADDON, R.drawable.cart, getResources().getString(R.string.sale_package), "m.utility.add.on"));
        arrayListManagerOrigin.add(new Manager(QR_SCANNER, R.drawable.qr_code, getResources().getString(R.string.scan_qr_code_for_retail), "m.utility.scan.qr.code"));
        arrayListManagerOrigin.add(new Manager( MOTOKAR_CLIENT, R.drawable.ic_motokar, getResources().getString(R.string.text_motokar_client), "m.utility.motokar"));
        arrayListManagerOrigin.add(new Manager( BONO_MIBITEL, R.drawable.ic_bonus, getResources().getString(R.string.bono_mibitel), "m.utility.bonus.mibitel"));
        arrayListManagerOrigin.add(new Manager( IMEI_OF_POS, R.drawable.ic_barcode_black, getResources().getString(R.string.imei_of_pos), "m.utility.import.imei.pos"));
        arrayListManagerOrigin.add(new Manager( EXCHANGE_POINT_CASH, R.drawable.ic_exchange_point, getResources().getString(R.string.exchange_point_cash), "m.utility.exchange.point"));
        arrayListManagerOrigin.add(new Manager( SCAN_DOCUMENT, R.drawable.icon_person, getResources().getString(R.string.title_create_foreign_client), "m.utility.create.new.cust"));
        arrayListManagerOrigin.add(new Manager(REGISTER_BIOMETRIC, R.drawable.ic_register_biometric, getResources().getString(R.string.register_use_biometric), "m.utility.register.bio"));
        arrayListManagerOrigin.add(new Manager(CANCEL_ANYPAY_TRANS, R.drawable.ic_cancel_anypay, getResources().getString(R.string.cancel_anypay_trans), "m.cancel.anypay"));
        addMenuByVsa(arrayListManagerOrigin);
    }

    /**
     * Keeps an entry only when it is non-null, its key is non-empty, and its key occurs as a
     * substring of the saved "savemenu" preference; entries keep their original order. For
     * example, a saved value containing "m.utility.add.on" and "m.cancel.anypay" gives a two-entry
     * grid in that order. If the preference is absent or empty, or the list is empty, the method
     * returns before any adapter is made, so the grid gets neither an adapter nor a click
     * listener.
     */
    public void addMenuByVsa(ArrayList<Manager> arrayListManagerOrigin) {
        SharedPreferences pre = getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE);
        String listMenu = pre.getString("savemenu", "");
        if (TextUtils.isEmpty(listMenu) || CollectionUtils.isEmpty(arrayListManagerOrigin)) {
            return;
        }
        for (Manager q : arrayListManagerOrigin) {
            if (q != null && !TextUtils.isEmpty(q.getKeyMenuName())) {
                if (listMenu.contains(q.getKeyMenuName())) {
                    arrayListManager.add(q);
                }
            }
        }
        // The adapter gets the same list that onItemClick indexes by position, so a grid position
        // maps directly to a list entry.
        mAdapterManager = new GridMenuAdapter(arrayListManager, this);
        grid.setAdapter(mAdapterManager);
        grid.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets the shared menu level to 1 before the id check, so it changes even when the tapped
        // entry is then ignored.
        MainActivity.mLevelMenu = 1;
        Manager manager = arrayListManager.get(position);
        int selectedManagerId = manager.getId();
        if(selectedManagerId == 0) {
            return;
        }

        this.currentId = selectedManagerId;

        // Each known id starts its screen through nextToScr; any other id falls through to
        // default, and nothing opens.
        switch (currentId) {
            case POST_SALE_ADDON:
                nextToScr(SalePackageActivity.class);
                break;
            case QR_SCANNER:
                nextToScr(ScanRetailInvoiceActivity.class);
                break;
            case MOTOKAR_CLIENT:
                nextToScr(MotokarActivity.class);
                break;
            case BONO_MIBITEL:
                nextToScr(BonusRegisterMiSeltevoActivity.class);
                break;
            case IMEI_OF_POS:
                nextToScr(ImeiOfPDVActivity.class);
                break;
            case EXCHANGE_POINT_CASH:
                nextToScr(SearchAccountActivity.class);
                break;
            case SCAN_DOCUMENT:
                nextToScr(ScanDocumentActivity.class);
                break;
            case REGISTER_BIOMETRIC: {
                nextToScr(RegisterBiometricActivity.class);
                break;
            }
            case CANCEL_ANYPAY_TRANS: {
                nextToScr(ListTransActivity.class);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Starts the given activity with an explicit intent that carries no extras; this activity is
     * not finished, so Back returns to the grid.
     */
    public void nextToScr(Class mClass) {
        Intent i = new Intent(this, mClass);
        startActivity(i);
    }

    /**
     * btnHome puts a new home menu fragment in place, and the action bar's back-home container
     * goes back to the home fragment; both calls pass true, and any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHome:
                ReplaceFragment.replaceFragment(this, new MenuHomeFragment(), true);
                break;
            case R.id.relaBackHome:
                ReplaceFragment.replaceFragmentToHome(this, true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the wait progress, then runs the access check asynchronously with this activity as its
     * listener. The result comes back in onAccessFunctionSuccess or onAccessFunctionFailure, and
     * both hide the progress first.
     */
    private void checkAccessFunction(String accessFunctionCode) {
        showWaitProgress(this);
        CheckAccessFunctionAsyncTask checkAccessFunctionAsyncTask = new CheckAccessFunctionAsyncTask(accessFunctionCode);
        checkAccessFunctionAsyncTask.setAccessFunctionListener(this);
        checkAccessFunctionAsyncTask.execute();
    }



    /**
     * Only the IMEI entry acts on success, by opening its screen; for any other currentId, success
     * just dismisses the progress.
     */
    @Override
    public void onAccessFunctionSuccess() {
        hideWaitProgress();

        if (this.currentId == IMEI_OF_POS) {
            goToImeiOfPosScr();
        }

    }

    private void goToImeiOfPosScr() {
        Intent i = new Intent(this, ImeiOfPDVActivity.class);
        startActivity(i);
    }

    @Override
    public void onAccessFunctionFailure(ViettelException viettelException) {
        hideWaitProgress();

        // When no exception object is given, a generic unknown-error dialog is shown; otherwise
        // the base class's common handler decides what to show.
        if (viettelException == null) {
            String message = getString(R.string.cp_error_unknown);
            show(getString(R.string.error), message);
        } else {
            this.handleCommonException(viettelException);
        }

    }

}

package com.seltevo.bss.viettelpos.v2.main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.buyanypay.actitvities.BuyAnyPayActivity;
import com.seltevo.bss.viettelpos.v2.cancelanypay.activity.ListTransActivity;
import com.seltevo.bss.viettelpos.v2.changesim.activities.ChangeSimActivity;
import com.seltevo.bss.viettelpos.v2.changesim.activities.ChangeSimStep1Activity;
import com.seltevo.bss.viettelpos.v2.checkrecharge.CheckRechargeActivity;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.connectprepaid.activity.DNIConnectActivity;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.delivermanagement.activity.ListBankCodeActivity;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.RegisterFingerActivity;
import com.seltevo.bss.viettelpos.v2.fingerprint.activity.ValidateStaffFingerActivity;
import com.seltevo.bss.viettelpos.v2.imeipos.activity.ImeiOfPDVActivity;
import com.seltevo.bss.viettelpos.v2.inventory.InventoryStockActivity;
import com.seltevo.bss.viettelpos.v2.main.presenter.GeneralInformationPresenter;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.CreateNewPortingRequestActivity;
import com.seltevo.bss.viettelpos.v2.portability.activities.PortingRequestManagementActivity;
import com.seltevo.bss.viettelpos.v2.portabilitynew.activity.PortabilityActivity;
import com.seltevo.bss.viettelpos.v2.portabilityupdate.consultant.ConsultaActivity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep1Activity;
import com.seltevo.bss.viettelpos.v2.promoter.fingerprint.PromoterFingerPrintActivity;
import com.seltevo.bss.viettelpos.v2.recharge.activities.RechargePaymentActivity;
import com.seltevo.bss.viettelpos.v2.saleaddon.SalePackageManagementActivity;
import com.seltevo.bss.viettelpos.v2.sim.SimActivity;
import com.seltevo.bss.viettelpos.v2.uniquepassword.UniquePasswordActivity;
import com.seltevo.bss.viettelpos.v2.customerinfo.activities.SearchClientActivity;
import com.seltevo.bss.viettelpos.v2.sim.postpaid.PostPaidActivity;
import com.seltevo.bss.viettelpos.v2.migrationcommon.activity.MigrationActivity;
import com.seltevo.bss.viettelpos.v2.migratepostnew.step1.PostNewStep1Activity;
import com.seltevo.bss.viettelpos.v2.pretopost.search.PreToPostSearchActivity;
import com.seltevo.bss.viettelpos.v2.postpaidmigration.step1.SearchPostpaidLineActivity;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu after sign-in. Its content frame hosts the menu fragments, the home menu first;
 * the drawer lists the functions whose key the user has in "savemenu", and signing out. It loads
 * the user's own data (UserInformation: the phone the OTP of a recharge goes to) for every sign-in.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        GeneralInformationPresenter.GeneralInformationView {
    /** Depth of the fragment menu shown: 0 the home menu, 1 a sub-menu. */
    public static int mLevelMenu = 0;
    public static ActionBar mActionBarMain;

    /**
     * The drawer's functions: the savemenu key that shows each (null: the code checks none, so
     * it always shows), its title, its screen and, for the SIM registration, its flow
     * (NEW_SIM_FLOW: true a new subscriber, false the owner's data updated; null none).
     */
    private static final String[] MENU_KEYS = {null, null, null, null, null, null, null, null, null, null,
            null, null, "m.cancel.anypay", null, null, "m.utility.import.imei.pos", null, null, null, null,
            null, null, null, null, null, null, null, null};
    private static final int[] MENU_TITLES = {R.string.title_register_finger, R.string.validate_fingerprint_title,
            R.string.title_finger_promoter, R.string.register_prepaid_sim, R.string.update_subscriber_owner,
            R.string.connect_postpaid, R.string.connect_prepaid_title, R.string.title_active_prepaid_foreigner,
            R.string.text_recharge_payment, R.string.checking_the_recharge, R.string.change_sim_menu,
            R.string.change_sim_request_menu, R.string.cancel_anypay_trans, R.string.title_buy_anypay,
            R.string.title_list_bank_code, R.string.imei_of_pos, R.string.title_revisar_stock,
            R.string.text_data_portability, R.string.text_new_porting, R.string.text_porting_requests,
            R.string.portability, R.string.title_migration, R.string.change_to_postpaid,
            R.string.migration_postpaid, R.string.post_new_menu, R.string.utility,
            R.string.unique_password_title, R.string.update_client_information};
    private static final Class<?>[] MENU_SCREENS = {RegisterFingerActivity.class, ValidateStaffFingerActivity.class,
            PromoterFingerPrintActivity.class, SimActivity.class, SimActivity.class, PostPaidActivity.class,
            DNIConnectActivity.class, ActivePrepaidForeignerStep1Activity.class, RechargePaymentActivity.class,
            CheckRechargeActivity.class, ChangeSimActivity.class, ChangeSimStep1Activity.class,
            ListTransActivity.class, BuyAnyPayActivity.class, ListBankCodeActivity.class, ImeiOfPDVActivity.class,
            InventoryStockActivity.class, ConsultaActivity.class, CreateNewPortingRequestActivity.class,
            PortingRequestManagementActivity.class, PortabilityActivity.class, MigrationActivity.class,
            PreToPostSearchActivity.class, SearchPostpaidLineActivity.class, PostNewStep1Activity.class,
            SalePackageManagementActivity.class, UniquePasswordActivity.class, SearchClientActivity.class};
    private static final Boolean[] MENU_NEW_SIM_FLOW = {null, null, null, true, false, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null};

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private final List<Intent> shownScreens = new ArrayList<>();

    public static void move(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /** From a context that is not an activity (the application's), in a new task. */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the menus' screens ask the back office on the main thread (the locked-user check before
        // a sale, the stock notes' list): allowed, as those screens expect
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
        setContentView(R.layout.activity_main);
        mActionBarMain = getSupportActionBar();
        mActionBarMain.setTitle(R.string.app_name);
        mActionBarMain.setSubtitle(Session.userName);
        mActionBarMain.setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        ((TextView) findViewById(R.id.txt_welcome)).setText(getString(R.string.welcome_user, Session.userName));

        String saveMenu = getSharedPreferences("smartphone_preferences", Context.MODE_PRIVATE).getString("savemenu", "");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < MENU_KEYS.length; i++) {
            if (MENU_KEYS[i] == null || saveMenu.contains(";" + MENU_KEYS[i] + ";")) {
                titles.add(getString(MENU_TITLES[i]));
                Intent screen = new Intent(this, MENU_SCREENS[i]);
                if (MENU_NEW_SIM_FLOW[i] != null) {
                    screen.putExtra(SimActivity.NEW_SIM_FLOW, MENU_NEW_SIM_FLOW[i]);
                }
                shownScreens.add(screen);
            }
        }
        titles.add(getString(R.string.logout));
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        drawerList.setOnItemClickListener(this);

        if (savedInstanceState == null) {
            ReplaceFragment.replaceFragmentToHome(this, false);
        }
        new GeneralInformationPresenter(this).loadData();
    }

    @Override
    protected String getTitleScreen() {
        return getString(R.string.app_name);
    }

    @Override
    public void updateDisplay(ViewGeneralInformation viewGeneralInformation) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();
        if (position < shownScreens.size()) {
            startActivity(shownScreens.get(position));
        } else {
            Session.token = "";
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}

/*
 * Runs when the activity is created: onCreate binds the views and calls initValue. initValue fills
 * the summary, wires the three spinners so that each choice clears and reloads the levels below
 * it, restores the fields of a request being edited, and finally starts GetDepartmentAsyncTask.
 * Until the user continues, the chosen address lives only in the department object and the
 * province and district set on it. The public getters and refillInfoDepartment are what code
 * holding this activity can reach, such as the tasks it is given to. onClick validates the address
 * and copies its codes into prepaidRequest before it goes to step 5.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask.GetDepartmentAsyncTask;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask.GetDistrictAsyncTask;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask.GetProvinceAsyncTask;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Department;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.District;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Province;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.util.ArrayList;

/**
 * Fourth step of the prepaid foreigner flow: shows the customer and the line chosen, and takes the
 * customer's address (department, province and district of the local area table, loaded one level
 * after the other by the Get*AsyncTask tasks; the populated center, unless the customer has none),
 * whether the customer wishes the contract, and the two advertising consents (yes or no, one of
 * each pair). Hands the request on to step 5. A request being edited comes with its address, which
 * the lists select again as they load (refillInfoDepartment).
 */
public class ActivePrepaidForeignerStep4Activity extends ViettelActivity implements View.OnClickListener {

    @BindView(R.id.stateProgressBar)
    protected StateProgressBar stateProgressBar;
    @BindView(R.id.tv_name)
    protected TextView tvName;
    @BindView(R.id.tv_doc_number)
    protected TextView tvDocNumber;
    @BindView(R.id.tv_plan)
    protected TextView tvPlan;
    @BindView(R.id.tv_isdn)
    protected TextView tvIsdn;
    @BindView(R.id.tv_serial)
    protected TextView tvSerial;
    @BindView(R.id.tv_imei)
    protected TextView tvImei;
    @BindView(R.id.tv_model)
    protected TextView tvModel;
    @BindView(R.id.sp_department)
    protected Spinner spDepartment;
    @BindView(R.id.sp_province)
    protected Spinner spPronvince;
    @BindView(R.id.sp_district)
    protected Spinner spDistrict;
    @BindView(R.id.edt_populated_center)
    protected EditText edtPopulatedCenter;
    @BindView(R.id.cb_not_have_cpuf)
    protected CheckBox cbNotHaveCPUF;
    @BindView(R.id.cb_wish_contract)
    protected CheckBox cbWishContract;
    @BindView(R.id.cb_accept_author_receive)
    protected CheckBox cbAcceptReceiveAdsFromSeltevo;
    @BindView(R.id.cb_not_accept_author_receive)
    protected CheckBox cbNotAcceptReceiveAdsFromSeltevo;
    @BindView(R.id.cb_accept_author_receive_2)
    protected CheckBox cbAcceptReceiveAdsFromOthers;
    @BindView(R.id.cb_not_accept_author_receive_2)
    protected CheckBox cbNotAcceptReceiveAdsFromOthers;
    @BindView(R.id.btn_next)
    protected Button btnNext;
    /** The coverage row stays hidden: this step checks no coverage. */
    @BindView(R.id.tr_has_connection)
    protected TableRow trHasConnection;
    @BindView(R.id.iv_has_coverage)
    protected ImageView ivHasCoverage;
    @BindView(R.id.tv_has_coverage_title)
    protected TextView tvHasCoverageTitle;

    /**
     * initValue uses this without a null check, so the activity cannot start without the
     * prepaidForeignerRequest extra.
     */
    private PrepaidRequest prepaidRequest;
    private boolean isUpdateRequest;
    /**
     * The adapters start empty and are backed by the lists passed to adapter(), so clear() on one
     * empties its spinner.
     */
    private ArrayAdapter<Department> departmentAdapter;
    private ArrayAdapter<Province> provinceAdapter;
    private ArrayAdapter<District> districtAdapter;
    /** The department chosen, with the province chosen below it and the district below that. */
    private Department department;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbarConfigSimple(getSupportActionBar(), getString(R.string.post_paid_address));
        setContentView(R.layout.activity_active_prepaid_foreigner_step4);
        ButterKnife.bind(this);
        initValue();
    }

    private void initValue() {
        prepaidRequest = (PrepaidRequest) getIntent().getSerializableExtra("prepaidForeignerRequest");
        isUpdateRequest = getIntent().getBooleanExtra("isUpdateRequest", false);

        stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
        stateProgressBar.setStateNumberBackgroundColor(R.color.current_progress_state);
        stateProgressBar.setStateDescriptionData(new String[0]);

        // join leaves out null or blank parts: "Ana", null, " Ruiz " gives "Ana Ruiz".
        tvName.setText(join(prepaidRequest.getName(), prepaidRequest.getFatherName(), prepaidRequest.getMotherName()));
        // Type 4 with number "X123" shows "PP X123"; an unknown type maps to "", which join drops,
        // so only the number shows.
        tvDocNumber.setText(join(docTypeName(prepaidRequest.getIdType()), prepaidRequest.getIdNo()));
        tvPlan.setText(getIntent().getStringExtra("productName"));
        tvIsdn.setText(prepaidRequest.getIsdn());
        tvSerial.setText(prepaidRequest.getSimSerial());
        tvImei.setText(prepaidRequest.getImei());
        tvModel.setText(prepaidRequest.getStockModelName());

        departmentAdapter = adapter(new ArrayList<Department>(), spDepartment);
        provinceAdapter = adapter(new ArrayList<Province>(), spPronvince);
        districtAdapter = adapter(new ArrayList<District>(), spDistrict);
        // The lower spinners stay disabled until there is a parent choice; nothing in this class
        // enables them again.
        spPronvince.setEnabled(false);
        spDistrict.setEnabled(false);
        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Department selected = departmentAdapter.getItem(position);
                // the selection a load task restores is the department already chosen
                if (selected == department) {
                    return;
                }
                // The check above compares by identity, so only the very same adapter item is
                // skipped; any other item counts as a new choice.
                department = selected;
                // The lower lists are cleared before the reload, so a province or district of the
                // previous department cannot stay selectable.
                provinceAdapter.clear();
                districtAdapter.clear();
                spPronvince.setEnabled(false);
                spDistrict.setEnabled(false);
                // When isDepartmentDefault holds for the choice, no province list is requested and
                // both lower spinners stay empty and disabled.
                if (!Department.isDepartmentDefault(department)) {
                    new GetProvinceAsyncTask(ActivePrepaidForeignerStep4Activity.this,
                            ActivePrepaidForeignerStep4Activity.this, department).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spPronvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Province selected = provinceAdapter.getItem(position);
                // A province chosen before any department, or the same object chosen again,
                // changes nothing.
                if (department == null || selected == department.getProvince()) {
                    return;
                }
                // The province is stored on the department object itself, which is where
                // validateInformation and onClick read it.
                department.setProvince(selected);
                districtAdapter.clear();
                spDistrict.setEnabled(false);
                // As with departments, a choice for which isDistrictDefault holds loads no
                // districts.
                if (!Province.isDistrictDefault(selected)) {
                    new GetDistrictAsyncTask(ActivePrepaidForeignerStep4Activity.this,
                            ActivePrepaidForeignerStep4Activity.this, department, selected).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The nulls are checked because a district selection can arrive before its parents
                // are set.
                if (department != null && department.getProvince() != null) {
                    department.getProvince().setDistrict(districtAdapter.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Checking the box clears and locks the field; unchecking only unlocks it, and the text
        // stays empty.
        cbNotHaveCPUF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPopulatedCenter.setText("");
                }
                edtPopulatedCenter.setEnabled(!isChecked);
            }
        });
        // The pairs only exclude each other; both boxes may still be unchecked, which
        // validateInformation reports.
        exclusive(cbAcceptReceiveAdsFromSeltevo, cbNotAcceptReceiveAdsFromSeltevo);
        exclusive(cbAcceptReceiveAdsFromOthers, cbNotAcceptReceiveAdsFromOthers);

        // A department on the request means it already has this step's data. The listeners are
        // already attached, so restoring noPopulatedCenter clears the field set on the line above,
        // and checking one consent box unchecks its partner.
        if (prepaidRequest.getDepartment() != null) {
            edtPopulatedCenter.setText(prepaidRequest.getPopulatedCenter());
            cbNotHaveCPUF.setChecked(prepaidRequest.isNoPopulatedCenter());
            cbWishContract.setChecked(prepaidRequest.isWishContract());
            (prepaidRequest.isAllowAdsSeltevo() ? cbAcceptReceiveAdsFromSeltevo : cbNotAcceptReceiveAdsFromSeltevo).setChecked(true);
            (prepaidRequest.isAllowAdsOthers() ? cbAcceptReceiveAdsFromOthers : cbNotAcceptReceiveAdsFromOthers).setChecked(true);
        }

        btnNext.setOnClickListener(this);
        // Departments load only once every listener is in place, so the selections made after the
        // load go through them.
        new GetDepartmentAsyncTask(this, this).execute();
    }

    /**
     * Selects again the department, province and district of the request (when it has them) in
     * the lists loaded so far, each once: the one found becomes the chosen one, which the load
     * tasks then select in their spinner.
     */
    public void refillInfoDepartment() {
        // Each level is matched only while it is still unset, so running again after each load
        // keeps what the user chose. For a request with department "A" and province "B": after the
        // departments load, the item coded "A" is chosen; after the provinces load, the one coded
        // "B" is set on it.
        if (department == null && prepaidRequest.getDepartment() != null) {
            for (int i = 0; i < departmentAdapter.getCount(); i++) {
                // There is no break, so if two items share a code, the later one wins.
                if (prepaidRequest.getDepartment().equals(departmentAdapter.getItem(i).getCode())) {
                    department = departmentAdapter.getItem(i);
                }
            }
        }
        // The province is restored only while the chosen department is still the request's own
        // department, so a department the user changed gets no province from the request.
        if (department != null && department.getProvince() == null && prepaidRequest.getProvince() != null
                && department.getCode().equals(prepaidRequest.getDepartment())) {
            for (int i = 0; i < provinceAdapter.getCount(); i++) {
                if (prepaidRequest.getProvince().equals(provinceAdapter.getItem(i).getCode())) {
                    department.setProvince(provinceAdapter.getItem(i));
                }
            }
        }
        Province province = department == null ? null : department.getProvince();
        if (province != null && province.getDistrict() == null && prepaidRequest.getDistrict() != null
                && province.getCode().equals(prepaidRequest.getProvince())) {
            for (int i = 0; i < districtAdapter.getCount(); i++) {
                if (prepaidRequest.getDistrict().equals(districtAdapter.getItem(i).getCode())) {
                    province.setDistrict(districtAdapter.getItem(i));
                }
            }
        }
    }

    /**
     * Read-only access for code that holds this activity; the lists behind these adapters are
     * changed only through the adapters.
     */
    public Department getDepartment() {
        return department;
    }

    public ArrayAdapter<Department> getDepartmentAdapter() {
        return departmentAdapter;
    }

    public ArrayAdapter<Province> getProvinceAdapter() {
        return provinceAdapter;
    }

    public ArrayAdapter<District> getDistrictAdapter() {
        return districtAdapter;
    }

    public Spinner getSpDepartment() {
        return spDepartment;
    }

    public Spinner getSpPronvince() {
        return spPronvince;
    }

    public Spinner getSpDistrict() {
        return spDistrict;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_next) {
            return;
        }
        // A null result means every level passed its check, which the reads of department,
        // province and district below rely on.
        String error = validateInformation();
        if (error != null) {
            show(getString(R.string.error), error);
            return;
        }
        Province province = department.getProvince();
        prepaidRequest.setDepartment(department.getCode());
        prepaidRequest.setProvince(province.getCode());
        prepaidRequest.setDistrict(province.getDistrict().getCode());
        // Saved trimmed; it is empty when the "no populated center" box was checked.
        prepaidRequest.setPopulatedCenter(edtPopulatedCenter.getText().toString().trim());
        prepaidRequest.setNoPopulatedCenter(cbNotHaveCPUF.isChecked());
        prepaidRequest.setWishContract(cbWishContract.isChecked());
        // Only the "accept" boxes are stored; a false value stands for the checked "not accept"
        // box, since validation requires one of each pair.
        prepaidRequest.setAllowAdsSeltevo(cbAcceptReceiveAdsFromSeltevo.isChecked());
        prepaidRequest.setAllowAdsOthers(cbAcceptReceiveAdsFromOthers.isChecked());

        Intent intent = new Intent(getApplicationContext(), ActivePrepaidForeignerStep5Activity.class);
        intent.putExtra("prepaidForeignerRequest", prepaidRequest);
        // The update flag is passed on alone; the request carries everything else.
        if (isUpdateRequest) {
            intent.putExtra("isUpdateRequest", true);
        }
        startActivity(intent);
    }

    /** Why the address or the consents are not complete; null when they are. */
    private String validateInformation() {
        // The order of the checks decides which message the user sees first: department, then
        // province, district, populated center and the two consents.
        if (Department.isDepartmentDefault(department)) {
            return getString(R.string.warning_empty_department);
        }
        if (Province.isDistrictDefault(department.getProvince())) {
            return getString(R.string.warning_empty_province);
        }
        if (District.isPrecintDefault(department.getProvince().getDistrict())) {
            return getString(R.string.warning_empty_district);
        }
        if (!cbNotHaveCPUF.isChecked() && edtPopulatedCenter.getText().toString().trim().isEmpty()) {
            return getString(R.string.foreigner_populated_center_required);
        }
        if (!cbAcceptReceiveAdsFromSeltevo.isChecked() && !cbNotAcceptReceiveAdsFromSeltevo.isChecked()) {
            return getString(R.string.sim_text_require_receive_ads);
        }
        if (!cbAcceptReceiveAdsFromOthers.isChecked() && !cbNotAcceptReceiveAdsFromOthers.isChecked()) {
            return getString(R.string.sim_text_require_receive_other);
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The spinner shows each item's toString(), and the adapter is backed by the list given here.
     */
    private <T> ArrayAdapter<T> adapter(ArrayList<T> items, Spinner spinner) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return adapter;
    }

    /** Checking one box of the pair unchecks the other. */
    private static void exclusive(final CheckBox first, final CheckBox second) {
        // Unchecking the partner calls its listener with false, which does nothing, so the two
        // listeners never call each other in a loop.
        first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    second.setChecked(false);
                }
            }
        });
        second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    first.setChecked(false);
                }
            }
        });
    }

    /**
     * Uses the same type codes as step 1's arrays; any other code gives "".
     */
    private static String docTypeName(int idType) {
        switch (idType) {
            case 2:
                return "CE";
            case 4:
                return "PP";
            case 7:
                return "PTP";
            default:
                return "";
        }
    }

    /**
     * Parts are trimmed and joined by single spaces; an all-empty input gives "".
     */
    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part.trim());
            }
        }
        return text.toString();
    }
}

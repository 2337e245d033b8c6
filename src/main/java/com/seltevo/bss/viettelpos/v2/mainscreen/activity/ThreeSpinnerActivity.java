/*
 * Runs three linked spinners for province, district and precinct, filled from the local area store
 * through AreaDAL. A subclass calls getDataDepartmentProvinceDistrict once its views are bound: it
 * seeds the selection from custInfo when set, attaches empty adapters and starts the first load.
 * Each load task queries on a background thread, puts a placeholder at index 0, fills its adapter
 * on the UI thread, reselects the stored item and starts the next level's load. The current choice
 * lives in the shared province object, which holds a district, which holds a precinct. Listeners
 * react only to selections the user touched, clearing the lower levels and reloading them.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.sim.model.area.District;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Precinct;
import com.seltevo.bss.viettelpos.v2.sim.model.area.Province;
import com.seltevo.bss.viettelpos.v2.sim.model.area.database.AreaDAL;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_getCustInformation.response.CustomerInformation;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Các Activity cần chức năng chọn Tỉnh, Quận, Phường thì kế thừa vào class này, giảm tải cho code
 */
public class ThreeSpinnerActivity extends BaseActivity {
    /**
     * Each spinner lists the level below its name: spDepartment holds Province items, spProvince
     * holds District items and spDistrict holds Precinct items, matching the three adapters.
     */
    @BindView(R.id.spinnerDepartment) Spinner spDepartment;
    @BindView(R.id.spinnerProvince) Spinner spProvince;
    @BindView(R.id.spinnerDistrict) Spinner spDistrict;

    /**
     * Within this class, district and precinct are only assigned from custInfo; user picks are
     * stored on province's nested district and precinct, so read the current choice through
     * province.
     */
    protected District district;
    protected Precinct precinct;
    protected Province province;
    protected ArrayAdapter<Province> adapterDepartment;
    protected ArrayAdapter<District> adapterProvince;
    protected ArrayAdapter<Precinct> adapterDistrict;
    /**
     * Must be set before getDataDepartmentProvinceDistrict runs for the customer's stored address
     * to be preselected.
     */
    protected CustomerInformation custInfo;
    /**
     * Reset to false on every selection callback; nothing in this class reads it.
     */
    protected boolean isCheckingServiceCalling = false;

    @Override
    protected String getTitleScreen() {
        return "";
    }

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public District getDistrict() {
        return district;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public Precinct getPrecinct() {
        return precinct;
    }

    public void setPrecinct(Precinct precinct) {
        this.precinct = precinct;
    }

    /**
     * Needs the spinners bound first, because it sets adapters and listeners on them directly.
     */
    protected void getDataDepartmentProvinceDistrict() {
        // Nếu đã có Customer Info thì lấy các thông tin về địa chỉ khởi tạo ra
        if (custInfo != null) {
            // The default objects only carry codes, shifted one level: the customer's department
            // code goes on the Province, the province code on the District and the district code
            // on the Precinct. The load tasks match list items against these codes.
            province = Province.getDefault("");
            province.setCode(custInfo.getDepartment());

            district = District.getDefault("");
            district.setCode(custInfo.getProvince());
            province.setDistrict(district);

            precinct = Precinct.getDefault("");
            precinct.setCode(custInfo.getDistrict());
            province.getDistrict().setPrecinct(precinct);
        }

        // Khởi tạo adapter và gán vào spinner
        adapterDepartment = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<Province>());
        adapterProvince = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<District>());
        adapterDistrict = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<Precinct>());
        adapterDepartment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterDistrict.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartment.setAdapter(adapterDepartment);
        spProvince.setAdapter(adapterProvince);
        spDistrict.setAdapter(adapterDistrict);

        // Lấy dữ liệu Tỉnh trong data local
        new LoadDataDepartmentAsyncTask().execute();

        // Lắng nghe tác động bấm vào spinner Tỉnh, khi select thì load data cho spinner Huyện
        CustomAdapterViewSP departmentListener = new CustomAdapterViewSP() {
            @Override
            public void onItemSelected(int position) {
                isCheckingServiceCalling = false;
                // Get DEPARTMENT selected OnItemClick
                province = (Province) spDepartment.getSelectedItem();
                // Disabled SP PROVINCE, DISTRICT
                adapterProvince.clear();
                adapterDistrict.clear();
                spProvince.setEnabled(false);
                spDistrict.setEnabled(false);
                // Get data PROVINCE
                new LoadDataProvinceAsyncTask(province).execute();
            }
        };
        // The touch listener must be registered on the same object, or its touch flag is never set
        // and user picks are ignored.
        spDepartment.setOnTouchListener(departmentListener);
        spDepartment.setOnItemSelectedListener(departmentListener);

        // Lắng nghe tác động bấm vào spinner Huyện, khi select thì load data cho spinner Phường
        CustomAdapterViewSP provinceListener = new CustomAdapterViewSP() {
            @Override
            public void onItemSelected(int position) {
                isCheckingServiceCalling = false;
                // Set DISTRICT selected OnItemClick
                province.setDistrict((District) spProvince.getSelectedItem());
                // Disabled SP DISTRICT
                adapterDistrict.clear();
                spDistrict.setEnabled(false);
                // Get data DISTRICT
                new LoadDataDistrictAsyncTask(province, province.getDistrict()).execute();
            }
        };
        spProvince.setOnTouchListener(provinceListener);
        spProvince.setOnItemSelectedListener(provinceListener);

        // Lắng nghe tác động bấm vào spinner Phường, khi select thì lưu Phường đã chọn
        CustomAdapterViewSP districtListener = new CustomAdapterViewSP() {
            @Override
            public void onItemSelected(int position) {
                isCheckingServiceCalling = false;
                // Set PRECINT selected OnItemClick
                province.getDistrict().setPrecinct((Precinct) spDistrict.getSelectedItem());
            }
        };
        spDistrict.setOnTouchListener(districtListener);
        spDistrict.setOnItemSelectedListener(districtListener);

        // Lower spinners stay disabled until a load returns more than the placeholder.
        spProvince.setEnabled(false);
        spDistrict.setEnabled(false);
    }

    // Load dữ liệu Tỉnh trong data local
    class LoadDataDepartmentAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled in doInBackground and read in onPostExecute, the two phases of the task.
         */
        private List<Province> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitProgress(ThreeSpinnerActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                updateDataProvince();
            } catch (Exception e) {
                Timber.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hidden before the update so the progress indicator goes away even if the update
            // throws.
            hideWaitProgress();
            try {
                // Update data local
                adapterDepartment.clear();
                adapterDepartment.addAll(list);

                // Update UI
                // Chọn mục khớp với giá trị hiện tại
                for (int i = 0; i < list.size(); i++) {
                    Province item = list.get(i);
                    if (province != null && item != null && item.getCode().equals(province.getCode())) {
                        // A selection made in code comes with no touch, so the listener ignores
                        // it; that is why the next load is started here.
                        spDepartment.setSelection(i);
                        // Load data provine for current DISTRICT PRECINT
                        new LoadDataProvinceAsyncTask(province).execute();
                        // Stops after the first match so the fallback below does not run as well.
                        return;
                    }
                }
                // With no code match, a non-default province is reselected by its stored position
                // instead.
                if (!Province.isProvinceDefault(province)) {
                    spDepartment.setSelection(province.getPosition());
                    // Load data provine for current DISTRICT PRECINT
                    new LoadDataProvinceAsyncTask(province).execute();
                }
            }
            catch (Exception e) {
                Timber.e(e);
            }
        }

        /**
         * Runs on the background thread; the inserted placeholder moves every real row up by one
         * index.
         */
        private void updateDataProvince() {
            // Add more item empty
            list = AreaDAL.findProvince(ThreeSpinnerActivity.this);
            list.add(0, Province.getDefault(getString(R.string.select_department)));
        }
    }

    // Load dữ liệu Huyện trong data local
    class LoadDataProvinceAsyncTask extends AsyncTask<Void, Void, Void> {
        private List<District> list;
        /**
         * Refers to the shared province object, so selection changes made by the listeners through
         * it are seen here.
         */
        private Province province;

        public LoadDataProvinceAsyncTask(Province province) {
            this.province = province;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitProgress(ThreeSpinnerActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                updateDataDistrict(province);
            } catch (Exception e) {
                Timber.e(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            hideWaitProgress();
            try {
                // Update data local
                adapterProvince.clear();
                // If only the placeholder came back, for example a province with no districts
                // giving a list of size 1, the adapter stays empty and the spinner disabled. The
                // check uses Province.DEFAULT_CODE.
                if (list.size() == 1 && list.get(0).getCode().equalsIgnoreCase(Province.DEFAULT_CODE)) {
                    spProvince.setEnabled(false);
                } else {
                    adapterProvince.addAll(list);
                    spProvince.setEnabled(true);
                }

                // Update UI
                // Chọn mục khớp với giá trị hiện tại
                for (int i = 0; i < list.size(); i++) {
                    District item = list.get(i);
                    // Compares district codes ignoring case, then starts the precinct load for the
                    // matched district.
                    if (province != null && province.getDistrict() != null && item != null && item.getCode().equalsIgnoreCase(province.getDistrict().getCode())) {
                        spProvince.setSelection(i);
                        // Load data dsitrict for current PRECINT
                        new LoadDataDistrictAsyncTask(province, province.getDistrict()).execute();
                        return;
                    }
                }
                // Same fallback as the province level: the district's stored position is used when
                // no code matched.
                if (!District.isDistrictDefault(province.getDistrict())) {
                    spProvince.setSelection(province.getDistrict().getPosition());
                    // Load data dsitrict for current PRECINT
                    new LoadDataDistrictAsyncTask(province, province.getDistrict()).execute();
                }
            }
            catch (Exception e) {
                Timber.e(e);
            }
        }

        /**
         * The placeholder text differs per level, taken from a string resource.
         */
        private void updateDataDistrict(Province province) {
            // Add more item empty
            list = AreaDAL.findDistrict(ThreeSpinnerActivity.this, province);
            list.add(0, District.getDefault(getString(R.string.select_province)));
        }
    }

    // Load dữ liệu Phường trong data local
    class LoadDataDistrictAsyncTask extends AsyncTask<Void, Void, Void> {
        private List<Precinct> list;
        /**
         * Both are passed to the precinct query; province is also used to read back the stored
         * precinct.
         */
        private Province province = null;
        private District district = null;

        public LoadDataDistrictAsyncTask(Province province, District district) {
            this.province = province;
            this.district = district;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitProgress(ThreeSpinnerActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                updateDataPrecint(province, district);
            } catch (Exception e) {
                Timber.e(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            hideWaitProgress();
            try {
                // Update data local
                adapterDistrict.clear();
                // Same empty-list rule as the district level, so a district with no precincts
                // leaves the spinner disabled.
                if (list.size() == 1 && list.get(0).getCode().equalsIgnoreCase(Province.DEFAULT_CODE)) {
                    spDistrict.setEnabled(false);
                } else {
                    adapterDistrict.addAll(list);
                    spDistrict.setEnabled(true);
                }

                // Update UI
                // Chọn mục khớp với giá trị hiện tại
                for (int i = 0; i < list.size(); i++) {
                    Precinct item = list.get(i);
                    // Last level: a match only selects the item, and no further load starts.
                    if (province != null && province.getDistrict() != null && province.getDistrict().getPrecinct() != null && item != null && item.getCode().equalsIgnoreCase(province.getDistrict().getPrecinct().getCode())) {
                        spDistrict.setSelection(i);
                        return;
                    }
                }
                // The fallback selects by the precinct's stored position when no code matched.
                if (!Precinct.isPrecintDefault(province.getDistrict().getPrecinct())) {
                    spDistrict.setSelection(province.getDistrict().getPrecinct().getPosition());
                }
            }
            catch (Exception e) {
                Timber.e(e);
            }
        }

        /**
         * Runs on the background thread; filters by both the province and the district.
         */
        private void updateDataPrecint(Province province, District district) {
            // Add more item empty
            list = AreaDAL.findPrecint(ThreeSpinnerActivity.this, province, district);
            list.add(0, Precinct.getDefault(getString(R.string.select_district)));
        }
    }

    /**
     * Tells user picks from selections made in code: onTouch raises a flag, and the next selection
     * callback forwards to onItemSelected(int) only while the flag is up, then lowers it.
     */
    private abstract class CustomAdapterViewSP implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private boolean isTouched = false;

        public abstract void onItemSelected(int position);

        @Override
        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
            // Runs for every selection, including those from setSelection and the spinner's first
            // layout.
            isCheckingServiceCalling = false;
            // The first callback after setAdapter and calls to setSelection come without a touch,
            // so they are dropped here.
            if (isTouched) {
                onItemSelected(position);
            }
            // Reset isTouched
            isTouched = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Set when the spinner is touched, before the selection that follows it.
            isTouched = true;
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            return false;
        }

        /**
         * Lets a caller arm or clear the flag, so the next selection is forwarded or dropped.
         */
        public void setTouched(boolean isTouched) {
            this.isTouched = isTouched;
        }
    }
}

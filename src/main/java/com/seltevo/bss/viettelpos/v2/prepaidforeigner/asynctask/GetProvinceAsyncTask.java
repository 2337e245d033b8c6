/*
 * Loads a department's provinces from the local area database in the background and fills the
 * step-4 activity's province spinner, with a "select province" placeholder at index 0.
 * GetDepartmentAsyncTask starts it. When the department already holds a province other than the
 * placeholder, the task reselects it and starts GetDistrictAsyncTask, making it the middle step of
 * the cascade.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep4Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.database.AreaDBHelper;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Department;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Province;

import java.util.List;

public class GetProvinceAsyncTask extends AsyncTask<Void, Void, Void>{

	private ActivePrepaidForeignerStep4Activity activity;
	private Context context;
	private List<Province> list;
	private Department department;
	
	public GetProvinceAsyncTask(ActivePrepaidForeignerStep4Activity activity, Context context, Department department) {
		super();
		this.activity = activity;
		this.context = context;
		this.department = department;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showWaitProgress(context);
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			updateProvince(department);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		try {
			activity.getProvinceAdapter().clear();
			// When only the placeholder came back (a single entry with the default code), the
			// spinner is disabled and left empty so no province can be chosen.
			if(list.size() == 1 && list.get(0).getCode().equalsIgnoreCase(com.seltevo.bss.viettelpos.v2.sim.model.area.Province.DEFAULT_CODE)){
				activity.getSpPronvince().setEnabled(false);
			}else{
				activity.getProvinceAdapter().addAll(list);
				activity.getSpPronvince().setEnabled(true);
				activity.refillInfoDepartment();
			}
			
			// Province.isDistrictDefault tests the stored province against the placeholder; only a
			// real province is reselected and passed on with the department to load its districts.
			if(department.getProvince() != null && !Province.isDistrictDefault(department.getProvince())){
				activity.getSpPronvince().setSelection(department.getProvince().getPosition());
				new GetDistrictAsyncTask(activity, context, department, department.getProvince()).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called outside the try, so the dialog is dismissed even on failure; each task in the
		// chain shows and hides its own wait dialog.
		activity.hideWaitProgress();
	}
	
	private void updateProvince(Department department){
		list = AreaDBHelper.findProvince(context, department);
		list.add(0, Province.getDefault(activity.getString(R.string.select_province)));
	}

}

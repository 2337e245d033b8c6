/*
 * Loads the districts for a given department and province from the local area database in the
 * background and puts them into the step-4 activity's district spinner, with a "select district"
 * placeholder first. GetProvinceAsyncTask starts it once a stored province is reselected, and it
 * is the last step of the department, province, district cascade. The wait dialog shown in
 * onPreExecute is hidden after the adapter update whether or not that update throws.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep4Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.database.AreaDBHelper;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Department;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.District;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Province;

import java.util.List;

public class GetDistrictAsyncTask extends AsyncTask<Void, Void, Void>{

	private ActivePrepaidForeignerStep4Activity activity;
	private Context context;
	private List<District> list;
	private Department department = null;
    private Province province = null;
    
	
	public GetDistrictAsyncTask(ActivePrepaidForeignerStep4Activity activity, Context context, Department department, Province province) {
		super();
		this.activity = activity;
		this.context = context;
		this.department = department;
    	this.province = province;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showWaitProgress(context);
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			updateDistrict(department,province);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		try {
			activity.getDistrictAdapter().clear();
			// A single entry whose code equals the shared default code means only the placeholder
			// is present and the query found no districts, so the spinner is disabled and left
			// empty instead of offering just the placeholder.
			if(list.size() == 1 && list.get(0).getCode().equalsIgnoreCase(com.seltevo.bss.viettelpos.v2.sim.model.area.Province.DEFAULT_CODE)){
				activity.getSpDistrict().setEnabled(false);
			}else{
				activity.getDistrictAdapter().addAll(list);
				activity.getSpDistrict().setEnabled(true);
				activity.refillInfoDepartment();
			}
			// Reselects the district already stored on the province unless it is the placeholder,
			// using its stored position as the spinner index.
			if(province.getDistrict() != null && !District.isPrecintDefault(province.getDistrict())){
				activity.getSpDistrict().setSelection(province.getDistrict().getPosition());	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.hideWaitProgress();
	}
	
	private void updateDistrict(Department department, Province province){
		list = AreaDBHelper.findDistrict(context, department, province);
		list.add(0, District.getDefault(activity.getString(R.string.select_district)));
	}
}

/*
 * Loads the department list from the local area database off the UI thread, puts a "select
 * department" placeholder at index 0, and fills the step-4 activity's department spinner while a
 * wait dialog shows. If the activity already holds a department other than the placeholder, the
 * task reselects it and starts GetProvinceAsyncTask, which in turn starts GetDistrictAsyncTask, so
 * the three tasks run as a department, province, district cascade.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities.ActivePrepaidForeignerStep4Activity;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.database.AreaDBHelper;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Department;

import java.util.List;

public class GetDepartmentAsyncTask extends AsyncTask<Void, Void, Void>{

	private ActivePrepaidForeignerStep4Activity activity;
	private Context context;
	private List<Department> list;
	public GetDepartmentAsyncTask(ActivePrepaidForeignerStep4Activity activity, Context context) {
		super();
		this.context = context;
		this.activity = activity;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showWaitProgress(context);
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			updateDepartment();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		try {
			activity.getDepartmentAdapter().clear();
			activity.getDepartmentAdapter().addAll(list);
			activity.refillInfoDepartment();
			// Only a department other than the placeholder triggers the province load; the
			// placeholder leaves the later spinners untouched.
			if(activity.getDepartment() != null && !Department.isDepartmentDefault(activity.getDepartment())){
				activity.getSpDepartment().setSelection(activity.getDepartment().getPosition());
				new GetProvinceAsyncTask(activity, context, activity.getDepartment()).execute();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called outside the try, so the wait dialog is hidden even when filling the adapter
		// throws.
		activity.hideWaitProgress();
	}
	
	private void updateDepartment(){
		list =  AreaDBHelper.findDepartment(context);
		list.add(0, Department.getDefault(activity.getString(R.string.select_department)));
	}
}

/*
 * Second step of activating a prepaid line for a foreign customer. It collects the name, parent
 * surnames, gender, nationality and three dd/MM/yyyy dates, packs them into a PrepaidRequest and
 * opens step 3. initValue reads the document data, an optional Customer and an optional request
 * from the intent, and fills the form from whichever one applies. It also starts a nationalities
 * fetch, and the callback for that fetch fills the country spinner later. The spinner listeners
 * keep gender and countryCode current, and Next builds the request only after validateInformation
 * passes.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.DateTimeUtils;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.asynctask.GetNationalitiesAysncTask;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Country;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Customer;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.PrepaidRequest;
import com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener.NationalitiesListener;
import com.seltevo.bss.viettelpos.v2.sim.ViettelActivity;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivePrepaidForeignerStep2Activity extends ViettelActivity implements
        View.OnClickListener,
        NationalitiesListener {

	@BindView(R.id.stateProgressBar)
	protected StateProgressBar stateProgressBar;
	@BindView(R.id.edt_name)
	protected EditText edtName;
	@BindView(R.id.edt_mother_name)
	protected EditText edtMotherName;
	@BindView(R.id.edt_father_name)
	protected EditText edtFatherName;
	@BindView(R.id.sp_national)
	protected Spinner spNational;
	@BindView(R.id.sp_sex)
	protected Spinner spSex;
	@BindView(R.id.edt_birthday)
	protected EditText edtBirthday;
	@BindView(R.id.edt_date_of_issue)
	protected EditText edtDateOfIssue;
	@BindView(R.id.edt_expiration_date)
	protected EditText edtExpirationDate;
	@BindView(R.id.btn_next)
	protected Button btnNext;

	/**
	 * Parses the dd/MM/yyyy text that getStrDate and DateTimeUtils write into the date fields;
	 * parseDate is its only user.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	private GetNationalitiesAysncTask getNationalitiesAysncTask;
	/**
	 * Replaced by the fetched list in receiveNationalitiesSuccessfully; nationality spinner
	 * positions index into it.
	 */
	private List<Country> listCountry = new ArrayList<>();

	private String[] genderNames = new String[] { "Masculino", "Femenino" };
	/**
	 * Parallel to genderNames: spinner position i shows genderNames[i] and stores genderTypes[i]
	 * in gender.
	 */
	private String[] genderTypes = new String[] { "M", "F" };
	private int docType;
	private Context mContext;
	private String docNo;
	private Customer customer;
	/**
	 * Captured when the activity is created and never moved, so every date picker opens on that
	 * moment and the fresh form defaults to it.
	 */
	private Calendar cal = Calendar.getInstance();
	private String gender;
	/**
	 * Null until the nationalities list arrives; after that it holds the code of the selected
	 * country.
	 */
	private String countryCode;
	/**
	 * Scratch copies of a picker date; onClick and getStrDate overwrite them on each use.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Set by validateInformation when a check fails and shown by onClick.
	 */
	private String error;
	private PrepaidRequest prepaidRequest;
	/**
	 * Forwarded to step 3 only when true.
	 */
	private boolean isUpdateRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActionBar();
		setContentView(R.layout.activity_active_prepaid_foreigner_step2);
		ButterKnife.bind(this);
		mContext = this;
		initValue();
	}

	private void initValue() {
		docNo = getIntent().getStringExtra("docNo");
		// Falls back to document type 2 when the extra is absent.
		docType = getIntent().getIntExtra("docType", 2);
		customer = (Customer) getIntent().getSerializableExtra("foreignerCustomerInfo");
		prepaidRequest = (PrepaidRequest) getIntent().getSerializableExtra("prepaidForeignerRequest");
		isUpdateRequest = getIntent().getBooleanExtra("isUpdateRequest", false);

		// Marks this screen as step two on the progress bar.
		stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
		stateProgressBar.setStateNumberBackgroundColor(R.color.current_progress_state);
		stateProgressBar.setStateDescriptionData(new String[] {});

		ArrayAdapter<String> arrAdapterSex = new ArrayAdapter<>(this,
				R.layout.simple_list_item_single_row, R.id.text1);
		for (String sex :
				genderNames) {
			arrAdapterSex.add(sex);
		}
		spSex.setAdapter(arrAdapterSex);
		// Kept in step with selection 0 so gender holds a code even before the listener runs.
		gender = genderTypes[0];
		spSex.setSelection(0);
		spSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
									   View view,
									   int position,
									   long id) {
				gender = genderTypes[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The wait dialog stays up until one of the two nationality callbacks hides it, and the
		// country spinner is filled there, not here.
		showWaitProgress(mContext);
		getNationalitiesAysncTask = new GetNationalitiesAysncTask(this);
		getNationalitiesAysncTask.execute();

		// A known customer takes priority. Request data fills the form only when there is no
		// customer and this is an update. Otherwise all three dates default to today.
		if (customer != null) {
			edtName.setEnabled(true);
			edtMotherName.setEnabled(true);
			edtFatherName.setEnabled(true);
			spNational.setEnabled(true);
			if (customer.getName() != null) {
				edtName.setText(customer.getName());
			}
			if (customer.getLastMotherName() != null) {
				edtMotherName.setText(customer.getLastMotherName());
			}
			if (customer.getLastFatherName() != null) {
				edtFatherName.setText(customer.getLastFatherName());
			}
			if (customer.getBirthDate() != null) {
				edtBirthday.setText(customer.getBirthDate().toString());
			}
			if (customer.getIdIssueDate() != null) {
				edtDateOfIssue.setText(customer.getIdIssueDate().toString());
			}
			if (customer.getIdExpireDate() != null) {
				edtExpirationDate.setText(customer.getIdExpireDate().toString());
			}
			// Case-insensitive match against the M/F codes; an unmatched value leaves the default
			// first entry selected.
			if (customer.getSex() != null) {
				for (int i = 0; i < genderTypes.length; i++) {
					if (genderTypes[i].equalsIgnoreCase(customer.getSex())) {
						spSex.setSelection(i);
						this.gender = genderTypes[i];
						break;

					}
				}
			}

			// These replace the toString text set above with dd/MM/yyyy, the format parseDate
			// expects when Next is pressed.
			if (customer.getBirthDate() != null) {
				edtBirthday.setText(DateTimeUtils.convertDateTimeToString(customer.getBirthDate(), "dd/MM/yyyy"));
			}
			if (customer.getIdIssueDate() != null) {
				edtDateOfIssue.setText(DateTimeUtils.convertDateTimeToString(customer.getIdIssueDate(), "dd/MM/yyyy"));
			}
			if (customer.getIdExpireDate() != null) {
				edtExpirationDate.setText(DateTimeUtils.convertDateTimeToString(customer.getIdExpireDate(), "dd/MM/yyyy"));
			}
		} else if (customer == null && prepaidRequest != null && isUpdateRequest) {
			edtName.setEnabled(true);
			edtMotherName.setEnabled(true);
			edtFatherName.setEnabled(true);
			spNational.setEnabled(true);

			if (prepaidRequest.getName() != null) {
				edtName.setText(prepaidRequest.getName());
			}

			if (prepaidRequest.getMotherName() != null) {
				edtMotherName.setText(prepaidRequest.getMotherName());
			}

			if (prepaidRequest.getFatherName() != null) {
				edtFatherName.setText(prepaidRequest.getFatherName());
			}

			if (prepaidRequest.getGender() != null) {
				for (int i = 0; i < genderTypes.length; i++) {
					if (genderTypes[i].equalsIgnoreCase(prepaidRequest.getGender())) {
						spSex.setSelection(i);
						this.gender = genderTypes[i];
						break;
					}
				}
			}

			if (prepaidRequest.getBirthDate() != null) {
				edtBirthday.setText(DateTimeUtils.convertDateTimeToString(prepaidRequest.getBirthDate(), "dd/MM/yyyy"));
			}

			if (prepaidRequest.getIssueDate() != null) {
				edtDateOfIssue.setText(DateTimeUtils.convertDateTimeToString(prepaidRequest.getIssueDate(), "dd/MM/yyyy"));
			}

			if (prepaidRequest.getExpireDate() != null) {
				edtExpirationDate.setText(DateTimeUtils.convertDateTimeToString(prepaidRequest.getExpireDate(), "dd/MM/yyyy"));
			}

		} else {
			edtName.setEnabled(true);
			edtMotherName.setEnabled(true);
			edtFatherName.setEnabled(true);
			spNational.setEnabled(true);
			// Example: with all three dates set to today, the issue date passes validation but an
			// expiry of today does not, so the user has to pick a later expiry.
			edtBirthday.setText(DateTimeUtils.convertDateTimeToString(cal.getTime(), "dd/MM/yyyy"));
			edtDateOfIssue.setText(DateTimeUtils.convertDateTimeToString(cal.getTime(), "dd/MM/yyyy"));
			edtExpirationDate.setText(DateTimeUtils.convertDateTimeToString(cal.getTime(), "dd/MM/yyyy"));
		}

		// A single onClick handles the three date fields and the Next button, telling them apart
		// by view id.
		edtBirthday.setOnClickListener(this);
		edtDateOfIssue.setOnClickListener(this);
		edtExpirationDate.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backActivity();
	}

	/**
	 * The toolbar home arrow closes this step as Back does; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				backActivity();
				return true;
		}
		return super.onOptionsItemSelected(item);

	}

	private void addActionBar() {
		actionbarConfigSimple(getSupportActionBar(), getString(R.string.info_client));
	}

	private void backActivity() {
		finish();
	}

	protected String getTitleScreen() {
		return getString(R.string.info_client);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// validateInformation fills error before it returns false.
				if (!validateInformation()) {
					show(getResources().getString(R.string.error),
							error);
					return;
				}
				// An incoming request is reused, so any fields it carries besides those set below
				// go on to step 3.
				if (prepaidRequest == null) {
					prepaidRequest = new PrepaidRequest();
				}
				prepaidRequest.setIdType(docType);
				prepaidRequest.setIdNo(docNo);
				prepaidRequest.setName(edtName.getText().toString());
				prepaidRequest.setMotherName(edtMotherName.getText().toString());
				prepaidRequest.setFatherName(edtFatherName.getText().toString());
				prepaidRequest.setGender(gender);
				// Null if Next is pressed before the nationalities list has loaded.
				prepaidRequest.setNationality(countryCode);
				// The two ID dates have already parsed in validateInformation; the birthday is not
				// checked and is stored as null if it fails to parse.
				prepaidRequest.setBirthDate(parseDate(edtBirthday.getText().toString()));
				prepaidRequest.setIssueDate(parseDate(edtDateOfIssue.getText().toString()));
				prepaidRequest.setExpireDate(parseDate(edtExpirationDate.getText().toString()));
				Intent intent = new Intent(getApplicationContext(), ActivePrepaidForeignerStep3Activity.class);
				intent.putExtra("docNo", docNo);
				intent.putExtra("docType", docType);
				intent.putExtra("prepaidForeignerRequest", prepaidRequest);
				if (isUpdateRequest)
					intent.putExtra("isUpdateRequest", true);
				startActivity(intent);
				break;
			case R.id.edt_birthday:
				// Each picker opens at cal, not at the date already shown in the field.
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dpd = new DatePickerDialog(mContext, birthdayDatePickerListener, year, month, day);
				dpd.show();
				break;
			case R.id.edt_expiration_date:
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dpd2 = new DatePickerDialog(mContext, expireDatePickerListener, year, month, day);
				dpd2.show();
				break;
			case R.id.edt_date_of_issue:
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dpd3 = new DatePickerDialog(mContext, issueDatePickerListener, year, month, day);
				dpd3.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in this order: a non-empty name, at least one parent surname, an issue date not
	 * after now, an expiry not before now, and issue and expiry differing. The first failure sets
	 * error and returns false.
	 */
	boolean validateInformation() {
		if (edtName.getText().toString().equalsIgnoreCase("")) {
			error = getResources().getString(R.string.warning_empty_field);
			return false;
		}
		// Either surname alone is enough; only both empty is refused.
		if (edtMotherName.getText().toString().equalsIgnoreCase("")
				&& edtFatherName.getText().toString().equalsIgnoreCase("")) {
			error = getResources().getString(R.string.last_father_and_mother_required);
			return false;
		}

		// A date that fails to parse gives null, which is refused like an out-of-range date.
		Date issueDate = parseDate(edtDateOfIssue.getText().toString());
		// Parsed dates fall at midnight, so an issue date of today passes, while an expiry of
		// today is already before now and fails.
		Date now = new Date();
		if (issueDate == null || now.before(issueDate)) {
			error = getResources().getString(R.string.issue_date_must_more_than_today);
			return false;
		}
		Date expiredDate = parseDate(edtExpirationDate.getText().toString());
		if (expiredDate == null || now.after(expiredDate)) {
			error = getResources().getString(R.string.expired_date_must_more_than_today);
			return false;
		}

		// Reached only when issueDate is at or before now and expiredDate is at or after it.
		if (expiredDate.equals(issueDate)) {
			error = getResources().getString(R.string.expired_and_issue_not_the_same_day);
			return false;
		}

		return true;
	}

	/**
	 * Returns null instead of throwing when the text does not match dd/MM/yyyy, so callers test
	 * for null.
	 */
	private Date parseDate(String currenDate) {
		Date date = null;
		try {
			date = sdf.parse(currenDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Builds dd/MM/yyyy from a picker date whose month is zero-based; for example, day 5 and month
	 * 8 give "05/09/" followed by the year. The padding test uses 9 because the printed value is
	 * month + 1.
	 */
	private String getStrDate(final int y, final int m, final int d) {
		this.year = y;
		this.month = m;
		this.day = d;
		StringBuilder toNewDate = new StringBuilder();
		if (this.day < 10) {
			toNewDate.append("0");
		}
		toNewDate.append(this.day);
		toNewDate.append("/");
		if (this.month < 9) {
			toNewDate.append("0");
		}
		toNewDate.append(this.month + 1);
		toNewDate.append("/");
		toNewDate.append(this.year);
		return toNewDate.toString();
	}

	/**
	 * The three listeners differ only in which field receives the formatted date.
	 */
	private DatePickerDialog.OnDateSetListener birthdayDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view,
							  int year,
							  int monthOfYear,
							  int dayOfMonth) {
			String date = getStrDate(year, monthOfYear, dayOfMonth);
			edtBirthday.setText(date);
		}
	};

	private DatePickerDialog.OnDateSetListener expireDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view,
							  int year,
							  int monthOfYear,
							  int dayOfMonth) {
			String date = getStrDate(year, monthOfYear, dayOfMonth);
			edtExpirationDate.setText(date);
		}
	};

	private DatePickerDialog.OnDateSetListener issueDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view,
							  int year,
							  int monthOfYear,
							  int dayOfMonth) {
			String date = getStrDate(year, monthOfYear, dayOfMonth);
			edtDateOfIssue.setText(date);
		}
	};

	/**
	 * Runs after the fetch started in initValue: it swaps in the list, rebuilds the spinner and
	 * selects the first country by default.
	 */
	@Override
	public void receiveNationalitiesSuccessfully(List<Country> listCountry) {
		hideWaitProgress();
		this.listCountry = listCountry;

		ArrayAdapter<String> arrCountry = new ArrayAdapter<>(this,
				R.layout.simple_list_item_single_row, R.id.text1);
		for (Country country : this.listCountry) {
			arrCountry.add(country.getCountryName());
		}
		spNational.setAdapter(arrCountry);
		// The first country becomes the default so countryCode is set even if the user never
		// touches the spinner.
		countryCode = this.listCountry.get(0).getCountryCode();
		spNational.setSelection(0);
		spNational.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
									   View view,
									   int position,
									   long id) {
				// This is the same list now held in the field, so positions line up with the
				// adapter.
				countryCode = listCountry.get(position).getCountryCode();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Preselects the customer's nationality, or the request's nationality for an update with
		// no customer, matching codes case-insensitively; with no match the first country stays
		// selected.
		if ((customer != null && customer.getNationality() != null) ||
				(customer == null && isUpdateRequest)) {
			// This local shadows the field, which is why the match writes this.countryCode.
			String countryCode = customer != null ? customer.getNationality() : prepaidRequest.getNationality();
			for (int i = 0; i < listCountry.size(); i++) {
				if (listCountry.get(i).getCountryCode().equalsIgnoreCase(countryCode)) {
					spNational.setSelection(i);
					this.countryCode = listCountry.get(i).getCountryCode();
					break;
				}
			}
		}
	}

	/**
	 * Shows the server's message when there is one and a generic no-response text otherwise; the
	 * nationality spinner is left unfilled.
	 */
	@Override
	public void receiveNationalitiesFailed(String message) {
		hideWaitProgress();
		if (message != null && !message.isEmpty()) {
			show(getString(R.string.error), message);
		} else {
			show(getString(R.string.error), getString(R.string.didn_get_response_from_server));
		}
	}
}

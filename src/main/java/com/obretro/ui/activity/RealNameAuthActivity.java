/*
 * Collects a real name and a birth date and submits them through UserService.updateVip. Before
 * submitting, the handler checks in order that the logo path contains "/uploadimg/", that the name
 * is not blank, that a date was picked, and that the birth year is at least 16 years back. Each
 * failed check shows a message and stops. The server reply then shows a success dialog that closes
 * the screen, or a toast or message for the known error codes.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.DateDialog;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.UiUtility;

import java.util.Calendar;

public class RealNameAuthActivity extends BaseActivity {
	TextView txvDate;
	EditText edtName;
	/**
	 * Avatar path from the "logo" extra; it must not be null, since the submit check calls
	 * contains on it.
	 */
	String Logo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realnameauth);
		txvDate = (TextView) findViewById(R.id.txvDate);
		edtName = (EditText) findViewById(R.id.edtName);
		Logo = getIntent().getExtras().getString("logo");
	}

	public void ToolButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.modifydate:
			new DateDialog(RealNameAuthActivity.this,
					new DateDialog.SelResultListener() {
						@Override
						public void SelComplate(int Result, String SelDate) {
							// Only a Result of 1 updates the date; any other result keeps the
							// previous text.
							if (Result == 1)
								txvDate.setText(SelDate);
						}
					}).show();
			break;
		case R.id.btnAuth:
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The logo check runs before the form fields are read.
			if (!Logo.contains("/uploadimg/")) {
				UiUtility.showTextNoConfirm(this,
						getResources().getString(R.string.real_img));
				return;
			}
			String RealName = edtName.getText().toString().trim();
			String Birth = txvDate.getText().toString().trim();
			// The name is trimmed, so a name of only spaces is rejected.
			if (RealName.length() <= 0) {
				UiUtility.showTextNoConfirm(this,
						getResources().getString(R.string.real_name));
				return;
			}
			if (Birth.length() <= 0) {
				UiUtility.showTextNoConfirm(this,
						getResources().getString(R.string.real_date));
				return;
			}

			Calendar mCalendar = Calendar.getInstance();
			int CurrentYear = mCalendar.get(Calendar.YEAR);

			// This assumes the year is the first "-"-separated part; a non-numeric part throws
			// NumberFormatException. Only years are compared, so someone whose 16th birthday falls
			// later in the current year still passes.
			String[] SelYears = Birth.split("-");
			if (CurrentYear - Integer.parseInt(SelYears[0]) < 16) {
				UiUtility.showTextNoConfirm(this,
						getResources().getString(R.string.real_to_young));
				return;
			}
			// The birth date string is passed as the "age" argument.
			doAuth(RealName, Birth);
			break;
		}
	}

	private void doAuth(String name, String age) {

		ProgressDialog.ShowProgressDialog(RealNameAuthActivity.this,
				getResources().getString(R.string.real_authenticationing));

		UserService.getInstance(getContext()).updateVip(name, age,
				new AsynHelper.OnResultListener() {
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						// The dialog closes before the status check, so it closes for every
						// status.
						ProgressDialog.CloseProgressDialog();
						switch (mParam.mStatus) {
						case 1:
							// Status 1 shows a dialog, and its button dismisses it and finishes
							// the screen.
							UiUtility
									.showAlertDialog(
											RealNameAuthActivity.this,
											getResources()
													.getString(
															R.string.real_apply_success),
											getResources().getString(
													R.string.com_show),
											false, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													finish();
												}
											});
							break;
						// -1023 and -1031 show toasts and 0 shows a failure message; any other
						// status shows nothing.
						case -1023:
							SuperToast.create(
									RealNameAuthActivity.this,
									getResources().getString(
											R.string.com_not_exist),
									SuperToast.Duration.MEDIUM).show();
							break;

						case -1031:
							SuperToast.create(
									RealNameAuthActivity.this,
									getResources()
											.getString(R.string.real_apply),
									SuperToast.Duration.MEDIUM).show();
							break;
						case 0:
							UiUtility
									.showTextNoConfirm(
											RealNameAuthActivity.this,
											getResources()
													.getString(
															R.string.real_apply_fail));
							break;
						}
					}
				});
	}
}

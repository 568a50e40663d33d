/*
 * Edits one profile field of the user passed in the intent: name, sign, salon, salon address,
 * resume or landline. The "action_modle" extra picks the field; it is a caller class name plus a
 * field suffix. getModle sets the title and hint, shows either the single-line editor or the
 * counted multi-line editor, and records an index from 1 to 6. On save, OnClick validates the text
 * for that index, then calls updateInfo with every profile value copied from the passed UserInfo
 * except the edited one. A successful server reply saves the config and finishes with a result
 * code that identifies both the field and the caller.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 帮助我管理信息界面
 */
public class HelpSaveInformationActivity extends BaseActivity {
	@ViewInject(R.id.mHelpSaveTitle)
	TextView mHelpSaveTitle;

	@ViewInject(R.id.mHelpSave)
	Button mHelpSave;

	@ViewInject(R.id.mHelpSaveBack)
	Button mHelpSaveBack;

	@ViewInject(R.id.mHelpSaveContent)
	EditText mHelpSaveContent;

	@ViewInject(R.id.mHelpSaveSginContent)
	EditText mHelpSaveSginContent;

	@ViewInject(R.id.mHelpSaveSginLength)
	TextView mHelpSaveSginLength;

	@ViewInject(R.id.mHelpSaveSginLayout)
	RelativeLayout mHelpSaveSginLayout;

	/**
	 * The same string decides the layout in getModle and, again in updateInfo, which result code
	 * is returned.
	 */
	private String mActionModle;

	/**
	 * Source for every field that is not being edited, so the update resends the user's other
	 * values unchanged.
	 */
	private UserInfo mUserInfo;

	private boolean isFalg = true;

	/**
	 * Selects both the validation in OnClick and the replaced field in updateInfo. It stays 1 if
	 * getModle matches no action.
	 */
	private int index = 1;

	/**
	 * Set when save is tapped and sent back in the result intent under "isUpdate".
	 */
	boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_save_information);
		ViewUtils.inject(this);
		// The "curUser" extra must be present, because getModle and OnClick read its getters
		// without a null check.
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("curUser");
		mActionModle = getIntent().getStringExtra("action_modle");
		getModle();
	}

	private void getModle() {
		// The single | in the later conditions evaluates both comparisons but yields the same true
		// or false as ||.
		if (mActionModle.equals(EditInfoActivity.class.getName() + ".name")) {
			mHelpSaveTitle.setText(getResources().getString(
					R.string.userinfo_name));
			mHelpSaveContent.setHint(getResources().getString(
					R.string.helpsave_text1));
			showView(true, mUserInfo.getName());
			index = 1;
		} else if (mActionModle
				.equals(EditInfoActivity.class.getName() + ".sign")
				| mActionModle.equals(MyHelpInfoManagmentActivity.class
						.getName() + ".sign")) {
			mHelpSaveTitle.setText(getResources().getString(
					R.string.userinfo_sign));
			// setText must run before addTextChangedListener, because it is what creates
			// mTextWatcher; otherwise a null listener would be added.
			mHelpSaveSginLength.setText("20");
			setText(20);
			mHelpSaveSginContent.addTextChangedListener(mTextWatcher);
			// The watcher is already attached, so filling the field fires it and updates the
			// counter. For example, a 5-character sign shows "15 ".
			showView(false, mUserInfo.getMysign());
			index = 2;
		} else if (mActionModle.equals(EditInfoActivity.class.getName()
				+ ".salon")
				| mActionModle.equals(MyHelpInfoManagmentActivity.class
						.getName() + ".salon")) {
			mHelpSaveTitle.setText(getResources().getString(
					R.string.userinfo_salon));
			mHelpSaveContent.setHint(getResources().getString(
					R.string.helpsave_text2));
			showView(true, mUserInfo.getBname());
			index = 3;
		} else if (mActionModle.equals(EditInfoActivity.class.getName()
				+ ".salonaddress")
				| mActionModle.equals(MyHelpInfoManagmentActivity.class
						.getName() + ".salonaddress")) {
			mHelpSaveTitle.setText(getResources().getString(
					R.string.userinfo_salon_address));
			mHelpSaveContent.setHint(getResources().getString(
					R.string.helpsave_50));
			showView(true, mUserInfo.getAddress());
			index = 4;
		} else if (mActionModle
				.equals(EditInfoActivity.class.getName() + ".resume")) {
			mHelpSaveTitle.setText(getResources().getString(
					R.string.userinfo_resume));
			mHelpSaveSginLength.setText("300");
			setText(300);
			mHelpSaveSginContent.addTextChangedListener(mTextWatcher);
			showView(false, mUserInfo.getResume());
			index = 5;
		} else if (mActionModle
				.equals(EditInfoActivity.class.getName() + ".cell")) {
			mHelpSaveTitle.setText(getResources().getString(
					R.string.userinfo_cell));
			mHelpSaveContent.setHint(getResources().getString(
					R.string.helpsave_phone));
			showView(true, mUserInfo.getResertel());
			index = 6;
		}
	}

	/**
	 * When true, shows the single-line editor and hides the counted one; when false, the reverse.
	 * The cursor is placed at the end, which needs a non-null value because of length().
	 */
	private void showView(boolean isFalg, String mName) {
		if (isFalg) {
			mHelpSaveContent.setVisibility(View.VISIBLE);
			mHelpSaveSginLayout.setVisibility(View.GONE);
			mHelpSaveContent.setText(mName);
			mHelpSaveContent.setSelection(mName.length());
		} else {
			mHelpSaveContent.setVisibility(View.GONE);
			mHelpSaveSginLayout.setVisibility(View.VISIBLE);
			mHelpSaveSginContent.setText(mName);
			mHelpSaveSginContent.setSelection(mName.length());
		}
	}

	/**
	 * Shows a progress dialog and sends all profile values. The callback closes the dialog, shows
	 * a message for status -1023, and on status 1 saves the config and returns the edited text.
	 * Any other status only closes the dialog.
	 */
	private void updateInfo(int kind, String did, String did2, String price,
			String name, String bname, String address, String expertise,
			String resume, String resertel, String mysign) {
		ProgressDialog.ShowProgressDialog(HelpSaveInformationActivity.this,
				getResources().getString(R.string.com_saveing));
		UserService.getInstance(this).updateUserInfo(kind, did, did2, price,
				name, bname, address, expertise, resume, resertel, mysign,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						ProgressDialog.CloseProgressDialog();
						switch (mParam.mStatus) {
						case -1023:
							UiUtility
									.showTextNoConfirm(
											HelpSaveInformationActivity.this,
											getResources().getString(
													R.string.help_show4));
							break;
						case 1:
							UiUtility.showTextNoConfirm(
									HelpSaveInformationActivity.this,
									getResources().getString(
											R.string.help_show2));
							Cfgman.Instance(HelpSaveInformationActivity.this)
									.SaveConfig();
							// Picks the result code from the index and, for indexes 2 to 4, from
							// the caller. For example, a sign edited from
							// MyHelpInfoManagmentActivity returns 100025, while one edited from
							// EditInfoActivity returns 100020.
							switch (index) {
							case 1:
								setResult(
										mHelpSaveContent.getText().toString(),
										100019);
								break;
							case 2:
								if (mActionModle
										.equals(EditInfoActivity.class
												.getName() + ".sign")) {
									setResult(mHelpSaveSginContent.getText()
											.toString(), 100020);
								} else if (mActionModle
										.equals(MyHelpInfoManagmentActivity.class
												.getName() + ".sign")) {
									setResult(mHelpSaveSginContent.getText()
											.toString(), 100025);
								}
								break;
							case 3:
								if (mActionModle
										.equals(EditInfoActivity.class
												.getName() + ".salon")) {
									setResult(
											mHelpSaveContent.getText()
													.toString(), 100021);
								} else if (mActionModle
										.equals(MyHelpInfoManagmentActivity.class
												.getName() + ".salon")) {
									setResult(
											mHelpSaveContent.getText()
													.toString(), 100027);
								}
								break;
							case 4:
								if (mActionModle
										.equals(EditInfoActivity.class
												.getName() + ".salonaddress")) {
									setResult(
											mHelpSaveContent.getText()
													.toString(), 100022);
								} else if (mActionModle
										.equals(MyHelpInfoManagmentActivity.class
												.getName() + ".salonaddress")) {
									setResult(
											mHelpSaveContent.getText()
													.toString(), 100028);
								}
								break;
							case 5:
								setResult(mHelpSaveSginContent.getText()
										.toString(), 100023);
								break;
							case 6:
								setResult(
										mHelpSaveContent.getText().toString(),
										100024);
								break;
							}
							break;
						}
					}
				});
	}

	// 关闭键盘
	public void goneIm() {
		// Uses the single-line editor's window token, which belongs to the same window as the
		// multi-line editor.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				mHelpSaveContent.getWindowToken(), 0);
	}

	/**
	 * Puts the text under "information" and the isUpdate flag in the result intent, then finishes
	 * the activity with the given code.
	 */
	private void setResult(String mContent, int mCode) {
		Intent intent = new Intent();
		intent.putExtra("information", mContent);
		intent.putExtra("isUpdate", isUpdate);
		setResult(mCode, intent);
		finish();
		goneIm();
	}

	@OnClick({ R.id.mHelpSaveBack, R.id.mHelpSave })
	protected void OnClick(View view) {
		// Lengths are measured after trimming, so text made only of spaces counts as empty.
		int mHelpSaveContentLength = mHelpSaveContent.getText().toString()
				.trim().length();
		int mHelpSaveSginLength = mHelpSaveSginContent.getText().toString()
				.trim().length();
		switch (view.getId()) {
		case R.id.mHelpSaveBack:
			finish();
			goneIm();
			break;
		case R.id.mHelpSave:
			 isUpdate = true;
			switch (index) {
			case 1:
				// 昵称
				boolean isError = judgeConditionContent(mHelpSaveContentLength,
						26, getResources().getString(R.string.edit_not_sign),
						getResources().getString(R.string.edit_not_name));
				if (!isError) {
					updateInfo(mUserInfo.getKind(), mUserInfo.getDid2(),
							String.valueOf(mUserInfo.getDid()),
							 "" +mUserInfo.getPriceid(),
							mHelpSaveContent.getText().toString(),
							mUserInfo.getBname(), mUserInfo.getAddress(),
							mUserInfo.getExpertise(), mUserInfo.getResume(),
							mUserInfo.getResertel(), mUserInfo.getMysign());
				}
				break;
			case 2:
				// 个性签名
				boolean isError2 = judgeConditionContent(mHelpSaveSginLength,
						21, getResources().getString(R.string.edit_not_cell),
						getResources().getString(R.string.edit_not_name));
				if (!isError2) {
					updateInfo(mUserInfo.getKind(), mUserInfo.getDid2(),
							String.valueOf(mUserInfo.getDid()),  "" +
									mUserInfo.getPriceid(),
							mUserInfo.getName(), mUserInfo.getBname(),
							mUserInfo.getAddress(), mUserInfo.getExpertise(),
							mUserInfo.getResume(), mUserInfo.getResertel(),
							mHelpSaveSginContent.getText().toString());
				}
				break;
			case 3:
				// 所在机构
				boolean isError3 = judgeConditionContent(mHelpSaveContentLength,
						26, getResources().getString(R.string.edit_not_sign),
						getResources().getString(R.string.edit_not_name));
				if (!isError3) {
					updateInfo(mUserInfo.getKind(), mUserInfo.getDid2(),
							String.valueOf(mUserInfo.getDid()),  "" +
									mUserInfo.getPriceid(),
							mUserInfo.getName(), mHelpSaveContent.getText()
									.toString(), mUserInfo.getAddress(),
							mUserInfo.getExpertise(), mUserInfo.getResume(),
							mUserInfo.getResertel(), mUserInfo.getMysign());
				}
				break;
			case 4:
				// 所在机构地址
				boolean isError4 = judgeConditionContent(mHelpSaveContentLength,
						-1, null, getResources().getString(
								R.string.edit_not_name));
				if (!isError4) {
					updateInfo(mUserInfo.getKind(), mUserInfo.getDid2(),
							String.valueOf(mUserInfo.getDid()),  "" +
									mUserInfo.getPriceid(),
							mUserInfo.getName(), mUserInfo.getBname(),
							mHelpSaveContent.getText().toString(),
							mUserInfo.getExpertise(), mUserInfo.getResume(),
							mUserInfo.getResertel(), mUserInfo.getMysign());
				}
				break;
			case 5:
				// 我的经历
				boolean isError5 = judgeConditionContent(mHelpSaveSginLength,
						301, getResources()
								.getString(R.string.edit_not_resume),
						getResources().getString(R.string.edit_not_name));
				if (!isError5) {
					updateInfo(mUserInfo.getKind(), mUserInfo.getDid2(),
							String.valueOf(mUserInfo.getDid()),
							 "" + mUserInfo.getPriceid(), mUserInfo.getName(),
							mUserInfo.getBname(), mUserInfo.getAddress(),
							mUserInfo.getExpertise(),
							mHelpSaveSginContent.getText().toString(),
							mUserInfo.getResertel(), mUserInfo.getMysign());
				}
				break;
			case 6:
				// 联系座机
				String content = mHelpSaveContent.getText().toString().trim();
				// Accepts 7 or 8 digits alone, or a 3- or 4-digit area code, a hyphen and 7 or 8
				// digits. "010-12345678" matches, while "12345" is rejected with the
				// edit_not_phone message.
				String regexp = "(^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8}))$)";
				if (!content.matches(regexp)) {
					UiUtility.showTextNoConfirm(this, getResources().getString(
							R.string.edit_not_phone));
				} else {
					updateInfo(mUserInfo.getKind(), mUserInfo.getDid2(),
							String.valueOf(mUserInfo.getDid()),  "" +
									mUserInfo.getPriceid(),
							mUserInfo.getName(), mUserInfo.getBname(),
							mUserInfo.getAddress(), mUserInfo.getExpertise(),
							mUserInfo.getResume(),
							mHelpSaveContent.getText().toString(),
							mUserInfo.getMysign());
				}
				break;
			}
			break;
		}
	}

	/**
	 * Returns true after showing a message when the input is rejected. A length of zero or less
	 * shows strStart; otherwise, when end is not -1, a length at or above end shows strEnd. For
	 * example, length 0 gives true with strStart.
	 */
	public boolean judgeConditionContent(int Content, int end, String strEnd,
			String strStart) {
		boolean isError = false;
		if (Content <= 0) {
			UiUtility.showTextNoConfirm(this, strStart);
			isError = true;
		} else if (end == -1) {
			// 无范围
		} else if (Content >= end) {
			// 超出范围
			UiUtility.showTextNoConfirm(this, strEnd);
			isError = true;
		}
		return isError;
	}

	/**
	 * Created by setText; it stays null until one of the counted-field branches runs.
	 */
	TextWatcher mTextWatcher;

	public void setText(final int num) {
		mTextWatcher = new TextWatcher() {
			private CharSequence temp;

			private int editStart;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the editor's whole current text, which afterTextChanged uses to compute
				// the remaining count.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				editStart = mHelpSaveSginContent.getSelectionStart();

				mHelpSaveSginLength.setTextColor(getResources().getColor(
						R.color.grey));
				// Remaining equals the limit minus the current length, so going over the limit
				// shows a negative number. For example, a limit of 20 and 23 characters shows "-3
				// ", which the next step turns red.
				mHelpSaveSginLength.setText(num - temp.length() +" ");
				if (temp.length() > num) {
					mHelpSaveSginLength.setTextColor(getResources().getColor(
							R.color.redfont));
					mHelpSaveSginLength.setText(num - temp.length() + " ");
					
				}
			}
		};
	}

}

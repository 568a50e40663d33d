/*
 * Shows every expertise tag as a colored rounded label and lets the user move each tag between two
 * flow layouts: the user's own tags and the remaining ones. The chosen set is then saved back to
 * the profile. Tags come either from the launching intent or from a server request, and both paths
 * end in setData, which builds the labels and fills the parallel lists mMyExprices and
 * mOtherExprices. Each label's click rebuilds both layouts from those lists, using mViews to find
 * the label for a tag's text. Finishing joins the selected texts, sends the full profile update,
 * and returns the joined string to the caller with a result code chosen by the launching action.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.ExpriseInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.FlowLayout;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.RoundTextView;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyExpriseActivity extends BaseActivity {

	/**
	 * Profile being edited; its expertise decides which group each tag starts in, and its other
	 * fields are resent unchanged on save.
	 */
	private UserInfo mCurUser;
	@ViewInject(R.id.mMyExperience)
	FlowLayout mMyExperience;
	@ViewInject(R.id.mMyExperienceOther)
	FlowLayout mMyExperienceOther;
	ArrayList<ExpriseInfo> mOtherExprices = new ArrayList<ExpriseInfo>();
	ArrayList<ExpriseInfo> mMyExprices = new ArrayList<ExpriseInfo>();
	/**
	 * Label views keyed by tag text, so the click handler can re-add existing views; a later tag
	 * with the same text replaces the earlier entry.
	 */
	Map<String, TextView> mViews = new HashMap<String, TextView>();
	/**
	 * Full tag list shown on this screen; it is also passed back to one kind of caller on save.
	 */
	ArrayList<ExpriseInfo> tmpExprices = null;
	String mAction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_exprise);
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		mCurUser = (UserInfo) this.getIntent().getSerializableExtra("curUser");
		mAction = this.getIntent().getStringExtra("action");
		tmpExprices = (ArrayList<ExpriseInfo>) bundle
				.getSerializable("tmpExprices");
		// Tags supplied by the caller skip the network request.
		if (tmpExprices != null) {
			setData();
		} else {
			getExperienceList();
		}
	}

	private void getExperienceList() {
		UserService.getInstance(this).getMyExperienceList(
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						// Status 1 with data fills the screen and -1003 shows a request error
						// toast; any other status, or status 1 without data, leaves both layouts
						// empty.
						switch (mParam.mStatus) {
						case 1:
							if (mParam.GetData() != null) {
								tmpExprices = (ArrayList<ExpriseInfo>) mParam
										.GetData();
								setData();
							}
							break;
						case -1003:
							SuperToast.create(
									MyExpriseActivity.this,
									MyExpriseActivity.this.getResources()
											.getString(
													R.string.com_request_code_error),
									2750).show();
							break;
						default:
							break;
						}
					}
				});
	}

	public void setData() {
		mMyExperienceOther.postInvalidate();
		for (final ExpriseInfo exprice : tmpExprices) {
			final RoundTextView textView = new RoundTextView(this);
			textView.setText(exprice.getText());
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setTextSize(12);
			// The color field is prefixed with '#' for Color.parseColor, which throws
			// IllegalArgumentException if the result is not a valid color string.
			textView.setBgColor(Color.parseColor("#" + exprice.getColor()));
			textView.setPadding(10, 5, 10, 5);
			textView.setGravity(4);
			// Tapping a tag moves it between the "mine" and "other" groups
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both layouts are emptied and refilled in list order, so a moved tag lands at
					// the end of its new group.
					mMyExperience.removeAllViews();
					mMyExperienceOther.removeAllViews();
					if (mMyExprices.contains(exprice)) {
						mOtherExprices.add(exprice);
						mMyExprices.remove(exprice);
					} else {
						if (mOtherExprices.contains(exprice)) {
							mMyExprices.add(exprice);
							mOtherExprices.remove(exprice);

						}
					}
					for (ExpriseInfo exprice : mOtherExprices) {
						mMyExperienceOther.addView(mViews.get(exprice
								.getText()));
					}
					for (ExpriseInfo exprice : mMyExprices) {
						mMyExperience.addView(mViews.get(exprice.getText()));
					}

				}
			});
			mViews.put(exprice.getText(), textView);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			params.setMargins(10, 10, 10, 10);
			// Initial grouping: a tag goes to the user's group when its text is found in the
			// profile's expertise, otherwise to the other group.
			if (mCurUser.getExpertise().contains(exprice.getText())) {
				mMyExperience.addView(textView, params);
				mMyExprices.add(exprice);
			} else {
				mMyExperienceOther.addView(textView, params);
				mOtherExprices.add(exprice);
			}
			mMyExperienceOther.postInvalidate();
		}
	}

	@OnClick({ R.id.mMyExpriseBack, R.id.mMyExpriseFinish })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.mMyExpriseBack:
			finish();
			break;
		case R.id.mMyExpriseFinish:
			String expriseTmp = null;
			// Joins the selected texts with commas, e.g. tags A and B give "A,B"; with nothing
			// selected the string stays null.
			for (int i = 0; i < mMyExprices.size(); i++) {
				if (i == 0) {
					expriseTmp = mMyExprices.get(i).getText();
				} else {
					expriseTmp += "," + mMyExprices.get(i).getText();
				}
			}
			updateInfo(expriseTmp, mMyExprices);
			break;
		default:
			break;
		}
	}

	private void updateInfo(final String expriseTmp,
			final ArrayList<ExpriseInfo> mMyExprices) {
		ProgressDialog.ShowProgressDialog(this,
				this.getResources().getString(R.string.com_saveing));
		// The expertise argument is prefixed with '#', so "A,B" is sent as "#A,B" and an empty
		// selection as "#".
		UserService.getInstance(this).updateUserInfo(mCurUser.getKind(),
				mCurUser.getDid2(), String.valueOf(mCurUser.getDid()),
				mCurUser.getPriceid() + "", mCurUser.getName(),
				mCurUser.getBname(), mCurUser.getAddress(),
				expriseTmp == null ? "#" : "#" + expriseTmp,
				mCurUser.getResume(), mCurUser.getResertel(),
				mCurUser.getMysign(), new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						// The progress dialog is closed before the switch, so it goes away on
						// every status.
						ProgressDialog.CloseProgressDialog();
						switch (mParam.mStatus) {
						case 1:
							Cfgman.Instance(MyExpriseActivity.this)
									.SaveConfig();
							UiUtility.showTextNoConfirm(
									MyExpriseActivity.this,
									getResources()
											.getString(R.string.help_show2));
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							// A caller identified as MyHelpInfoManagmentActivity also receives the
							// full tag list and an isUpdate flag under result code 100026; any
							// other caller gets only the joined string under 1000189.
							if (MyHelpInfoManagmentActivity.class.getName()
									.equals(mAction)) {
								mBundle.putSerializable("tmpExprices",
										tmpExprices);
								intent.putExtra("exprise", expriseTmp);
								intent.putExtra("isUpdate", true);
								intent.putExtras(mBundle);
								setResult(100026, intent);
							} else {
								intent.putExtra("exprise", expriseTmp);
								setResult(1000189, intent);
							}
							finish();
							break;
						// On -1023 a message is shown and the screen stays open with the selection
						// kept.
						case -1023:
							UiUtility.showTextNoConfirm(
									MyExpriseActivity.this,
									getResources()
											.getString(R.string.help_show4));
							break;
						default:
							break;
						}
					}
				});

	}

}

/*
 * Inflates the helper tab and injects its views with xUtils' ViewUtils, then starts two
 * asynchronous reads. The profile read sets the name and becomes the object handed to later
 * screens. The sign-up read fills the join status line. The marks are read from preferences and
 * the unread SMS count on every resume and every unhide. Panel clicks clear the matching first-use
 * preference before opening their screen. Three screens are started for a result: they refresh the
 * status or profile here, or log out through MainActivity.
 */
package com.obretro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obretro.Const;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.SmsHelper;
import com.obretro.ui.activity.ChatMainActivity;
import com.obretro.ui.activity.CodeShowerActivity;
import com.obretro.ui.activity.HelpActivity;
import com.obretro.ui.activity.JoinActivity;
import com.obretro.ui.activity.MainActivity;
import com.obretro.ui.activity.MyHelpGuestsActivity;
import com.obretro.ui.activity.MyHelpInfoManagmentActivity;
import com.obretro.ui.activity.ReservationActivity;
import com.obretro.ui.activity.RestDaysActivity;
import com.obretro.ui.activity.SettingActivity;
import com.obretro.ui.activity.SystemMessageActivity;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的助手: tab 2 of MainActivity. Its panels open the helper's screens and carry the marks that
 * MainActivity's badge sums up: new orders, guests and posts (Const.NEW_*_TIP), unread messages,
 * and a tip on each of the four getting-started panels until it is first opened
 * (Const.IS_FIRST_*_TIP). The salon sign-up panel shows the state of the application.
 */
public class MyHelperFragment extends BaseFragment {

	/** Request codes; the results come back through MainActivity, which hands them to each tab. */
	static final int REQUEST_JOIN = 10019;
	/**
	 * onActivityResult acts on this request only when the result code is also 10030 and isUpdate
	 * is true.
	 */
	static final int REQUEST_INFO = 10030;
	/**
	 * A result of -2 for this request makes MainActivity log out.
	 */
	static final int REQUEST_SETTING = 10031;

	@ViewInject(R.id.txvHelperName)
	TextView txvHelperName;
	@ViewInject(R.id.txvOrderTip)
	TextView txvOrderTip;
	@ViewInject(R.id.txvGuestTip)
	TextView txvGuestTip;
	@ViewInject(R.id.txvPublishTip)
	TextView txvPublishTip;
	@ViewInject(R.id.txvSmsCount)
	TextView txvSmsCount;
	@ViewInject(R.id.txvModifyTip)
	TextView txvModifyTip;
	@ViewInject(R.id.txvJoinTip)
	TextView txvJoinTip;
	@ViewInject(R.id.txvKnowTip)
	TextView txvKnowTip;
	@ViewInject(R.id.txvScanTip)
	TextView txvScanTip;
	@ViewInject(R.id.txvJoinStatus)
	TextView txvJoinStatus;

	/**
	 * Starts as an empty UserInfo, so a panel tapped before getMyInfo answers passes this blank
	 * object onward; it is replaced when the read succeeds.
	 */
	private UserInfo mCurUser = new UserInfo();
	/** The sign-up application's state as JoinActivity reads it: 1 form, 2 and 3 under review, 4 done, -1 refused. */
	private int mApplyStatus = 1;
	/**
	 * The server's text that comes with the status. It is null until getApplyStatus succeeds and
	 * is passed to JoinActivity under the key mMessage.
	 */
	private String mApplyMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myhelper, container, false);
		ViewUtils.inject(this, view);
		// Both requests are asynchronous and their callbacks write to the injected views, so
		// inject must run before them.
		getMyInfo();
		getApplyStatus();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showTips();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Tabs switched by show and hide do not resume, so unhiding needs its own refresh.
		if (!hidden) {
			showTips();
		}
	}

	private void getMyInfo() {
		UserService.getInstance(getActivity()).readUserInfo(null, new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				// Only status 1 with data counts as success; otherwise the name view and mCurUser
				// keep what they had.
				if (mParam.mStatus == 1 && mParam.GetData() != null) {
					mCurUser = (UserInfo) mParam.GetData();
					txvHelperName.setText(mCurUser.getName());
				}
			}
		});
	}

	private void getApplyStatus() {
		UserService.getInstance(getActivity()).getApplyStatus(new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
				if (mParam.mStatus == 1 && mParam.GetData() != null) {
					UserService.ApplyStatusInfo info = (UserService.ApplyStatusInfo) mParam.GetData();
					mApplyStatus = info.status;
					mApplyMessage = info.message;
					showApplyStatus();
				}
			}
		});
	}

	/**
	 * Maps the status to text: 2 and 3 both show the applying text, while 1 and any value not
	 * listed leave the line empty.
	 */
	private void showApplyStatus() {
		switch (mApplyStatus) {
		case 2:
		case 3:
			txvJoinStatus.setText(R.string.helper_join_applying);
			break;
		case 4:
			txvJoinStatus.setText(R.string.helper_join_success);
			break;
		case -1:
			txvJoinStatus.setText(R.string.helper_join_refused);
			break;
		default:
			txvJoinStatus.setText("");
			break;
		}
	}

	/** The marks are read again whenever the tab shows, since the screens they lead to clear them. */
	private void showTips() {
		// One inject call sets every view together, so checking txvOrderTip covers them all before
		// the views exist.
		if (txvOrderTip == null) {
			return;
		}
		// New-item marks default to hidden (false) until something stores true; the first-use
		// marks below default to shown (true) until their panel stores false.
		showTip(txvOrderTip, (Boolean) PrefsUtil.get(getActivity(), Const.NEW_ORDER_TIP, false));
		showTip(txvGuestTip, (Boolean) PrefsUtil.get(getActivity(), Const.NEW_GUEST_TIP, false));
		showTip(txvPublishTip, (Boolean) PrefsUtil.get(getActivity(), Const.NEW_PUBLISH_TIP, false));
		showTip(txvModifyTip, (Boolean) PrefsUtil.get(getActivity(), Const.IS_FIRST_MODIFY_TIP, true));
		showTip(txvJoinTip, (Boolean) PrefsUtil.get(getActivity(), Const.IS_FIRST_JOIN_TIP, true));
		showTip(txvKnowTip, (Boolean) PrefsUtil.get(getActivity(), Const.IS_FIRST_KNOW_TIP, true));
		showTip(txvScanTip, (Boolean) PrefsUtil.get(getActivity(), Const.IS_FIRST_SCAN_TIP, true));
		// The count is written even when it is zero, but the badge shows only when at least one
		// message is unread.
		int unRead = SmsHelper.Instance(getActivity()).GetUnReadSmsCount();
		txvSmsCount.setText(String.valueOf(unRead));
		showTip(txvSmsCount, unRead > 0);
	}

	private void showTip(TextView tip, boolean show) {
		tip.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@OnClick({ R.id.PanelReservation, R.id.PanelGuests, R.id.PanelRestDays, R.id.PanelMessage,
			R.id.PanelSystemMsg, R.id.PanelTask, R.id.PanelQuestion, R.id.PanelPreview,
			R.id.PanelModify, R.id.PanelJoin, R.id.PanelKnow, R.id.PanelScan, R.id.PanelSetting })
	protected void OnClick(View view) {
		// A new bundle is made for each click, and only the cases that pass data fill it.
		Bundle mBundle = new Bundle();
		switch (view.getId()) {
		case R.id.PanelReservation:
			UiUtility.GoActivity(getActivity(), ReservationActivity.class);
			break;
		case R.id.PanelGuests:
			UiUtility.GoActivity(getActivity(), MyHelpGuestsActivity.class);
			break;
		case R.id.PanelRestDays:
			UiUtility.GoActivity(getActivity(), RestDaysActivity.class);
			break;
		case R.id.PanelMessage:
			UiUtility.GoActivity(getActivity(), ChatMainActivity.class);
			break;
		case R.id.PanelSystemMsg:
			UiUtility.GoActivity(getActivity(), SystemMessageActivity.class);
			break;
		case R.id.PanelTask:
			openHelp(".task");
			break;
		case R.id.PanelQuestion:
			openHelp(".question");
			break;
		case R.id.PanelPreview:
			openHelp(".preview");
			break;
		case R.id.PanelModify:
			// The first-use preference is cleared before the screen opens, so the tip is already
			// gone when showTips runs on return.
			PrefsUtil.put(getActivity(), Const.IS_FIRST_MODIFY_TIP, false);
			mBundle.putSerializable("info", mCurUser);
			UiUtility.GoActivityForResult(getActivity(), MyHelpInfoManagmentActivity.class, mBundle, REQUEST_INFO);
			break;
		case R.id.PanelJoin:
			PrefsUtil.put(getActivity(), Const.IS_FIRST_JOIN_TIP, false);
			mBundle.putSerializable("curUser", mCurUser);
			mBundle.putInt("curStatus", mApplyStatus);
			mBundle.putString("mMessage", mApplyMessage);
			UiUtility.GoActivityForResult(getActivity(), JoinActivity.class, mBundle, REQUEST_JOIN);
			break;
		case R.id.PanelKnow:
			PrefsUtil.put(getActivity(), Const.IS_FIRST_KNOW_TIP, false);
			// An empty suffix asks HelpActivity for the page under the bare class name.
			openHelp("");
			break;
		case R.id.PanelScan:
			PrefsUtil.put(getActivity(), Const.IS_FIRST_SCAN_TIP, false);
			mBundle.putSerializable("user", mCurUser);
			UiUtility.GoActivity(getActivity(), CodeShowerActivity.class, mBundle);
			break;
		case R.id.PanelSetting:
			mBundle.putSerializable("user", mCurUser);
			UiUtility.GoActivityForResult(getActivity(), SettingActivity.class, mBundle, REQUEST_SETTING);
			break;
		}
	}

	/** HelpActivity picks its page from this class's name and the suffix. */
	private void openHelp(String suffix) {
		Intent intent = new Intent(getActivity(), HelpActivity.class);
		// For example, openHelp(".task") sends com.obretro.ui.fragment.MyHelperFragment.task.
		intent.putExtra(HelpActivity.HELP_ACTION, MyHelperFragment.class.getName() + suffix);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs both the request code and its own result code, and any other pair is
		// ignored. These results are expected to carry an Intent, because data is read directly.
		if (requestCode == REQUEST_JOIN && resultCode == 1000199) {
			// JoinActivity hands back the step it ended on.
			mApplyStatus = data.getIntExtra("curStatus", mApplyStatus);
			showApplyStatus();
		} else if (requestCode == REQUEST_INFO && resultCode == 10030 && data.getBooleanExtra("isUpdate", false)) {
			// The profile is fetched again only when the edit screen reports a change through
			// isUpdate.
			getMyInfo();
		} else if (requestCode == REQUEST_SETTING && resultCode == -2) {
			// SettingActivity has logged out.
			((MainActivity) getActivity()).onLogout();
		}
	}
}

/*
 * Logs a user in with a phone number and password, and sends a password-reset code for that
 * number. A successful login copies the returned user fields into the shared Cfgman config and
 * saves it. It then opens MainActivity, starts the SMS fetch, push registration, popup service and
 * device upload, and closes this screen. The reset button also shows the 60-second countdown from
 * mfindPwdTime, which is created in onCreate, started after each reset reply and cancelled in
 * onDestroy.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.Service.PopupAdService;
import com.obretro.Service.SmsServiceBootReceiver;
import com.obretro.core.client.SystemService;
import com.obretro.core.client.UserService;
import com.obretro.core.data.DeviceInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AreaHelper;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.SmsHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.SystemUtility;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obretro.utility.DensityUtil;

/***
 * 
 * 登陆模块
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Serves both as the reset-code button and as the countdown display, so findPwdTime changes
	 * its text, colour and clickability.
	 */
	@ViewInject(R.id.btnforget)
	TextView btnforget;

	@ViewInject(R.id.edtPwd)
	private EditText edtPwd;
	@ViewInject(R.id.edtNumber)
	private EditText edtNumber;
	findPwdTime mfindPwdTime;

	/*** 初始化 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// 60 * 1000 gives 60000 ms in total, with onTick called about once every 1000 ms.
		mfindPwdTime = new findPwdTime(60 * 1000, 1000);

	}

	@Override
	public void onDestroy() {
		// Cancelling here stops onTick and onFinish from updating btnforget after the activity is
		// gone.
		mfindPwdTime.cancel();
		super.onDestroy();
	}

	/*** 回调事件 **/
	@OnClick({ R.id.btnBack, R.id.btnforget, R.id.btnReg, R.id.btnLogin })
	protected void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnforget:
			// 获取短信
			onFindPwd();
			break;
		case R.id.btnReg:
			UiUtility.GoActivity(LoginActivity.this, RegisterActivity.class);
			break;
		case R.id.btnLogin:
			onLogin();

			break;
		}
	}

	/*** 登录 **/
	private void onLogin() {
		// Declared final because the anonymous listener reads it to store uCell and to register
		// push for this number.
		final String txvName = edtNumber.getText().toString().trim();
		String txvPwd = edtPwd.getText().toString().trim();
		// Only the trimmed length is checked, so any input of 11 or more characters passes, digits
		// or not.
		if (txvName.length() < 11) {
			UiUtility.showTextNoConfirm(LoginActivity.this, this.getResources()
					.getString(R.string.login_number_error));
		} else if (txvPwd.length() <= 0) {
			UiUtility.showTextNoConfirm(LoginActivity.this, this.getResources()
					.getString(R.string.login_pwd_notempty));
		} else {
			// The dialog stays open until the async reply; on success it closes before finish(),
			// and otherwise the check after the switch closes it.
			ProgressDialog.ShowProgressDialog(LoginActivity.this, getResources()
					.getString(R.string.com_login));
			UserService.getInstance(LoginActivity.this).login(txvName, txvPwd,
					new AsynHelper.OnResultListener() {
						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam)
								throws Exception {
							UserInfo info = (UserInfo) mParam.GetData();
							// Status 1 is success; -1004, -1005 and -9999 each show a toast; any
							// other status does nothing. ProgressDialog.CloseProgressDialog is
							// called in the success branch, and after the switch otherwise.
							switch (mParam.mStatus) {
							case 1:

								// If status is 1 but no UserInfo comes back, nothing is stored and
								// the screen stays open.
								if (info != null) {

									Cfgman.Instance(LoginActivity.this).uid = info
											.getUid();
									Cfgman.Instance(LoginActivity.this).uCell = txvName;

									// The returned did may be a city id or a town id; a town is
									// mapped to its city so that iCity always holds a city.
									if (AreaHelper.Instance(LoginActivity.this)
											.isCityById(info.getDid())) {
										Cfgman.Instance(LoginActivity.this).iCity = info
												.getDid();
									} else {
										Cfgman.Instance(LoginActivity.this).iCity = Integer
												.valueOf(AreaHelper.Instance(
														LoginActivity.this)
														.getCityIDByTownID(
																info.getDid()));
									}
									Cfgman.Instance(LoginActivity.this).uType = info
											.getKind();
									Cfgman.Instance(LoginActivity.this).uLogo = info
											.getLogo();

									Cfgman.Instance(LoginActivity.this).userRealID = info
											.getId();
									Cfgman.Instance(LoginActivity.this).userNickName = info
											.getName();
									Cfgman.Instance(LoginActivity.this).uKind = info
											.getType();
									Cfgman.Instance(LoginActivity.this).UserSec = info
											.getCode();
									// Only an adminrole of exactly 1 makes isAdmin true; any other
									// value gives false.
									Cfgman.Instance(LoginActivity.this).isAdmin=(info.getAdminrole()==1?true:false);
									// Saved only after every field has been set, so the stored
									// config holds the whole login at once.
									Cfgman.Instance(LoginActivity.this)
											.SaveConfig();
									Intent intent = new Intent(
											LoginActivity.this,
											MainActivity.class);
									// If MainActivity is already in the task, the activities above
									// it are cleared instead of stacking a second copy.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									SmsHelper.Instance(LoginActivity.this)
											.GetNewSms(null);
									SmsServiceBootReceiver.XGPush(getContext(),txvName);
									startService(PopupAdService.newIntent(getContext()));
									postDeviceInfo();
									ProgressDialog.CloseProgressDialog();
									finish();

								}
								break;
							case -1004:
								SuperToast
										.create(LoginActivity.this,
												getResources()
														.getString(
																R.string.login_pwd_error),
												2750).show();
								break;
							case -1005:
								SuperToast.create(LoginActivity.this,
										getResources().getString(
												R.string.login_no),
										2750).show();
								break;
							case -9999:
								SuperToast.create(LoginActivity.this,
										getResources().getString(
												R.string.login_fail),
										2750).show();
								break;
							}
							// Closes the dialog for every failed status and for status 1 with null
							// info, the cases where the success branch did not close it.
							if (mParam.mStatus != 1 || info == null) {
								ProgressDialog.CloseProgressDialog();
							}

						}
					});
		}
	}
	
	

	/*** 找回密码倒计时 ***/
	class findPwdTime extends CountDownTimer {
		public findPwdTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// Puts back the label, red colour and clickability once the 60 seconds run out.
			btnforget.setText(getResources().getString(R.string.login_forget_pwd));
			btnforget.setTextColor(getResources().getColor(R.color.redfont));
			btnforget.setClickable(true);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division turns the remaining time into whole seconds, e.g. 42300 ms shows
			// "42s".
			btnforget.setText(millisUntilFinished / 1000 + "s");
			btnforget.setTextColor(getResources().getColor(R.color.grey));
			// Keeps the button disabled on every tick, so no new request can be sent during the
			// countdown.
			btnforget.setClickable(false);
		}
	}

	/*** 获取验证码 **/
	private void onFindPwd() {
		// Unlike onLogin, this text is not trimmed, so spaces count toward the 11 characters.
		String txvName = edtNumber.getText().toString();
		if (txvName.length() < 11) {
			UiUtility.showTextNoConfirm(LoginActivity.this, this.getResources()
					.getString(R.string.login_number_error));
		} else {
			UserService.getInstance(this).findPwd(txvName,
					new AsynHelper.OnResultListener() {
						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam)
								throws Exception {
							switch (mParam.mStatus) {
							case 1:
								UiUtility.showTextNoConfirm(LoginActivity.this,
										getResources().getString(
												R.string.login_code));

								break;
							case -9999:
								UiUtility.showTextNoConfirm(LoginActivity.this,
										getResources().getString(
												R.string.login_code_fail));

								break;
							case -1023:
								SuperToast
										.create(LoginActivity.this,
												getResources().getString(
														R.string.login_edit_accout),
												2750).show();

								break;
							}
							// Runs after every reply, whatever its status, so the button is locked
							// even when sending the code failed.
							mfindPwdTime.start();
						}
					});
		}

	}

	/*** 上传设备信息 ***/
	protected void postDeviceInfo() {
		// Fills the record with device and screen details; the numeric values are turned into
		// strings by appending "".
		DeviceInfo device = new DeviceInfo();
		// deviceid and imei are both filled from getIMEI.
		device.deviceid = SystemUtility.getIMEI(LoginActivity.this);
		device.devicetype = "1";
		device.devicename = SystemUtility.getDeviceName();
		device.imei = SystemUtility.getIMEI(LoginActivity.this);
		device.systemname = SystemUtility.getSystemName();
		device.systemversion = SystemUtility.getDeviceSDK() + "";
		device.screenwidth = DensityUtil.getScreenWidth(this) + "";
		device.screenheight = DensityUtil.getScreenHeight(this) + "";
		device.sd = SystemUtility.getSDAllSize() + "";
		device.version = UiUtility.GetAppVersion(LoginActivity.this);
		SystemService.getInstance(LoginActivity.this).postPhoneInfo(device,
				new AsynHelper.OnResultListener() {
					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam)
							throws Exception {
						// The result is only logged, so a failed upload does not change the login
						// that has already finished.
						if (mParam.mStatus == 1) {
							Log.e("com.obretro", getResources().getString(
									R.string.count_success));
						}else {
							Log.e("com.obretro",
									getResources().getString(R.string.count_fail));
						}
					}
				});
	}
}

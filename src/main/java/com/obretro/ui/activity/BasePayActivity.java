/*
 * Base activity for paying an expert order through the Ping++ PaymentActivity. pay first asks the
 * server to create a charge for the order and channel, then hands the returned charge to
 * startCharge, which starts the payment screen with REQUEST_PAY. Subclasses get the channel and
 * result strings and receive the outcome in onActivityResult.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.obretro.R;
import com.obretro.core.api.ExpertApi;
import com.obretro.core.data.MyBookExpertOrder;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.ToastUtil;
import com.pingplusplus.android.PaymentActivity;

import java.util.List;

public class BasePayActivity extends BaseActivity {
	protected static final String CHANNEL_WECHAT = "wx";
	protected static final String CHANNEL_ALIPAY = "alipay";
    protected static final String RESULT_SUCCESS = "success";
    protected static final String RESULT_FAIL = "fail";
    protected static final String RESULT_CANCEL = "cancel";
	protected static final String RESULT_INVALID = "invalid";
	/**
	 * Request code for the PaymentActivity launch, so subclasses can pick its result out in
	 * onActivityResult.
	 */
	public static final int REQUEST_PAY = 11101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Scans every installed package for the app package name below; it returns false when the
	 * package manager gives null.
	 */
	protected boolean isWechatInstalled() {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(
				0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				if (packages.get(i).packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	protected void pay(MyBookExpertOrder order, String channel) {
		// The WeChat channel is refused up front, with a toast, when that app is missing; other
		// channels skip this check.
		if(CHANNEL_WECHAT.equals(channel) && !isWechatInstalled()) {
			ToastUtil.show(getContext(), getString(R.string.bindblog_no_wechat_pay));
		}else{
			ProgressDialog.ShowProgressDialog(getContext(), "");
			final double price = order.getPrice();
			if (price >= 0) {
				ExpertApi.getInstance().createCharge(order.getOrderid(), channel,
						new ApiCallbacks.ResultCallback() {
							@Override
							public void onResult(ApiCallbacks.ApiResult result) throws Exception {
								ProgressDialog.CloseProgressDialog();
								// Code 1 means the server created the charge and getData holds it;
								// any other code shows the server message when there is one.
								switch (result.code) {
								case 1:
									startCharge(result.getData().toString());
									break;
								default:
									if (null != result.message) {
										ToastUtil.show(BasePayActivity.this.getContext(), result.message);
									}
									break;
								}
							}
						});
			}
		}
	}
	/**
	 * Passes the charge string under the extra key that PaymentActivity reads, and waits for its
	 * result under REQUEST_PAY.
	 */
	protected void startCharge(String charge) {
		Intent i = new Intent(getContext(), PaymentActivity.class);
		i.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
		startActivityForResult(i, REQUEST_PAY);
	}
}

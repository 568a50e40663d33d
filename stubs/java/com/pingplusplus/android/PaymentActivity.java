package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the Ping++ payment SDK's PaymentActivity (billing; no registry serves that SDK).
 * It takes the charge in the extra "com.pingplusplus.android.PaymentActivity.CHARGE" and closes
 * at once with RESULT_OK and the extra "pay_result". No payment can be made here, so the answer
 * is unpaid: "invalid" for a WeChat charge ("channel" "wx") while the WeChat app is not
 * installed, else "cancel"; unless a test's own call to setNextResult chose the answer of the
 * next payment. A charge answered "success" is also told to the merchant's server, as Ping++
 * does by its webhook: to the Webhook that the stand-in server sets.
 */
public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static String nextResult;
	private static Webhook webhook;

	/** Ping++'s notice to the merchant's server that a charge was paid. */
	public interface Webhook {
		void chargeSucceeded(String charge);
	}

	/** The merchant server's webhook (set by the stand-in server). */
	public static synchronized void setWebhook(Webhook hook) {
		webhook = hook;
	}

	/** For a test only: the answer of the next payment ("success", "fail", "cancel" or "invalid"). */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	private static synchronized String takeNextResult() {
		String result = nextResult;
		nextResult = null;
		return result;
	}

	private static String channel(String charge) {
		try {
			return new JSONObject(charge).optString("channel");
		} catch (Exception e) {
			return null;
		}
	}

	private boolean wechatInstalled() {
		try {
			getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = takeNextResult();
		if (result == null) {
			result = "wx".equals(channel(getIntent().getStringExtra(EXTRA_CHARGE))) && !wechatInstalled() ? "invalid" : "cancel";
		}
		Webhook hook;
		synchronized (PaymentActivity.class) {
			hook = webhook;
		}
		if ("success".equals(result) && hook != null) {
			hook.chargeSucceeded(getIntent().getStringExtra(EXTRA_CHARGE));
		}
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}

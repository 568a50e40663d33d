package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;

/**
 * Stand-in for the XG push SDK's XGPushManager (no push service here). Registration answers,
 * on the main thread, this app's device token: a fixed hash of the package name. A local message
 * is posted at once as a notification that opens the activity it names; its date only tells the
 * push service when to show it, and the app already calls at that time.
 */
public class XGPushManager {
	private static final String CHANNEL = "xg_local";
	private static int lastNotificationId;

	public static boolean isEnableService(Context context) {
		return true;
	}

	public static void registerPush(Context context, String account) {
		registerPush(context, account, null);
	}

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final String token = token(context.getPackageName());
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(token, 0);
				}
			});
		}
	}

	private static String token(String packageName) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(packageName.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static long addLocalNotification(Context context, XGLocalMessage msg) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "XG", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title)
				.setContentText(msg.content)
				.setAutoCancel(true);
		int id;
		synchronized (XGPushManager.class) {
			id = ++lastNotificationId;
		}
		if (msg.activity != null) {
			Intent intent = new Intent().setComponent(new ComponentName(context, msg.activity));
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(id, builder.build());
		return id;
	}
}

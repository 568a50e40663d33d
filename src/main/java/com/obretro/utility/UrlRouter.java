/*
 * Opens a URL string in a new task. Web links go to the in-app web screen with the URL in the
 * "action_url" extra. Anything else becomes an ACTION_VIEW intent that the system resolves.
 */
package com.obretro.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开链接：http(s) 页面在应用的网页界面 CommonWebActivity 里打开，其他协议交给系统
 */
public class UrlRouter {

	public static void open(Context context, String url) {
		if (url == null || url.length() == 0)
			return;
		Intent intent;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// The screen is named by a class string, so renaming that activity makes startActivity
			// throw ActivityNotFoundException, which the catch below swallows.
			intent = new Intent().setClassName(context, "com.obretro.ui.activity.CommonWebActivity");
			intent.putExtra("action_url", url);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有应用能处理该链接，忽略
		}
	}
}

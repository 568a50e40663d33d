package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Youzan shop SDK's YouzanBrowser (no shop service here): a plain WebView. A shop page asks for sign-in
 * through the "YouzanAuth" JavaScript object, auth(needLogin), and each subscribed auth event
 * hears it on the main thread. sync hands the pages a shop sign-in.
 */
public class YouzanBrowser extends WebView {
	private final List<AbsAuthEvent> authEvents = new ArrayList<AbsAuthEvent>();

	public YouzanBrowser(Context context) {
		super(context);
		init();
	}

	public YouzanBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public YouzanBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void auth(final boolean needLogin) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						for (AbsAuthEvent event : new ArrayList<AbsAuthEvent>(authEvents)) {
							event.call(YouzanBrowser.this, needLogin);
						}
					}
				});
			}
		}, "YouzanAuth");
	}

	public void subscribe(AbsAuthEvent event) {
		authEvents.add(event);
	}

	public void sync(YouzanToken token) {
		YouzanSDK.sync(token);
	}
}

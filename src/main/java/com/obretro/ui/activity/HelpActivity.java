/*
 * Shows a web page in the WebView, chosen by the intent's HELP_ACTION extra. The extra holds a
 * calling class's name, sometimes with a suffix such as ".task". initView matches it exactly,
 * loads the matching page and, for some cases, appends the current user's real id from Cfgman or
 * sets a fixed bar title. The question and system-message cases also add a refresh button and
 * custom clients. These clients keep link navigation inside the view and show a loading label in
 * the bar until the page finishes. Back steps through the page history before the activity closes.
 */
package com.obretro.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.ui.fragment.MyHelperFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HelpActivity extends BaseActivity {
	/**
	 * Intent extra key. Its value is compared by exact string equality in initView, so a caller
	 * must pass its class name plus the same suffix used here.
	 */
	public static final String HELP_ACTION = "help_action";

	private String STUDY_HELP_URL = "http://help-site.example/help/#/detail/fxsjx";
	private String WORK_HELP_URL = "http://help-site.example/help/#/detail/jyjd";
	private String DRAWS_HELP_URL = "http://help-site.example/help/#/detail/zmtx";// tx 提醒

	private String REGIST_HELP_URL = "http://help-site.example/help/myhair/reg.html";// 注册
	 private String LISENCE_HELP_URL = "http://help-site.example/help/reg.html";// 使用条款

	private String ORDER_HELP_URL = "http://help-site.example/help/myhair/order.html";// 预约

	private String CUSTOMER_HELP_URL = "http://help-site.example/help/myhair/customer.html";// 我的
																			// 顾客

	private String REST_HELP_URL = "http://help-site.example/help/myhair/time.html";// 休息帮助
	
	private String MYTASK_HELP_URL = "http://help-site.example/help/myhair/task.html";// 我的备忘任务
	
	
	private String QUESTION_HELP_URL = "http://portal.example/Hair/index.html#qa/huid";// 问答
	
	
	private String MY_MASTER_URL = "http://portal.example/Hair/index.html#detailhair/";// 我的主页

	@ViewInject(R.id.activity_help_bar_close)
	private TextView btnClose;

	@ViewInject(R.id.activity_help_web)
	private WebView mHelpView;
	
	
	
	@ViewInject(R.id.btnRefresh)
	private Button btnRefresh;// 刷新按键


	@ViewInject(R.id.activity_help_bar_title)
	private TextView barTitle;

	/**
	 * Kept after onCreate so onBackOrFinish can recognise the system-message case.
	 */
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// getStringExtra returns null when the extra is absent, and initView calls equals on this
		// value, so every caller must supply it.
		action = getIntent().getStringExtra(HELP_ACTION);
		initView(action);
	}

	private void initView(String action) {
		WebSettings settings = mHelpView.getSettings();
		settings.setAllowFileAccess(false); // 不允许访问文件
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true); // 适应页面
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Default chrome client, which the question and system-message branches replace with ones
		// that drive the bar title.
		mHelpView.setWebChromeClient(new WebChromeClient());

		mHelpView.setHorizontalScrollBarEnabled(false); // 隐藏滚动条
		// Branches are tried in order and only one page is loaded. An action that matches none of
		// them leaves the view empty.
		if (action.equals(JoinActivity.class.getName())
				|| action.equals(MyHelperFragment.class.getName()  ) ) {
			mHelpView.loadUrl(REGIST_HELP_URL);
			
		} else if(action.equals(JoinActivity.class.getName() + ".license") ){
			mHelpView.loadUrl(LISENCE_HELP_URL);
		}else if(action.equals(MyHelperFragment.class.getName() + ".task") ){
			mHelpView.loadUrl(MYTASK_HELP_URL);
			
			barTitle.setText("我的任务");
			
			
		}else if (action.equals(MyHelpGuestsActivity.class.getName())) {
			mHelpView.loadUrl(CUSTOMER_HELP_URL);
		} else if (action.equals(RestDaysActivity.class.getName())) {
			mHelpView.loadUrl(REST_HELP_URL);

		} else if (action.equals(ReservationActivity.class.getName())) {
			mHelpView.loadUrl(ORDER_HELP_URL);

		}else if (action.equals(MyHelperFragment.class.getName() + ".question")) {
			// The user id is concatenated straight onto the base address with no separator.
			mHelpView.loadUrl(QUESTION_HELP_URL+Cfgman.Instance(this).userRealID);

			
			btnRefresh.setVisibility(  View.VISIBLE);
			
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Refresh reloads whatever page the view currently shows, which may be one
					// reached by following a link.
					mHelpView.loadUrl (mHelpView.getUrl());
				}
			});
			
			
			WebChromeClient wvcc = new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// The close button appears only once there is earlier history to go back to.
					// On the first page, back already finishes the activity.
					if (!mHelpView.canGoBack()) {
						btnClose.setVisibility(View.GONE);

					} else {
						btnClose.setVisibility(View.VISIBLE);

					}
					// The title is parked in the bar's tag because the bar text is showing the
					// loading label at this point. onProgressChanged puts it back when progress
					// reaches 100.
					barTitle.setTag(title);

				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Any progress below 100, for example 40, replaces the bar text with the
					// loading string.
					if (newProgress != 100) {
						Resources res = getResources();
						CharSequence loading = res.getText(R.string.com_loading);
						barTitle.setText(loading);							
					} else {
						barTitle
								.setText((String) barTitle.getTag());
					}
				}
			};
			// 为WebView setWebChromeClient(WebChromeClient)
			mHelpView.setWebChromeClient(wvcc);
			WebViewClient wvc = new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL here and returning true keeps every clicked link inside this
					// WebView rather than passing it to another app.
					mHelpView.loadUrl(url); // 重新加載
					return true;
				}

			};
			mHelpView.setWebViewClient(wvc);

		}else if (action.equals(MyHelperFragment.class.getName() + ".preview")) {
			
			
			barTitle.setText( "我的主页");			
			mHelpView.loadUrl(MY_MASTER_URL+Cfgman.Instance(getContext()).userRealID);

		}
		else if (action.equals(SystemMessageActivity.class.getName())) {

			// The page address comes from the caller's "url" extra rather than a fixed address.
			mHelpView.loadUrl(getIntent().getStringExtra("url"));
			
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mHelpView.loadUrl (mHelpView.getUrl());
				}
			});
			// Same title handling as the question branch, but the close button's visibility is
			// left as it is.
			WebChromeClient wvcc = new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);

					barTitle.setTag(title);

				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					if (newProgress != 100) {
						Resources res = getResources();
						CharSequence loading = res.getText(R.string.com_loading);
						barTitle.setText(loading);							
					} else {
						barTitle
								.setText((String) barTitle.getTag());
					}
				}
			};
			// 为WebView setWebChromeClient(WebChromeClient)
			mHelpView.setWebChromeClient(wvcc);
			WebViewClient wvc = new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					mHelpView.loadUrl(url); // 重新加載
					return true;
				}

			};
			mHelpView.setWebViewClient(wvc);

		}
	}

	@OnClick({ R.id.activity_help_bar_back, R.id.activity_help_bar_close })
	public void onClick(View v) {
		switch (v.getId()) {
		// Back steps through page history; close ends the activity at once.
		case R.id.activity_help_bar_back:
			onBackOrFinish();
			break;
		case R.id.activity_help_bar_close:
			finish();
			break;
		}
	}

	private void onBackOrFinish() {
		if(SystemMessageActivity.class.getName().equals(action)){
			finish();
		}
		// Without earlier history, back finishes the activity.
		if (mHelpView.canGoBack()) {
			mHelpView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown so that its resources are
		// released.
		mHelpView.destroy();
	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same history-first rule as the bar's back button.
		onBackOrFinish();
	}

}

/*
 * Shows a web page in a slightly see-through window with a close button. onCreate sets the window
 * alpha, inflates the layout and configures the WebView with JavaScript, DOM storage, file access
 * and in-view link handling. It then loads a fixed page, and the close button finishes the
 * activity.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obretro.R;

public class ExpertTemplateActivity extends BaseActivity implements OnClickListener{
	private WebView mExpertTemCon;
	/**
	 * Set by newIntent to TYPE_INTRO, TYPE_TOPIC or TYPE_RULES.
	 */
	private static final String KEY_TYPE = "template_type";// 类型标记
	public static final int TYPE_INTRO = 1;//简介
	public static final int TYPE_TOPIC = 2;//话题
	public static final int TYPE_RULES = 3;//公约

	public static Intent newIntent(Context context, int type){
		Intent intent = new Intent(context, ExpertTemplateActivity.class);
		intent.putExtra(KEY_TYPE, type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alpha is set before the content is inflated.
		setWindowAlpha();
		setContentView(R.layout.activity_expert_template);
		// Needs mExpertTemCon from initViews. Settings are applied before loadPage so that the
		// first load already uses them.
		initWebView();
		loadPage();
	}

	private void initWebView(){
		WebSettings webSettings = mExpertTemCon.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		//如果访问的页面中有JavaScript，则webView必须设置支持JavaScript
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 加载缓存否则网络。
		mExpertTemCon.setWebChromeClient(new WebChromeClient());
		mExpertTemCon.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlData) {
				// 返回值是true的时候控制去WebView打开,为false调用系统浏览器或第三方浏览器
				mExpertTemCon.loadUrl(urlData);
				return true;
			}
		});
	}

	private void loadPage(){
	    mExpertTemCon.loadUrl("http://www.baidu.com/");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mExpertTemClose:
			finish();
			break;

		default:
			break;
		}
	}

	/** 设置窗口透明度 .*/
	private void setWindowAlpha(){
		Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0.95 leaves the whole window 5% see-through.
        lp.alpha = 0.95f;
        window.setAttributes(lp);
    }

	@Override
	protected void initViews() {
		ImageView mExpertTemClose = (ImageView) findViewById(R.id.mExpertTemClose);
		mExpertTemCon = (WebView) findViewById(R.id.mExpertTemCon);
		mExpertTemClose.setOnClickListener(this);
	}
}

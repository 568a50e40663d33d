/*
 * Hosts a WebView with back, forward, refresh/stop and share buttons, plus a progress bar and a
 * title bar filled from the page. The start URL comes from the Intent extras, with the "@id" and
 * "@sec" placeholders replaced by the user's credentials. The WebViewClient swaps the refresh
 * button's icon and Boolean tag as each page starts and finishes, and ToolButtonOnClick reads that
 * tag to choose between reload and stop. Sharing strips the id and sec values from the current
 * URL. On destroy, the WebView is hidden and destroyed after a delay.
 */
package com.obretro.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.helper.ShareHelper;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

//webview 加载的网页
public class BoboWebActivity extends  BaseActivity{

	// 申请精品发型的帮助页
	public static final String URL_APPLY_BEST = Cfgman.WebAddr + "help/applybest.html";
	
	@ViewInject(R.id.MainWebView02)
	WebView mainWebView02;
	
	@ViewInject(R.id.TypeText)
	TextView txvTtitle;
	
	@ViewInject(R.id.btnWebRef)
	ImageButton btnRef;
	
	@ViewInject(R.id.PrgLoadBar)
	ProgressBar prgloadBar;
	
	/**
	 * The URL loaded on create, after placeholder substitution; an empty string if no URL was
	 * supplied.
	 */
	String IndexUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置页面
		setContentView(R.layout.bobohairweb);
		//获取网页设置
		WebSettings adws = mainWebView02.getSettings();
        adws.setAllowFileAccess(true);
        adws.setJavaScriptEnabled(true);
        adws.setUseWideViewPort(true);
        adws.setCacheMode(WebSettings.LOAD_DEFAULT);
        mainWebView02.setHorizontalScrollBarEnabled(false);
        //上下文菜单
        mainWebView02.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() 
        {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) 
			{
				// Adds a menu entry only when the long-pressed target is an image; any other hit
				// type, or a null hit result, gives an empty menu.
				WebView mWebView = (WebView)v;
				final WebView.HitTestResult result = mWebView.getHitTestResult();
				if (result == null)
				{
					return;
				}
				else
				{
					int type = result.getType();
					switch (type)
					{
					case WebView.HitTestResult.IMAGE_TYPE:
						menu.add(0, 1, 0,getResources().getString(R.string.com_save_picture)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
						{
								@Override
								public boolean onMenuItemClick(MenuItem item)
								{
									return false;
								}
							});
						break;
					default:
						break;
					}
				}
			}
		});
        //下载
		mainWebView02.setDownloadListener(new MyWebViewDownLoadListener());
		// 设置进度条  
		mainWebView02.setWebChromeClient(new chromeClient());
		// 设置WebView的客户端  
		mainWebView02.setWebViewClient(new WebViewClient() 
		{  
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{  
				// Every link is loaded in this same WebView instead of being handed to another
				// app.
				view.loadUrl(url);  
				return true; 
			}

			@Override
			public void onPageFinished(WebView view, String url) 
			{
				super.onPageFinished(view, url);
				// 改变刷新图标  
				btnRef.setImageResource(R.drawable.group_refresh_icon);  
				// 修改标记  
				btnRef.setTag(true);
			}

			@Override  
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{  
				super.onPageStarted(view, url, favicon); 
				// 改变刷新图标  
				btnRef.setImageResource(R.drawable.group_stop_icon);  
				// 修改标记  
				btnRef.setTag(false);  
			}  		
		});
		//获取索引链接
		IndexUrl = getIndexUrl();
		//加载页面
		mainWebView02.loadUrl(IndexUrl);
	}

	/**
	 * Picks the start URL in priority order. The "OfficialWeb" flag wins and uses the site root.
	 * Otherwise the "URL" extra is used, and failing that "action_url". With no extras the result
	 * is null, which becomes an empty string.
	 */
	private String getIndexUrl() {
		String tempUrl = null;
		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle!=null) {
			if (mBundle.getBoolean("OfficialWeb")) {
				tempUrl = Cfgman.WebAddr; 
			} else 
				if (this.getIntent().getExtras().getString("URL") != null) 
				{
					tempUrl = this.getIntent().getExtras().getString("URL");
				}
				else
				{
					tempUrl = mBundle.getString("action_url");
				}
		}

		return replaceCustomParams(tempUrl);
	}

	// 替换链接中的用户参数，链接为空时返回空字符串
	private String replaceCustomParams(String url) {
		if (url == null) {
			return "";
		}
		return url
				.replace("@id", Cfgman.Instance(getContext()).userRealID)
				.replace("@sec", Cfgman.Instance(getContext()).UserSec);
	}
	
	public void ToolButtonOnClick(View view) {
		switch (view.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.btnWebback:
			if(mainWebView02.canGoBack()) 
			{  
				mainWebView02.goBack();  
			}
			break;
		case R.id.btnWebGo:
			if(mainWebView02.canGoForward()) 
			{  
				mainWebView02.goForward();  
			}			
			break;
		case R.id.btnWebRef:
			// The tag is true after a page finishes (refresh) and false while one is loading
			// (stop), as set by the WebViewClient callbacks.
			if((Boolean)btnRef.getTag()) 
			{  
				// 重新加载页面  
				String curUrl = getCurUrl();
				mainWebView02.loadUrl(curUrl);
			} 
			else 
			{  
				// 停止继续加载  
				mainWebView02.stopLoading(); 
			}
			break;
		case R.id.btndoShare:
			// The share title is whatever onReceivedTitle last put in the title view.
			DoShareWebPage(txvTtitle.getText().toString(), mainWebView02, getCurUrlToShare());
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the current URL so the value of any parameter named id or sec, ignoring case,
	 * becomes "share". Other parameters are kept, and a parameter with no "=" gains an empty
	 * value. For example, "p?id=7&SEC=ab&x=1" becomes "p?id=share&SEC=share&x=1". Only the first
	 * two "="-separated parts of a parameter are kept, so "a=b=c" becomes "a=b".
	 */
	private String getCurUrlToShare() {
		String curUrl = getCurUrl();
		String[] params = curUrl.split("\\?");
		curUrl = params[0];
		if(params.length>1)
		{
			String[] param = params[1].split("\\&");
			for(int i=0;i<param.length;i++)
			{
				if (i==0)
				{
					curUrl = curUrl + "?";
				}
				else
				{
					curUrl = curUrl + "&";
				}
				String[] param1 = param[i].split("=");
				curUrl = curUrl + param1[0] + "=";
				if (param1[0].compareToIgnoreCase("id")==0 || param1[0].compareToIgnoreCase("sec")==0)
				{
					curUrl = curUrl + "share"; 
				}
				else
				{
					curUrl = curUrl + (param1.length > 1 ? param1[1] : "");
				}
			}
		}
		return curUrl;
	}

	private String getCurUrl() {
		// The WebView can return null before any page loads; replaceCustomParams turns that into
		// an empty string.
		String curUrl = mainWebView02.getUrl();
		return replaceCustomParams(curUrl);
	}

	/**
	 * 销毁webview控件
	 */
	private void destroyWebView() {
		if (mainWebView02 != null) 
		{
			mainWebView02.getSettings().setBuiltInZoomControls(true);
			mainWebView02.setVisibility(View.GONE);
			// The destroy is put off by the zoom-controls timeout after the view is hidden.
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					// The timer thread is not the UI thread, so destroy is posted back to the UI
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							mainWebView02.destroy();
						}
					});
					// Cancelling ends the timer's thread once the single task has run.
					timer.cancel();
				}
			};
			timer.schedule(task, timeout);
		}
	}
	
	@Override
	protected void onDestroy() 
	{		
		// Runs before super.onDestroy; the actual destroy happens later on the timer.
		destroyWebView();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		ShareHelper.Instance(getApplicationContext())
				.addSinaSsoCallback(requestCode, resultCode, data);
	}	
	
	class chromeClient extends WebChromeClient
	{

		// 设置网页加载的进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (prgloadBar != null) 
			{
				// Any progress of 100 or more hides the bar. Lower values show it with the current
				// percentage.
				if (newProgress >= 100) 
				{
					prgloadBar.setVisibility(View.GONE);
				} 
				else 
				{
					prgloadBar.setVisibility(View.VISIBLE);
					prgloadBar.setProgress(newProgress);
					prgloadBar.postInvalidate();
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// This title is shown in the header and also used as the share title.
			txvTtitle.setText(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to whatever app handles ACTION_VIEW for the URL. If none is
			// installed, the request is silently dropped.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app can view this link.
			}
		}
	}
}

package com.obretro.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.ui.activity.CodeScanActivity;
import com.obretro.ui.activity.UserInfoActivity;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.ui.widget.ScaleMenuDialog;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;
import com.obretro.utility.DensityUtil;

public class ShopFragment extends BaseFragment {

	@ViewInject(R.id.mWebContainer)
	FrameLayout mWebContainer;
	@ViewInject(R.id.btnback)
	Button mBtnBack;
	@ViewInject(R.id.MainWebView02)
	WebView mainWebView02;
	@ViewInject(R.id.PrgLoadBar)
	ProgressBar prgloadBar;
	@ViewInject(R.id.TypeText)
	TextView txvTtitle;
	@ViewInject(R.id.edtSearch)
	EditText edtSearch;
	@ViewInject(R.id.btnMenu)
	ImageButtonPlus btnMenu;
	@ViewInject(R.id.btnScan)
	ImageButtonPlus mBtnScan;

	/**
	 * First page loaded, the ShopUrl template with the user's id and sec already filled in by
	 * initViews.
	 */
	String IndexUrl;
	String ClassUrl = Cfgman.WebAddr
			+ "phone/store/discountclass.aspx?id=@id&sec=@sec";
	String ProductUrl = Cfgman.WebAddr
			+ "phone/store/product.aspx?id=@id&sec=@sec";
	String MyCenterUrl = Cfgman.WebAddr
			+ "phone/store/personalcenter.aspx?id=@id&sec=@sec";
	String ShopUrl = Cfgman.WebAddr + "phone/store/store.aspx?id=@id&sec=@sec";

	String npName, npPhoto, npUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web, container, false);
		// The @ViewInject fields stay null until injection runs, so it must come before initViews.
		ViewUtils.inject(this, view);
		initViews();
		return view;
	}

	private void initViews() {
		// Returns true for every editor action, so the IME never runs its own default handling,
		// even for actions other than search.
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// Loads the page URL stored in the tag by onPageFinished, not the typed text.
					mainWebView02.loadUrl((String) v.getTag());
					break;
				default:
					break;
				}
				return true;
			}
		});

		WebSettings adws = mainWebView02.getSettings();
		// 支持访问文件
		adws.setAllowFileAccess(true);
		// 启用支持JavaScript
		adws.setJavaScriptEnabled(true);
		adws.setUseWideViewPort(true); // adapt the page
		adws.setCacheMode(WebSettings.LOAD_DEFAULT);
		mainWebView02.setHorizontalScrollBarEnabled(false);
		mainWebView02.setWebChromeClient(new ChromeClient());
		// Returns true in both branches, so the WebView never navigates by itself. It either hands
		// the URL to processUrl or reloads it through loadUrl.
		mainWebView02.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!processUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The back and scan buttons are toggled from the same canGoBack check, so exactly
				// one of them is visible after each page.
				mBtnBack.setVisibility(mainWebView02.canGoBack() ? View.VISIBLE
						: View.INVISIBLE);
				mBtnScan.setVisibility(mainWebView02.canGoBack() ? View.INVISIBLE
						: View.VISIBLE);
				// Class and product pages get the search box and menu in place of the title.
				if (url.contains("/store/discountclass.aspx")
						|| url.contains("/store/product.aspx")) {
					txvTtitle.setVisibility(View.GONE);
					edtSearch.setVisibility(View.VISIBLE);
					btnMenu.setVisibility(View.VISIBLE);
					// The finished URL must equal the filled-in ClassUrl, ignoring case, to pick
					// ClassUrl. Any other URL, such as a product page or a class page with extra
					// query text, picks ProductUrl.
					edtSearch.setTag(replaceCustomParams((url
							.compareToIgnoreCase(replaceCustomParams(ClassUrl)) == 0) ? ClassUrl
							: ProductUrl));
				} else {
					txvTtitle.setVisibility(View.VISIBLE);
					edtSearch.setVisibility(View.GONE);
					btnMenu.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}
		});

		// The first page starts loading as soon as the views are set up.
		IndexUrl = replaceCustomParams(ShopUrl);
		mainWebView02.loadUrl(IndexUrl);
	}

	/**
	 * Replaces the @id and @sec placeholders in the url with the user's id and sec.
	 */
	private String replaceCustomParams(String url) {
		// A null template yields an empty string rather than a URL.
		if (url == null) {
			return "";
		} else {
			// String.replace swaps every literal occurrence of @id and @sec. It reads the current
			// user values from Cfgman on each call, so later loads pick up changed values.
			return url
					.replace("@id",
							Cfgman.Instance(getActivity()).userRealID)
					.replace("@sec",
							Cfgman.Instance(getActivity()).UserSec);
		}
	}

	/**
	 * Returns true when the URL was handled natively, and false to tell the caller to load it in
	 * the WebView.
	 */
	private boolean processUrl(String url) {
		boolean bResult = true;
		if (url.startsWith("tel:")) {
			// Takes the part after the first colon as the number, so "tel:12345" dials "12345".
			BoboUtility.PhoneCall(getActivity(), url.split(":")[1]);
		} else if (url.startsWith("tt://share?")) {
			// getQueryParameter decodes each value and gives null when a parameter is absent, so
			// missing fields reach DoShareProduct as null.
			Uri uri = Uri.parse(url);
			npName = uri.getQueryParameter("npname");
			npPhoto = uri.getQueryParameter("photo");
			npUrl = uri.getQueryParameter("url");
			DoShareProduct(npPhoto, npName, npUrl);
		} else if (url.startsWith("tt://otherinfo5?")) {
			Uri uri = Uri.parse(url);
			String uid = uri.getQueryParameter("uid");
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", uid);
			// Passes the uid under the key "uid" in the launch bundle.
			UiUtility.GoActivity(getActivity(), UserInfoActivity.class, mBundle);
		} else {
			bResult = false;
		}
		return bResult;
	}

	/**
	 * xUtils binds this method to the three buttons during ViewUtils.inject.
	 */
	@OnClick(value = { R.id.btnback, R.id.btnScan, R.id.btnMenu })
	protected void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btnback:
			// The back button is only visible when canGoBack was true at the last page finish.
			mainWebView02.goBack();
			break;
		case R.id.btnScan:
			UiUtility.GoActivity(getActivity(), CodeScanActivity.class, null);
			break;
		case R.id.btnMenu:
			ShowMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * Enables built-in zoom controls and hides the view, then waits
	 * ViewConfiguration.getZoomControlsTimeout() milliseconds before destroying it.
	 */
	private void destroyWebView() {
		if (mainWebView02 != null) {
			mainWebView02.getSettings().setBuiltInZoomControls(true);
			mainWebView02.setVisibility(View.GONE);
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			// the fragment is detached by the time the timer fires
			final Activity activity = getActivity();
			// The task cancels its own Timer when it runs, so the timer thread ends after this
			// single run.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					// The activity is captured before scheduling. If there was none, the WebView
					// is not destroyed.
					if (activity == null) {
						return;
					}
					// Timer tasks run on a background thread, and WebView methods must be called
					// on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainWebView02.destroy();
						}
					});
				}
			};
			timer.schedule(task, timeout);
		}
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy while getActivity() can still return the host activity.
		destroyWebView();
		super.onDestroy();
	}

	/**
	 * Drives the progress bar and the header title from WebView load events.
	 */
	class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (prgloadBar != null) {
				// Progress of 100 hides the bar. Any lower value shows it with that value.
				if (newProgress >= 100) {
					prgloadBar.setVisibility(View.GONE);
				} else {
					prgloadBar.setVisibility(View.VISIBLE);
					prgloadBar.setProgress(newProgress);
					prgloadBar.postInvalidate();
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Sets the title even in search mode, where it is hidden, so it is current when the
			// view switches back.
			txvTtitle.setText(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	/**
	 * show menu
	 */
	private void ShowMenu() {
		// The menu is placed top-right, with offsets of 10dp and 48dp converted to pixels for this
		// screen.
		final ScaleMenuDialog alertDialog = new ScaleMenuDialog(getActivity(),
				R.layout.scale_menu_web, R.style.AlertDialog);
		alertDialog.setWindowSize(DensityUtil.dip2px(getActivity(), 10),
				DensityUtil.dip2px(getActivity(), 48), Gravity.TOP
						| Gravity.RIGHT);
		alertDialog.show();
		// Each item loads a freshly filled-in template. Every click, including an unrecognised id,
		// dismisses the menu.
		View.OnClickListener MenuClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnIndex:
					mainWebView02.loadUrl(replaceCustomParams(ShopUrl));
					break;
				case R.id.btnProduct:
					mainWebView02.loadUrl(replaceCustomParams(ProductUrl));
					break;
				case R.id.btnClass:
					mainWebView02.loadUrl(replaceCustomParams(ClassUrl));
					break;
				case R.id.btnMyCenter:
					mainWebView02.loadUrl(replaceCustomParams(MyCenterUrl));
					break;
				default:
					break;
				}
				alertDialog.dismiss();
			}
		};
		View btnIndex = alertDialog.findViewById(R.id.btnIndex);
		btnIndex.setOnClickListener(MenuClickListener);
		View btnProduct = alertDialog.findViewById(R.id.btnProduct);
		btnProduct.setOnClickListener(MenuClickListener);

		View btnClass = alertDialog.findViewById(R.id.btnClass);
		btnClass.setOnClickListener(MenuClickListener);

		View btnMyCenter = alertDialog.findViewById(R.id.btnMyCenter);
		btnMyCenter.setOnClickListener(MenuClickListener);
	}


}

/*
 * Hosts a BoWebView that opens the URL passed in the intent extras. A top bar holds the title,
 * back and share, and a bottom toolbar holds back, forward and refresh/stop. The two nested
 * clients share activity state: the chrome client tracks progress, the title and bridge injection,
 * and the view client swaps the refresh/stop button and its Boolean tag. Both use jsInjected so
 * the bridge script loads once per page, and the action_from extra decides when injection happens.
 * Back can be handed to a page callback, and payment results are passed back into the page.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.ui.widget.BoWebView;
import com.obretro.ui.widget.ImageButtonPlus;
import com.obretro.ui.widget.web.BaseWebChromeClient;
import com.obretro.ui.widget.web.BaseWebViewClient;
import com.obretro.ui.widget.web.JsBridge;
import com.obretro.ui.widget.web.JsCallback;

import java.util.Timer;
import java.util.TimerTask;

public class CommonWebActivity extends BaseShareActivity implements View.OnClickListener {

    public final static String KEY_ACTION_URL = "action_url";
    public final static String KEY_ACTION_FROM = "action_from";

    /**
     * Values for the action_from extra: TYPE_DEFAULT injects the bridge script when a page
     * finishes, and TYPE_JS_BRIDGE injects it once progress passes 30.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_JS_BRIDGE = 1;
    private int actionFrom;

    private final String tag = "WebActivity";
    private String url;
    private BoWebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView shareView;
    private ImageButtonPlus refreshButton;
    //加入底部工具条
    private LinearLayout toolBar;
    /**
     * True once the bridge script has been loaded for the current page. It is cleared on page
     * start in default mode, or at low progress in bridge mode.
     */
    private boolean jsInjected;
    private CommonWebChromeClient chromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // getExtras() must be non-null here; a missing action_from falls back to TYPE_DEFAULT.
        actionFrom = (getIntent().getExtras().getInt(KEY_ACTION_FROM, TYPE_DEFAULT));
        url = getIntent().getExtras().getString(KEY_ACTION_URL);
        // webView is bound in initViews. chromeClient is kept in a field because the view client
        // and onActivityResult reuse it, for getInjectJs and handleActivityResult.
        chromeClient = new CommonWebChromeClient(this, JsBridge.BO_JS_BRIDGE, JsBridge.class);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new CommonWebViewClient(getContext()));
        loadInitialUrl();
    }


    private void loadInitialUrl() {
        // Nothing is loaded when the url extra is missing.
        if (url != null) {
            setUrl(url);
            webView.loadUrl(url);
        }
    }

    private void setUrl(String url) {
        this.url = url;
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        Button topBackButton = (Button) findViewById(R.id.mBoboHairWebTopBack);
        toolBar = (LinearLayout) findViewById(R.id.mBottomToolBar);
        shareView = (TextView) findViewById(R.id.mBoboHairWebTopShare);
        webView = (BoWebView) findViewById(R.id.mBoboHairWebView);
        progressBar = (ProgressBar) findViewById(R.id.mBoboHairWebPrg);
        titleView = (TextView) findViewById(R.id.mBoboHairWebTitle);
        refreshButton = (ImageButtonPlus) findViewById(R.id.mBoboHairWebRef);
        ImageButtonPlus goButton = (ImageButtonPlus) findViewById(R.id.mBoboHairWebGo);
        ImageButtonPlus backButton = (ImageButtonPlus) findViewById(R.id.mBoboHairWebBack);
        ImageButtonPlus shareButton = (ImageButtonPlus) findViewById(R.id.mBoboHairWebShare);
        refreshButton.setOnClickListener(this);
        topBackButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //  头部 返回
            case R.id.mBoboHairWebTopBack:
                handleBack();
                break;
            //  头部 分享  底部 分享
            case R.id.mBoboHairWebTopShare:
            case R.id.mBoboHairWebShare:
                shareWebPage(titleView.getText().toString(), webView, webView.getUrl());
                break;
            //  底部 后退
            case R.id.mBoboHairWebBack:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            //  底部 前进
            case R.id.mBoboHairWebGo:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            //  底部 刷新和停止
            case R.id.mBoboHairWebRef:
                // The tag is true after onPageFinished and false after onPageStarted. So the same
                // button reloads the current URL when idle and stops loading while a page loads.
                if ((Boolean) refreshButton.getTag()) {
                    webView.loadUrl(webView.getUrl());
                } else {
                    webView.stopLoading();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Three paths. A URL containing weisalon finishes the activity when it equals the start URL or
     * the start URL with m appended (start a, current am); otherwise it steps back. Any other
     * non-empty URL is handed to a registered page callback. With no callback or no URL, the
     * WebView goes back or the activity closes.
     */
    private void handleBack() {

        String currentUrl = webView.getUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.contains("weisalon")) {
                if (currentUrl.equals(url) || currentUrl.equals(url + "m")) {
                    finish();
                } else {
                    goBackOrFinish();
                }
            } else {
                // When a page has registered a callback in JsBridge, back is delegated by calling
                // it with 1; the activity neither navigates nor finishes here.
                if (JsBridge.mBJsCallback != null) {
                    try {
                        JsBridge.mBJsCallback.apply(new Object[]{1});
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                } else {
                    goBackOrFinish();
                }
            }
        } else {
            goBackOrFinish();
        }


    }

    /**
     * Steps back in the WebView history when possible; on the first page it closes the activity.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * These setters and getters take View visibility constants such as View.GONE and act on the
     * top share label and the bottom toolbar.
     */
    public void setShareVisibility(int visibility) {
        shareView.setVisibility(visibility);
    }

    public int getShareVisibility() {
        return shareView.getVisibility();
    }


    public void setToolBarVisibility(int visibility) {
        toolBar.setVisibility(visibility);
    }

    public int getToolBarVisibility() {
        return toolBar.getVisibility();
    }

    /**
     * Turns on built-in zoom controls and hides the view, then destroys it only after
     * ViewConfiguration's zoom-controls timeout. The Timer runs its task on its own thread, so the
     * destroy call is posted back with runOnUiThread; cancelling the timer inside the task ends
     * that thread after its single run.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.destroy();
                        }
                    });
                }
            };
            timer.schedule(task, timeout);
        }
    }

    @Override
    protected void onDestroy() {
        // Release starts before super.onDestroy; the actual destroy happens later, when the timer
        // fires.
        releaseWebView();
        super.onDestroy();
    }


    private class CommonWebChromeClient extends BaseWebChromeClient {

        public CommonWebChromeClient(Activity client, String interfaceName, Class jsInterfaceClazz) {
            super(client, interfaceName, jsInterfaceClazz);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.i(tag, "newProgress  " + newProgress);
            // In bridge mode, progress at or below 30 marks a fresh load and clears the flag, and
            // the first report above 30 injects the script once. For example, 10 clears it, 45
            // injects it, and 80 and 100 do nothing more.
            if (actionFrom == TYPE_JS_BRIDGE) {
                if (newProgress <= 30) {
                    jsInjected = false;
                } else if (!jsInjected) {
                    view.loadUrl(getInjectJs());
                    jsInjected = true;
                    Log.i(tag, " inject js interface completely on progress " + newProgress);
                }
            }

            if (progressBar != null) {
                // The bar hides at 100 and shows the current value for anything lower.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title shown here is also the title passed to sharing.
            titleView.setText(title);
            super.onReceivedTitle(view, title);
        }
    }

    private class CommonWebViewClient extends BaseWebViewClient {

        public CommonWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(tag, "onPageFinished");
            // Default mode injects after the page finishes, at most once until onPageStarted
            // clears the flag.
            if (actionFrom == TYPE_DEFAULT && !jsInjected) {
                view.loadUrl(chromeClient.getInjectJs());
                jsInjected = true;
                Log.i(tag, " inject js interface completely on onPageFinished ");
            }
            refreshButton.setImageResource(R.drawable.group_refresh_icon);
            // This is the Boolean tag the refresh button reads; true means no load is in progress.
            refreshButton.setTag(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(tag, "onPageStarted");
            // Default mode clears the flag on each new page, so onPageFinished injects again.
            if (actionFrom == TYPE_DEFAULT) {
                jsInjected = false;
            }
            refreshButton.setImageResource(R.drawable.group_stop_icon);
            refreshButton.setTag(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the chrome client first, whatever the request code.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == BasePayActivity.REQUEST_PAY) {  //  支付结果回调
            // For payment requests, data must be non-null. Only the exact string success maps to
            // code 1; anything else, including a missing extra, maps to -1, and the raw result
            // string is passed on to the page.
            String result = data.getStringExtra("pay_result");
            if ("success".equals(result)) {
                JsBridge.nativeCallBack(webView, 1, result);
            } else {
                JsBridge.nativeCallBack(webView, -1, result);
            }
        }
    }


}

/*
 * A web view built on the Youzan SDK browser. Every constructor applies the same settings:
 * JavaScript, DOM storage, loading without cache, zoom, and a user agent with the app version
 * appended. It answers the SDK's auth event in one of two ways: for a logged-in user it fetches a
 * token from the app server and passes it to sync, and otherwise it starts LoginActivity for a
 * result with REQUEST_LOGIN. Downloads go to an outside app through ACTION_VIEW, and long-pressing
 * an image adds a save-picture item to the context menu.
 */
package com.obretro.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.user.login.LoginActivity;
import com.obretro.network.ApiClient;
import com.youzan.sdk.YouzanToken;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;

import org.json.JSONObject;
import com.obretro.utility.UiUtility;

public class BoWebView extends YouzanBrowser implements View.OnCreateContextMenuListener, DownloadListener {

    /**
     * Request code the hosting Activity receives in onActivityResult after the login screen. 0x10
     * is 16.
     */
    public static final int REQUEST_LOGIN = 0x10;

    public BoWebView(Context context) {
        super(context);
        initSettings();
    }

    public BoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        // Appends "; BoBoAndroid/" and the app version to the platform's default user agent
        // string.
        settings.setUserAgentString(settings.getUserAgentString() + "; BoBoAndroid/" + UiUtility.GetAppVersion(getContext()));
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true); // 开启dom storage API，支持HTML5离线
        // LOAD_NO_CACHE makes every page load go to the network rather than the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");
        setHorizontalScrollBarEnabled(false);

        // createInstance must come before getInstance, which throws IllegalStateException if no
        // instance exists yet.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();
        // Session cookies, which have no expiry, are cleared each time one of these views is
        // created.
        CookieManager.getInstance().removeSessionCookie();

        // 下载文件监听器
        setDownloadListener(this);
        setOnCreateContextMenuListener(this);

        subscribeAuth();
    }


    private void subscribeAuth() {
        subscribe(new AbsAuthEvent() {
            @Override
            public void call(View view, boolean isNeedLogin) {
                if (isNeedLogin) {
                    if (AppConfig.getInstance().isLoggedIn()) {
                        getToken();
                    } else {
                        // getContext() must be an Activity here, both for this cast and for the
                        // login result to come back to it.
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        ((Activity) getContext()).startActivityForResult(intent, REQUEST_LOGIN);
                    }
                }
            }
        });
    }

    private void getToken() {
        // Posts the user id as a form body. Only onResponse acts on the reply, and onComplete does
        // nothing.
        ApiClient.getInstance().post("/api/config/youzanLogin", "uid=" + AppConfig.getInstance().uid, new ApiClient.ApiCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onResponse(JSONObject data, int ret, String msg) throws Exception {
                // ret == 1 means success. The token is built from info.data in the response JSON,
                // and other ret values leave the page without a token.
                if (ret == 1) {
                    final YouzanToken token = new YouzanToken(data.getJSONObject("info").getJSONObject("data"));
                    // Passes the token to the SDK browser so the page can continue as the
                    // logged-in user.
                    sync(token);
                }
            }
        });
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 交给外部应用下载，而非WebView
        Uri uri = Uri.parse(url);
        // Hands the URL to whichever app handles ACTION_VIEW. If none does, the download is
        // not started.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can view this link.
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // v is this view, since it registered itself as the context-menu listener.
        final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
        if (null == result) {
            return;
        }

        switch (result.getType()) {
            // Only image hits get a menu item. Links, text and other hit types produce no menu.
            case WebView.HitTestResult.IMAGE_TYPE: {
                // 长按单选，保存图片
                menu.add(0, 1, 0, getResources().getString(R.string.com_save_picture))
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                return false;
                            }
                        });
            }
            break;

            default:
                break;
        }
    }
}

package com.obretro.ui.widget.web;

import android.webkit.WebView;

/**
 * The calls that the app's pages make as window.BoJsBridge.method(...), and the ones the app makes
 * back. Each public static method taking a WebView first is offered to the page by
 * BaseWebChromeClient.
 */
public class JsBridge {

    public static final String BO_JS_BRIDGE = "BoJsBridge";

    /**
     * The page's handler for the back key, set by setBackCallback; it gets 1 when back is pressed.
     */
    public static JsCallback mBJsCallback;

    public static void setBackCallback(WebView webView, JsCallback callback) {
        mBJsCallback = callback;
    }

    /**
     * Reports the outcome of a share or a payment to the page's nativeCallBack(code, result).
     */
    public static void nativeCallBack(WebView webView, int code, String result) {
        webView.loadUrl("javascript:window.nativeCallBack && nativeCallBack(" + code + ","
                + org.json.JSONObject.quote(result == null ? "" : result) + ");");
    }

    public static void nativeCallBack(WebView webView, int code) {
        nativeCallBack(webView, code, "");
    }
}

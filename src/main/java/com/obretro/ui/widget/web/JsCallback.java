/*
 * Calls back a JavaScript function that a page passed in, by running script on the page that
 * registered it. Only a weak reference to the WebView is kept, so a pending callback does not keep
 * a closed page alive; apply then throws JsCallbackException instead.
 */
package com.obretro.ui.widget.web;

import android.webkit.WebView;

import org.json.JSONArray;

import java.lang.ref.WeakReference;

/**
 * A JavaScript function that a page passed to a bridge method. apply calls it on the page with the
 * given arguments, once.
 */
public class JsCallback {

    private final WeakReference<WebView> webViewRef;
    private final String interfaceName;
    private final String id;

    public JsCallback(WebView webView, String interfaceName, String id) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.interfaceName = interfaceName;
        this.id = id;
    }

    public void apply(Object... args) throws JsCallbackException {
        WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the page of callback " + id + " is gone");
        }
        JSONArray values = new JSONArray();
        for (Object arg : args) {
            values.put(arg);
        }
        // With interfaceName "BoJsBridge", id "7" and args (1, "ok"), this loads
        // javascript:BoJsBridge.__callback('7',[1,"ok"]); the JSONArray text supplies the quoting
        // of the arguments.
        webView.loadUrl("javascript:" + interfaceName + ".__callback('" + id + "'," + values + ");");
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}

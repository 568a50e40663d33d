package com.obretro.ui.widget.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;

/**
 * A page's call through the injected bridge reaches JsBridge, and a function it passed is called
 * back on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebChromeClientTest {

    @Test
    public void pageRegistersBackHandlerAndIsCalledBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebChromeClient client = new BaseWebChromeClient(activity, JsBridge.BO_JS_BRIDGE, JsBridge.class) {
        };
        WebView webView = new WebView(activity);
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object noop = Proxy.newProxyInstance(receiver.getClassLoader(), new Class[]{receiver},
                (proxy, method, args) -> null);
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(noop);

        assertTrue(client.onJsPrompt(webView, "http://page",
                "{\"method\":\"setBackCallback\",\"types\":[\"function\"],\"args\":[\"cb0\"]}", "", result));
        JsBridge.mBJsCallback.apply(new Object[]{1});

        assertEquals("javascript:BoJsBridge.__callback('cb0',[1]);", Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}

/*
 * Runs a prompt-based bridge between page scripts and Java. The constructor collects the bridge
 * class's public static methods that take a WebView first and builds a script with one JS function
 * per name; the caller must load getInjectJs into the page. Each JS call packs its arguments into
 * JSON and calls prompt, which lands in onJsPrompt. That method finds a match by name and argument
 * count, converts the arguments, invokes it and answers with {result} or {error}, which the script
 * returns or throws.
 */
package com.obretro.ui.widget.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Offers the public static methods of a bridge class to the page as window[interfaceName]. The
 * script from getInjectJs defines one function per method; a call reaches onJsPrompt as JSON
 * {method, types, args}, runs the method with the WebView first and returns its result. A function
 * argument arrives as a JsCallback. It also serves the page's file inputs through
 * handleActivityResult.
 */
public abstract class BaseWebChromeClient extends WebChromeClient {

    /**
     * Request code that the activity must hand, with its result, to handleActivityResult.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x21;

    private final Activity activity;
    private final String interfaceName;
    private final Class<?> jsInterfaceClazz;
    private final String injectJs;
    /**
     * Callback of the file input that is waiting for a chooser result; null when none is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public BaseWebChromeClient(Activity activity, String interfaceName, Class jsInterfaceClazz) {
        this.activity = activity;
        this.interfaceName = interfaceName;
        this.jsInterfaceClazz = jsInterfaceClazz;
        // The script returns early if window[interfaceName] already exists, so a second injection
        // keeps the first functions and any pending callbacks. A JS function among the arguments
        // is stored under an id such as "cb0" and sent as that id; __callback runs it once and
        // deletes it.
        StringBuilder js = new StringBuilder("javascript:(function(){if(window.").append(interfaceName)
                .append(")return;var cbs={},seq=0;function call(m,args){var a=[],t=[];")
                .append("for(var i=0;i<args.length;i++){var v=args[i];if(typeof v==='function'){var id='cb'+(seq++);cbs[id]=v;t.push('function');a.push(id);}else{t.push(typeof v);a.push(v);}}")
                .append("var r=prompt(JSON.stringify({method:m,types:t,args:a}));if(!r)return undefined;var o=JSON.parse(r);if('error' in o)throw new Error(o.error);return o.result;}")
                .append("window.").append(interfaceName).append("={__callback:function(id,args){var f=cbs[id];delete cbs[id];if(f)f.apply(null,args);}");
        // Overloads share one JS function, since only the first method of each name is added.
        Set<String> names = new LinkedHashSet<String>();
        for (Method method : jsInterfaceClazz.getMethods()) {
            if (isBridgeMethod(method) && names.add(method.getName())) {
                js.append(",").append(method.getName()).append(":function(){return call('")
                        .append(method.getName()).append("',arguments);}");
            }
        }
        injectJs = js.append("};})();").toString();
    }

    private static boolean isBridgeMethod(Method method) {
        Class<?>[] types = method.getParameterTypes();
        // Only static methods whose first parameter is a WebView count; the page never supplies
        // that argument.
        return Modifier.isStatic(method.getModifiers()) && types.length > 0 && types[0] == WebView.class;
    }

    public String getInjectJs() {
        return injectJs;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call = null;
        try {
            call = new JSONObject(message);
            String name = call.getString("method");
            JSONArray types = call.getJSONArray("types");
            JSONArray args = call.getJSONArray("args");
            for (Method method : jsInterfaceClazz.getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // The first method in getMethods order with this name and one more parameter than
                // there are args is used: a page call foo("a", 3) matches static foo(WebView,
                // String, int).
                if (!isBridgeMethod(method) || !method.getName().equals(name) || params.length != args.length() + 1) {
                    continue;
                }
                Object[] values = new Object[params.length];
                values[0] = view;
                for (int i = 0; i < args.length(); i++) {
                    values[i + 1] = convert(view, params[i + 1], types.getString(i), args, i);
                }
                Object value = method.invoke(null, values);
                // A null return is sent as JSON null, so the page sees null rather than undefined.
                result.confirm(new JSONObject().put("result", value == null ? JSONObject.NULL : value).toString());
                return true;
            }
            // With no matching method, the empty answer makes the script return undefined.
            result.confirm("");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A prompt of the page itself, not a bridge call, gets the default dialog.
            if (call == null || !call.has("method")) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            // Any failure inside a bridge call, whether in conversion or thrown by the method, is
            // thrown in the page as an Error with this text.
            result.confirm("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
            return true;
        }
    }

    private Object convert(WebView view, Class<?> type, String jsType, JSONArray args, int i) throws Exception {
        // A function argument becomes a JsCallback that carries the view, the bridge name and the
        // stored id.
        if ("function".equals(jsType)) {
            return new JsCallback(view, interfaceName, args.getString(i));
        }
        // JSON null gives null for every type; for a primitive parameter, invoke then throws and
        // the page gets an error.
        if (args.isNull(i)) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return args.getInt(i);
        }
        if (type == long.class || type == Long.class) {
            return args.getLong(i);
        }
        if (type == double.class || type == Double.class) {
            return args.getDouble(i);
        }
        if (type == boolean.class || type == Boolean.class) {
            return args.getBoolean(i);
        }
        if (type == JSONObject.class) {
            return args.getJSONObject(i);
        }
        // Any other parameter type is given the argument as a string.
        return args.getString(i);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // A chooser that is still open is answered with null first, so its input is released
        // before the new one replaces it.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        // The result comes back only through handleActivityResult, which the activity must call
        // from its onActivityResult.
        activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        return true;
    }

    /**
     * Hands the file that the chooser returned (or none) to the page's file input.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            // parseResult gives null when the chooser was cancelled, which clears the input; the
            // callback is then dropped so it is answered only once.
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }
}

/*
 * Bridges page JavaScript to native handlers by intercepting prompt() calls. onJsPrompt passes the
 * message to parsePromptMessage. That method first tries to decode a JsMethod for the main
 * dispatcher, then falls back to a compat form for the second dispatcher. The prompt is confirmed
 * only when a dispatcher returns true. Both dispatchers are taken from the web view's bridge
 * manager at construction.
 */
package com.youzan.fringe;

import app.bridge.handler.JsBridgeHandler;
import lib.fringe.core.entrance.JsEntrance;
import lib.fringe.core.parser.JsMethodParser;
import app.common.util.StringUtils2;

import android.text.TextUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import com.google.gson.JsonSyntaxException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.fringe.internal.JsMethodModel;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.x5web.YZBaseWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseChromeClient extends WebChromeClient {
    public static final String TAG = "BaseChromeClient";
    public JsBridgeHandler<JsMethod> mDispatcher;
    public JsBridgeHandler<JsMethodCompat> mDispatcherCompat;
    public List<JsEntrance> mEntrances;
    public boolean mIsJsInjected = false;
    public JsMethodParser mJsMethodParser;
    public String mLastUrl;

    public BaseChromeClient(WebView webView) {
        // The cast throws ClassCastException if the web view is not a YZBaseWebView.
        this.mDispatcher = ((YZBaseWebView) webView).getJsBridgeManager().method;
        this.mDispatcherCompat = ((YZBaseWebView) webView).getJsBridgeManager().compatMethod;
        this.mEntrances = new ArrayList<>();
        this.mJsMethodParser = new JsMethodParser();
    }

    private void injectJs(WebView webView) {
        this.mIsJsInjected = true;
        this.mLastUrl = webView.getUrl();
        // Scripts load in the order addEntrance registered them.
        Iterator iterator = this.mEntrances.iterator();
        while (true) {
            if (!iterator.hasNext())
                return;
            JsEntrance entrance = (JsEntrance) iterator.next();
            String script = entrance.getScript();
            webView.loadUrl(script);
            // GrowingIO tracking hook for WebView.loadUrl
            if (!VdsAgent.isRightClass(
                    "android/webkit/WebView",
                    "loadUrl",
                    "(Ljava/lang/String;)V",
                    "android/webkit/WebView"))
                continue;
            // When the check passes, the same script is also given to VdsAgent.loadUrl, after the
            // plain loadUrl call above.
            VdsAgent.loadUrl(webView, script);
        }
    }

    private boolean parsePromptMessage(String message) {
        JsMethod method = null;
        JsMethodModel model = this.mJsMethodParser.parse(message);
        if (model != null) {
            try {
                // Only the first argument string is decoded. Malformed JSON throws
                // JsonSyntaxException, and a method with an empty name is dropped too. Both cases
                // fall through to the compat path.
                method = this.mJsMethodParser.gson.fromJson(model.args.get(0), JsMethod.class);
                if (method != null)
                    if (TextUtils.isEmpty(method.name))
                        method = null;
            } catch (JsonSyntaxException e) {
                method = null;
            }
        }
        if (method != null) {
            StringBuilder methodLog = StringUtils2.builder("Dispatching method ");
            String name = method.getName();
            methodLog.append(name).toString();
            // The dispatcher's return value decides whether onJsPrompt confirms the prompt.
            return this.mDispatcher.dispatch(method);
        }
        // The message is parsed again. The compat form keeps the parsed method name and the raw
        // first argument string without decoding it.
        JsMethodModel compatModel = this.mJsMethodParser.parse(message);
        JsMethodCompat compat = null;
        if (compatModel != null) {
            compat = new JsMethodCompat(compatModel.method, compatModel.args.get(0));
        }
        if (compat != null) {
            StringBuilder compatLog = StringUtils2.builder("Dispatching compat method ");
            String name = compat.getName();
            compatLog.append(name).toString();
            return this.mDispatcherCompat.dispatch(compat);
        }
        // Reached only when parsing gave no model. Returning false makes onJsPrompt fall back to
        // the default prompt handling.
        return false;
    }

    public void addEntrance(JsEntrance entrance) {
        this.mEntrances.add(entrance);
    }

    public JsBridgeHandler<JsMethod> getDispatcher() {
        return this.mDispatcher;
    }

    @Deprecated
    public JsBridgeHandler<JsMethodCompat> getDispatcherCompat() {
        return this.mDispatcherCompat;
    }

    @Override
    public boolean onJsPrompt(WebView webView,
                              String url,
                              String message,
                              String defaultValue,
                              JsPromptResult result) {
        // Confirming resolves the page's prompt() call, and returning true tells the web view the
        // prompt was handled.
        if (parsePromptMessage(message)) {
            result.confirm();
            return true;
        }
        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);

    }
}

package cn.alletia.nga.plugin.tit.core;

import android.webkit.JavascriptInterface;

import cn.alletia.nga.plugin.tit.core.ngJsBridge.JsCallDispatcher;

/**
 * Exposed to the page as AD_SDK: AD_SDK.call(message) takes the same messages as the prompt.
 */
final class JsInterface {
    private final BridgeWebView webView;

    JsInterface(BridgeWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String call(String message) {
        return JsCallDispatcher.dispatch(webView.bridge, webView, message);
    }
}

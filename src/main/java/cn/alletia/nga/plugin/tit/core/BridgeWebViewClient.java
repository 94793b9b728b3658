/*
 * Decides what happens when an ad page navigates or loads resources. Phone, map, mail and SMS
 * links start system activities, and file and bridge-page URLs are loaded through the bridge.
 * Because shouldOverrideUrlLoading returns true in every case, the web view never follows a link
 * by itself. Page start and finish update the bridge's current URL, error count, history and load
 * time, and signal native readiness to the page script. SSL errors cancel the load, and image API
 * URLs can be answered from a local resource.
 */
package cn.alletia.nga.plugin.tit.core;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.common.managers.status.AppStatus;

/**
 * Web view client for bridge
 *
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Shared with AssetWebViewClient, which reads assets through it.
     */
    protected WebBridge bridge;

    public BridgeWebViewClient(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Each intent adds FLAG_ACTIVITY_NEW_TASK because the bridge context need not be an
        // activity; a missing handler app is ignored.
        if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }

        else if (url.startsWith("geo:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }

        else if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }

        else if (url.startsWith("sms:")) {
            try {

                // Get address
                String address = null;
                String body = "";
                // Example: sms:12345?body=hi gives address 12345 and body hi; without '?', the
                // whole rest is the address and the body stays empty.
                int parmIndex = url.indexOf('?');
                if (parmIndex == -1) {
                    address = url.substring(4);
                } else {
                    address = url.substring(4, parmIndex);

                    // If body, then set sms body
                    Uri uri = Uri.parse(url);
                    String query = uri.getQuery();
                    if (query != null) {
                        // The body is taken only when it is the first query parameter.
                        if (query.startsWith("body=")) {
                            body = query.substring(5);
                        }
                    }
                }

                Uri uri = Uri.parse("smsto:" + address);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", body);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }

        else if (url.startsWith("file://") || WebBridge.isBridgeUrl(url)) {
            // Loaded through the bridge so that the load start time is recorded; any other URL is
            // dropped, since true is returned below.
            bridge.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        bridge.currentUrl = url;
        WebBridge.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        bridge.errorCount++;
        // Fires the page's native-ready event, or sets a global _nativeReady flag in the catch if
        // the bridge script is absent; about:blank is skipped.
        if (url != null && !"about:blank".equals(url) && view != null) {
            view.loadUrl("javascript:try{ bridge.require('bridge/channel').onNativeReady.fire();}catch(e){_nativeReady = true;}");
        }

        WebBridge.onPageLoaded();

        // Turns the start time recorded by loadUrl into elapsed milliseconds.
        bridge.recordLoadTime();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        bridge.errorCount++;

        WebBridge.resetState();

        WebBridge.notifyError();
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url0, boolean isReload) {
        // Pushes only when the URL differs from the top, so repeats do not stack: [a] plus a stays
        // [a], and [a] plus b becomes [a, b].
        String priorUrl = bridge.history.size() > 0 ? bridge.history.peek() : "";
        if (!priorUrl.equals(url0)) {
            bridge.history.push(url0);
        }
        WebBridge.onPageLoaded();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Aborts the load on any certificate error instead of proceeding.
        handler.cancel();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse appCacheResource = null;

        // Only URLs containing this API path are intercepted; all others return null and load
        // normally.
        boolean isImageUrl = !TextUtils.isEmpty(url) && url.contains("9game.cn/api/");

        if (isImageUrl) {

            Uri uri = Uri.parse(url);
            String path = uri.getLastPathSegment();

            if(path != null) {
                // Takes the text after the first '=' in the last path segment, so img=x.png yields
                // x.png; a segment with no '=' or ending in '=' is left to the network.
                int indexOfEq = path.indexOf("=");
                if (indexOfEq != -1 && indexOfEq != path.length() - 1) {
                    String imageUrl = path.substring(indexOfEq + 1);
                    appCacheResource = AppStatus.AppInfo.createWebResource(bridge.getContext(), imageUrl);
                }
            }

        }

        return appCacheResource;
    }
}

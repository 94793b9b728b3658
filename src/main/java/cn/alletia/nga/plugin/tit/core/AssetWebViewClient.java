/*
 * Serves files bundled in the app's assets when their URLs carry a query or fragment: it strips
 * that part and opens the asset stream directly. URLs with neither '?' nor '#' go to the
 * superclass's interception, and any other URL with those characters gets null, which leaves the
 * load to the web view.
 */
package cn.alletia.nga.plugin.tit.core;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Client that serves asset files for URLs carrying a query or fragment.
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class AssetWebViewClient extends BridgeWebViewClient {

    public AssetWebViewClient(WebBridge bridge) {
        super(bridge);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;
        if (url.contains("?") || url.contains("#")) {
            response = loadAsset(url);
        } else {
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    /**
     * Returns null unless the URL lies under the asset prefix and the file opens.
     */
    private WebResourceResponse loadAsset(String url) {
        WebResourceResponse response = null;
        String assetPath = "file:///android_asset/";

        if (url.startsWith(assetPath)) {
            InputStream stream;
            String path = url.replaceFirst(assetPath, "");

            if (path.contains("?")) {
                path = path.split("\\?")[0];
            } else if (path.contains("#")) {
                path = path.split("#")[0];
            }
            // Only .html files get a MIME type; every other file passes null.
            String mimeType = path.endsWith(".html") ? "text/html" : null;

            try {
                // Uri.getPath decodes percent-escapes in the relative path; the open stream is
                // handed to the response for the web view to read.
                stream = bridge.getAssets().open(Uri.parse(path).getPath(),
                        AssetManager.ACCESS_STREAMING);
                response = new WebResourceResponse(mimeType, "UTF-8", stream);
            } catch (IOException e) {
                // Do nothing
            }
        }
        return response;
    }
}

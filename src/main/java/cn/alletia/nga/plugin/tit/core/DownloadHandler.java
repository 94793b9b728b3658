/*
 * Hands a download that a web page starts to another app: it builds an ACTION_VIEW intent for the
 * URL and starts it from the bridge's context. The other download arguments go unused.
 */
package cn.alletia.nga.plugin.tit.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import cn.alletia.nga.common.util.Logger;

/**
 * A download that the page starts is handed to the system to download.
 */
final class DownloadHandler implements DownloadListener {
    private final WebBridge bridge;

    DownloadHandler(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed when the bridge's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bridge.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no app takes the URL, the download is only logged and dropped.
            Logger.e("download", e.getMessage());
        }
    }
}

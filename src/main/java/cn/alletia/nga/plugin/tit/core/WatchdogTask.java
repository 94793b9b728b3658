/*
 * A timer task that, when run, posts a stopLoading() of the bridge's current web view to the UI
 * thread, since WebView calls must run there and a timer runs on its own thread.
 */
package cn.alletia.nga.plugin.tit.core;

import android.webkit.WebView;

import cn.alletia.nga.library.thread.TaskExecutor;

import java.util.TimerTask;

/**
 * Stops a page load that has taken too long.
 */
final class WatchdogTask extends TimerTask {
    private final WebBridge bridge;

    WatchdogTask(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = bridge.getWebView();
                if (webView != null) {
                    webView.stopLoading();
                }
            }
        });
    }
}

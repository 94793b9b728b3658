package cn.alletia.nga.plugin.tit.core;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch gives the ad's web view the focus, so that its fields take input.
 */
final class TouchListener implements View.OnTouchListener {
    private final BridgeWebView webView;

    TouchListener(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !webView.hasFocus()) {
            webView.requestFocus();
        }
        return false;
    }
}

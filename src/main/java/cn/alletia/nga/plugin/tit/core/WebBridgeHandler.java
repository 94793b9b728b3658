/*
 * Receives progress messages on the thread whose Looper it was created with and passes each new
 * value to the bridge's ProgressTracker.
 */
package cn.alletia.nga.plugin.tit.core;

import android.os.Handler;
import android.os.Message;

final class WebBridgeHandler extends Handler {

    private WebBridge bridge;

    WebBridgeHandler(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 0 carries an Integer progress in obj; other codes are ignored, and nothing happens
        // while no tracker is set.
        switch (msg.what) {
            // 进度更新
            case 0:
                int newProgress = (Integer) msg.obj;
                if (bridge.progressTracker != null) {
                    bridge.progressTracker.setProgress(newProgress);
                }
        }

    }

}

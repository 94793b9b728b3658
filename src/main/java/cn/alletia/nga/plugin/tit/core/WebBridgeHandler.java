package cn.alletia.nga.plugin.tit.core;

import android.os.Handler;
import android.os.Message;

final class WebBridgeHandler extends Handler {

    private WebBridge mThis;

    WebBridgeHandler(WebBridge bridge) {
        this.mThis = bridge;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 进度更新
            case 0:
                int newProgress = (Integer) msg.obj;
                if (mThis.progressTracker != null) {
                    mThis.progressTracker.setProgress(newProgress);
                }
        }

    }

}

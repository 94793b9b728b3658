package cn.alletia.nga.plugin.tit.core.channel;

import android.webkit.WebView;

import cn.alletia.nga.plugin.tit.core.ngJsBridge.JsCallDispatcher;

import org.json.JSONObject;

/**
 * Serves the page's gap: calls with JsCallDispatcher: a sync call gets its answer at once, the
 * answer to any other goes to the page's queue, which it reads with gap_poll:.
 */
public final class ChannelHelper {
    private final BridgeCallback callback;
    private boolean active = false;

    public ChannelHelper(WebView webView, BridgeCallback callback) {
        this.callback = callback;
    }

    public void init() {
        active = true;
    }

    public String exec(String service, String action, String callbackId, String args, boolean isSync) {
        String answer;
        if (!active) {
            answer = JsCallDispatcher.error("channel closed");
        } else if (!JsCallDispatcher.SERVICE.equals(service)) {
            answer = JsCallDispatcher.error("unknown service " + service);
        } else {
            answer = JsCallDispatcher.handle(callback, action, args);
        }
        if (isSync) {
            return answer;
        }
        try {
            callback.onNavigate(new JSONObject().put("callbackId", callbackId).put("result", answer).toString());
        } catch (Exception e) {
            return JsCallDispatcher.error(e.getMessage());
        }
        return "";
    }

    public void destroy() {
        active = false;
    }
}

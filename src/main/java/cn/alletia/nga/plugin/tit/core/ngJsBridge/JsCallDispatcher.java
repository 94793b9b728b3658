package cn.alletia.nga.plugin.tit.core.ngJsBridge;

import android.webkit.WebView;

import cn.alletia.nga.plugin.tit.core.WebBridge;
import cn.alletia.nga.plugin.tit.core.channel.BridgeCallback;
import cn.alletia.nga.plugin.tit.event.BridgeEvent;

import org.json.JSONObject;

/**
 * The calls that an ad page makes to native code. A message is
 * {"clz":"NGA","action":...,"args":{...}}; the answer is JSON text with "code" 0 on success.
 * Actions: "event" (args.type one of BridgeEvent.Type, with the event's data, such as errorCode
 * and msg for AdLoadFail) and "videoAdData".
 */
public final class JsCallDispatcher {
    public static final String SERVICE = "NGA";

    private JsCallDispatcher() {
    }

    public static String dispatch(WebBridge bridge, WebView webView, String message) {
        try {
            JSONObject call = new JSONObject(message);
            return handle(bridge, call.optString("action"), call.optString("args", "{}"));
        } catch (Exception e) {
            return error("bad message: " + e.getMessage());
        }
    }

    public static String handle(BridgeCallback bridge, String action, String args) {
        try {
            JSONObject params = args == null || args.length() == 0 ? new JSONObject() : new JSONObject(args);
            JSONObject answer = new JSONObject().put("code", 0);
            if ("event".equals(action)) {
                bridge.dispatchEvent(new BridgeEvent(BridgeEvent.Type.valueOf(params.getString("type")), params));
            } else if ("videoAdData".equals(action)) {
                answer.put("data", JSBridgeProvider.videoAdData == null ? JSONObject.NULL
                        : new JSONObject(JSBridgeProvider.videoAdData));
            } else {
                return error("unknown action " + action);
            }
            return answer.toString();
        } catch (Exception e) {
            return error(e.getMessage());
        }
    }

    public static String error(String msg) {
        return "{\"code\":-1,\"msg\":" + JSONObject.quote(String.valueOf(msg)) + "}";
    }
}

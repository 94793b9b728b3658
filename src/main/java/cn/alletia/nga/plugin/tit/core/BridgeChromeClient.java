/*
 * Runs the page-to-native call channel on top of JavaScript prompt(): the prompt's default value
 * selects a command, the message carries the payload, and the confirm text is the answer. Commands
 * run service actions on the bridge's channel, drain queued navigation data, mark the page ready,
 * reload a page a bounded number of times, or go to JsCallDispatcher. Any other prompt is shown as
 * a real dialog.
 */
package cn.alletia.nga.plugin.tit.core;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.common.util.StringUtil;
import cn.alletia.nga.plugin.tit.core.ngJsBridge.JsCallDispatcher;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chrome Client for WebBridge
 *
 */
public class BridgeChromeClient extends WebChromeClient {
    private WebBridge bridge;
    /**
     * Reload counts per URL for gap_wml:, created on first use.
     */
    private HashMap<String, Integer> reloadCounts = null;

    public BridgeChromeClient(WebBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, final JsPromptResult result) {
        // gap:[service, action, callbackId, isSync] calls the channel with the prompt message as
        // arguments and confirms with its result; the length check keeps substring(0, 4) in range.
        if (defaultValue != null && defaultValue.length() > 3 && "gap:".equals(defaultValue.substring(0, 4))) {
            JSONArray actionArray;
            try {
                actionArray = new JSONArray(defaultValue.substring(4));
                String service = actionArray.getString(0);
                String action = actionArray.getString(1);
                String callbackId = actionArray.getString(2);
                boolean isSync = actionArray.getBoolean(3);
                String jsonStr = bridge.channel.exec(service, action, callbackId, message,
                        isSync);
                result.confirm(jsonStr);
            } catch (JSONException e) {
                Logger.e(e.getMessage());
            }
        } else if (defaultValue != null && "gap_poll:".equals(defaultValue)) {
            // Hands the page whatever the navigation listener has queued.
            String jsonqueue = bridge.listener.poll();
            result.confirm(jsonqueue);
        } else if (defaultValue != null && "gap_init:".equals(defaultValue)) {
            // onReady runs only if the message parses as a JSON object; the web view is shown and
            // the prompt confirmed either way.
            if (!StringUtil.isEmpty(message))
                try {
                    new JSONObject(message);
                    WebBridge.onReady();
                } catch (JSONException e) { // JSONObject和"";都转出exception
                }
            if (webView != null)
                webView.setVisibility(View.VISIBLE);
            result.confirm("OK");
        } else if (defaultValue != null && "gap_wml:".equals(defaultValue) && webView != null) {
            // Null URLs all share one counter key.
            if (null == url) {
                url = "wml_hack_url";
            }
            // A URL is reloaded on its first request and then while its count is under 3. Calls
            // one to four reload, leaving counts 0, 1, 2 and 3, and the fifth call does nothing.
            if (reloadCounts == null) {
                reloadCounts = new HashMap<String, Integer>();
                reloadCounts.put(url, 0);
                webView.reload();
            } else {
                if (reloadCounts.containsKey(url)) {
                    int count = reloadCounts.get(url);
                    // 允许最大反复重试3次
                    if (count < 3) {
                        reloadCounts.put(url, ++count);
                        webView.reload();
                    }
                } else {
                    reloadCounts.put(url, 0);
                    webView.reload();
                }
            }
            // Confirmed whether or not a reload happened.
            result.confirm("OK");
        } else if (message != null && message.startsWith("{\"clz\":\"NGA\"")) {
            final String res = JsCallDispatcher.dispatch(bridge, webView, message);
            result.confirm(res);
        } else {
            // Any other prompt becomes a dialog prefilled with the default value; the two
            // listeners complete the JsPromptResult.
            final AlertDialog.Builder dlg = new AlertDialog.Builder(bridge.getContext());
            dlg.setMessage(message);
            final EditText input = new EditText(bridge.getContext());
            if (defaultValue != null) {
                input.setText(defaultValue);
            }
            dlg.setView(input);
            // Not cancelable, so only the OK or Cancel button settles the result.
            dlg.setCancelable(false);
            dlg.setPositiveButton(android.R.string.ok,
                    new PromptOkListener(this, input, result));
            dlg.setNegativeButton(android.R.string.cancel,
                    new PromptCancelListener(this, result));
            dlg.create();
            dlg.show();
        }
        // Returning true tells the web view the prompt is handled here, so it shows no dialog of
        // its own.
        return true;
    }
}

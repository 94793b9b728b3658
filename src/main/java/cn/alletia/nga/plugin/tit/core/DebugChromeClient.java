package cn.alletia.nga.plugin.tit.core;

import android.webkit.ConsoleMessage;

import cn.alletia.nga.common.util.Logger;

/**
 * The bridge's chrome client in debug mode: the page's console goes to the log.
 */
final class DebugChromeClient extends BridgeChromeClient {
    DebugChromeClient(WebBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Logger.d(message.sourceId() + ":" + message.lineNumber() + " " + message.message());
        return true;
    }
}

package cn.alletia.nga.plugin.tit.core;

/**
 * The bridge's chrome client in debug mode.
 */
final class DebugChromeClient extends BridgeChromeClient {
    DebugChromeClient(WebBridge bridge) {
        super(bridge);
    }
}

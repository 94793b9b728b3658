package cn.alletia.nga.plugin.tit.core;

/**
 * The bridge's chrome client in release mode.
 */
final class DefaultChromeClient extends BridgeChromeClient {
    DefaultChromeClient(WebBridge bridge) {
        super(bridge);
    }
}

package cn.alletia.nga.plugin.tit.core.ngJsBridge;

/**
 * Data that native code keeps for the ad pages to read through the bridge.
 */
public final class JSBridgeProvider {
    /** The video ad's data, as the server answered the bid, for its landing page. */
    public static volatile String videoAdData;

    private JSBridgeProvider() {
    }
}

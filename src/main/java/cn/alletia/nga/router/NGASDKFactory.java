/*
 * Holds the single NGASDK instance, made when the class loads, for all callers.
 */
package cn.alletia.nga.router;

import cn.alletia.nga.NGASDK;

public final class NGASDKFactory {
    private static final NGASDK sdk = new NGASDK();

    private NGASDKFactory() {
    }

    public static NGASDK getNGASDK() {
        return sdk;
    }
}

/*
 * Shared string constants; the private constructor blocks instantiation.
 */
package cn.alletia.nga.common.constants;

public final class NetConstants {
    public static final String sdkBizBid = "sdk.biz.bid";
    public static final String sdkBizStat = "sdk.biz.stat";

    private NetConstants() {
    }
}

/*
 * Receives an ad's events, one AdEvent for each call.
 */
package cn.alletia.nga.common.adevent;

public interface IAdListener {
    void onAdEvent(AdEvent event);
}

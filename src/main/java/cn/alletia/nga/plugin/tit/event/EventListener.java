/*
 * Receives the events that an ad page sends through the bridge.
 */
package cn.alletia.nga.plugin.tit.event;

public interface EventListener {
    void onEvent(BridgeEvent event);
}

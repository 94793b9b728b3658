package cn.alletia.nga.plugin.tit.core.channel;

import cn.alletia.nga.plugin.tit.event.BridgeEvent;

/**
 * What the channel hands back to the bridge: page events, and answers for the page to poll.
 */
public interface BridgeCallback {
    void onNavigate(String url);

    void dispatchEvent(BridgeEvent event);
}

package cn.alletia.nga.plugin.tit.event;

import org.json.JSONObject;

/**
 * An event of the ad page, with the data that came with it.
 */
public final class BridgeEvent {

    public enum Type {
        AdLoadSucc, AdReady, AdLoadFail, AdClosed, Clicked, AdLeftApplication
    }

    private final Type type;
    private final JSONObject data;

    public BridgeEvent(Type type, JSONObject data) {
        this.type = type;
        this.data = data == null ? new JSONObject() : data;
    }

    public Type getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }
}

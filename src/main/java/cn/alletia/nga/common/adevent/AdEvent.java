package cn.alletia.nga.common.adevent;

/**
 * An ad's event for its listener: 1 failed (data: the error code), 2 loaded, 3 ready, 5 closed,
 * 6 clicked, 7 left the app.
 */
public final class AdEvent {
    private final int type;
    private final Object[] data;

    public AdEvent(int type) {
        this(type, new Object[0]);
    }

    public AdEvent(int type, Object[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object[] getData() {
        return data;
    }
}

package cn.alletia.nga.library.stat;

import android.content.Context;

/**
 * A source of stats that StatSendThread drives: flush() stores what is pending, sendLogs() sends
 * what is stored.
 */
public abstract class StatSender {

    protected StatSender(Context context) {
    }

    public abstract void flush();

    protected abstract void sendLogs(int priority);
}

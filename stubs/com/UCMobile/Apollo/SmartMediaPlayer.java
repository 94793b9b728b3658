/*
 * Stand-in for the video player library com.UCMobile.Apollo (outside code, and a renderer): the
 * player behind AutoVideoView, with its duration, position and listener interfaces.
 */
package com.UCMobile.Apollo;

import android.os.SystemClock;

public final class SmartMediaPlayer {
    private final int duration;
    private long startedAt = -1;

    SmartMediaPlayer(int duration) {
        this.duration = duration;
    }

    void started() {
        startedAt = SystemClock.uptimeMillis();
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return startedAt < 0 ? 0 : (int) Math.min(duration, SystemClock.uptimeMillis() - startedAt);
    }

    public interface OnPreparedListener {
        void onPrepared(SmartMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(SmartMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(SmartMediaPlayer player, int what, int extra);
    }
}

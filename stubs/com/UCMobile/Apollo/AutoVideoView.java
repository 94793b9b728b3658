/*
 * Stand-in for the video player library com.UCMobile.Apollo (outside code, and a renderer): a view
 * that "plays" a path on the main looper without decoding it. A path is playable when it is an
 * http(s) URL or an existing file ending in .mp4; start() then reports prepared, and completion
 * after DURATION_MS; any other path reports an error.
 */
package com.UCMobile.Apollo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;

public class AutoVideoView extends View {
    public static final int DURATION_MS = 5000;
    /** The error's what for a path that can't be played. */
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SmartMediaPlayer.OnPreparedListener preparedListener;
    private SmartMediaPlayer.OnCompletionListener completionListener;
    private SmartMediaPlayer.OnErrorListener errorListener;
    private SmartMediaPlayer player;
    private String path;
    private volatile boolean playing;

    public AutoVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnPreparedListener(SmartMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(SmartMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(SmartMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
        this.player = null;
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
    }

    private void play() {
        if (playing || path == null) {
            return;
        }
        boolean playable = path.endsWith(".mp4")
                && (path.startsWith("http://") || path.startsWith("https://") || new File(path).isFile());
        if (!playable) {
            if (errorListener != null) {
                errorListener.onError(player, MEDIA_ERROR_UNSUPPORTED, 0);
            }
            return;
        }
        boolean first = player == null;
        if (first) {
            player = new SmartMediaPlayer(DURATION_MS);
        }
        player.started();
        playing = true;
        if (first && preparedListener != null) {
            preparedListener.onPrepared(player);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = false;
                if (completionListener != null) {
                    completionListener.onCompletion(player);
                }
            }
        }, DURATION_MS);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void suspend() {
        stopPlayback();
    }
}

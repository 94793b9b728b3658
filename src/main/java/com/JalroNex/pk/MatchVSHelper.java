package com.JalroNex.pk;

import android.app.Activity;
import android.os.Handler;

/**
 * The game's PK matches: it holds the game's handler and activity while the game runs.
 */
public final class MatchVSHelper {
    private static Handler handler;
    private static Activity activity;

    private MatchVSHelper() {
    }

    public static void init(Handler gameHandler, Activity gameActivity) {
        handler = gameHandler;
        activity = gameActivity;
    }

    public static void destory() {
        handler = null;
        activity = null;
    }
}

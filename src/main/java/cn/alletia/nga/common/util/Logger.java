/*
 * Writes everything under the single tag NGA; the two-argument e joins its tag and message with a
 * space.
 */
package cn.alletia.nga.common.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "NGA";

    private Logger() {
    }

    public static void e(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

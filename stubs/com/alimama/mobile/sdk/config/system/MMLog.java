/*
 * Stand-in for the Alimama ad SDK's log switch (outside code).
 */
package com.alimama.mobile.sdk.config.system;

public final class MMLog {
    public static boolean DEBUG = false;

    private MMLog() {
    }
}

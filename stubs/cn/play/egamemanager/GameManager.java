/*
 * Stand-in for the China Telecom game SDK (cn.play.egamemanager, outside billing code): init
 * succeeds.
 */
package cn.play.egamemanager;

import android.app.Activity;

public final class GameManager {
    private static final GameManager instance = new GameManager();
    private boolean initialized = false;

    private GameManager() {
    }

    public static GameManager getInstantce() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Activity activity, SDKInitCallback callback) {
        initialized = true;
        callback.InitSucceed();
    }
}

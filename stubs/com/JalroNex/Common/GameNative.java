/*
 * Stand-in for the game's native side (its C++ scenes, loaded as cocos2dcpp), which is not here:
 * it takes what BLHelper tells the game and keeps it, with the thread it came on, so that a run
 * can read what the game was told.
 */
package com.JalroNex.Common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameNative {
    private static final List<String> told = new CopyOnWriteArrayList<>();

    private GameNative() {
    }

    /** What the game was told, in order, as "call(args) on thread". */
    public static List<String> told() {
        return told;
    }

    private static void tell(String call) {
        told.add(call + " on " + Thread.currentThread().getName());
    }

    static void purchaseComplete(String id, int type) {
        tell("purchaseComplete(" + id + "," + type + ")");
    }

    static void closeShieldLayer() {
        tell("closeShieldLayer()");
    }

    static void onMonthlyContractPurchased(boolean purchased) {
        tell("onMonthlyContractPurchased(" + purchased + ")");
    }
}

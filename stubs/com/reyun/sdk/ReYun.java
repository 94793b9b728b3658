/*
 * Stand-in for the ReYun analytics SDK (com.reyun.sdk, outside code): it keeps what it was told,
 * in order, so that a run can read it, and tells from the system whether the app is in front.
 */
package com.reyun.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public final class ReYun {
    private static final List<String> told = new ArrayList<>();
    private static Context context;

    private ReYun() {
    }

    public static List<String> told() {
        return told;
    }

    public static void initWithKeyAndChannelId(Context ctx, String appKey, String channelId) {
        context = ctx.getApplicationContext();
        told.add("init " + appKey + " " + channelId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType,
                                  float currencyAmount, float virtualCoinAmount, String iapName,
                                  long iapAmount, int level) {
        told.add("payment " + paymentType + " " + currencyType + " " + currencyAmount + " " + iapName);
    }

    public static void startHeartBeat(Context ctx) {
        told.add("heartbeat");
    }

    public static void exitSdk() {
        told.add("exit");
    }

    public static boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}

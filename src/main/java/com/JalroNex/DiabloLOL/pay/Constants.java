package com.JalroNex.DiabloLOL.pay;

import org.json.JSONObject;

/**
 * What the game's orders tell the pay SDK: where the game server hears of a payment, and what it
 * gets back with it.
 */
public final class Constants {
    private static final String NOTIFY_URL = "http://127.0.0.1:18931/pay/notify";

    private Constants() {
    }

    public static String getNotifyUrl(String channel) {
        return NOTIFY_URL + "?channel=" + channel;
    }

    public static String getCallBackInfo(String deviceId) {
        return "{\"deviceId\":" + JSONObject.quote(deviceId) + "}";
    }
}

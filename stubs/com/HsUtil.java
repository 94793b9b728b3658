/*
 * Stand-in for the HS billing SDK's entry (com.HsUtil, outside billing code): it keeps the app id
 * it was started with.
 */
package com;

import android.content.Context;

public final class HsUtil {
    private static String appId;

    private HsUtil() {
    }

    public static void Init(Context context, String id) {
        appId = id;
    }

    public static String appId() {
        return appId;
    }
}

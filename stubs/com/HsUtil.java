/*
 * Stand-in for the HS billing SDK's entry (com.HsUtil, outside billing code): Init does nothing.
 */
package com;

import android.content.Context;

public final class HsUtil {
    private HsUtil() {
    }

    public static void Init(Context context, String id) {
    }
}

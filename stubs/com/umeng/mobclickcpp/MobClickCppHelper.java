/*
 * Stand-in for the Umeng analytics SDK's C++ bridge (com.umeng.mobclickcpp, outside code): it
 * keeps the context it was started with.
 */
package com.umeng.mobclickcpp;

import android.content.Context;

public final class MobClickCppHelper {
    private static Context context;

    private MobClickCppHelper() {
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context initialized() {
        return context;
    }
}

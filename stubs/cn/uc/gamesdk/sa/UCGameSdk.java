/*
 * Stand-in for the UC game platform SDK (cn.uc.gamesdk.sa, outside sign-in and billing code):
 * init answers the init callback (0) at once; exit answers 10, the player leaving. Its pay
 * callback (1) is told of a payment only by a test's own call to completePaymentForTest.
 */
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

import java.util.HashMap;
import java.util.Map;

public final class UCGameSdk {
    public static final int INIT_CALLBACK = 0;
    public static final int PAY_CALLBACK = 1;

    private static final UCGameSdk instance = new UCGameSdk();
    private final Map<Integer, Object> callbacks = new HashMap<>();
    private boolean initialized = false;

    private UCGameSdk() {
    }

    public static UCGameSdk defaultSdk() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setCallback(int type, Object listener) {
        callbacks.put(type, listener);
    }

    @SuppressWarnings("unchecked")
    public void init(Activity activity, Bundle data) {
        initialized = true;
        Object listener = callbacks.get(INIT_CALLBACK);
        if (listener != null) {
            ((UCCallbackListener<String>) listener).callback(0, "init ok");
        }
    }

    public void exit(Activity activity, UCCallbackListener<String> listener) {
        listener.callback(10, "exit");
    }

    public void completePaymentForTest(String payType) {
        ((SDKCallbackListener) callbacks.get(PAY_CALLBACK)).onSuccessful(0,
                new Response(SDKCore.PAY_SUCCESS, "{\"PAY_TYPE\":\"" + payType + "\"}"));
    }
}

/*
 * Stand-in for the UC pay SDK (cn.uc.paysdk, outside billing code): a payment is answered unpaid
 * on the main looper. Only a test's own call to setPaidForTest makes it answer paid.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.ArrayList;
import java.util.List;

public final class SDKCore {
    /** The order that a paid answer carries as its type. */
    public static final int PAY_SUCCESS = 101;

    private static boolean paid = false;
    private static final List<Intent> orders = new ArrayList<>();
    private static boolean exited = false;

    private SDKCore() {
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /** The orders asked for so far. */
    public static List<Intent> orders() {
        return orders;
    }

    public static boolean exited() {
        return exited;
    }

    public static void pay(Activity activity, final Intent order, final SDKCallbackListener listener) {
        orders.add(order);
        final boolean answerPaid = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answerPaid) {
                    listener.onSuccessful(0, new Response(PAY_SUCCESS, "{\"PAY_TYPE\":\"" + order.getStringExtra("pay_code") + "\"}"));
                } else {
                    listener.onErrorResponse(new SDKError("unpaid: no billing here"));
                }
            }
        });
    }

    public static void exitSDK(Activity activity) {
        exited = true;
    }
}

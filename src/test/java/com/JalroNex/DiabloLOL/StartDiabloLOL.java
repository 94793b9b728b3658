package com.JalroNex.DiabloLOL;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.JalroNex.Common.GameNative;
import com.reyun.sdk.ReYun;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the game in Robolectric, the host here, with the ad server stand-in up, and prints what
 * came up. The host's part: the SIM operator and the running task that a device would have, and
 * the engine's native library, which Robolectric skips in the instrumented DiabloLOL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.JalroNex.DiabloLOL.DiabloLOL")
public class StartDiabloLOL {

    /** Launches DiabloLOL as Android starts it, on a device with this SIM operator. */
    static ActivityController<DiabloLOL> launch(String simOperator) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, DiabloLOL.class);
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(DiabloLOL.class).setup();
    }

    @Test
    public void start() throws Exception {
        AdServer.start(AdServer.DEFAULT_PORT);
        DiabloLOL game = launch("46000").get();
        System.out.println("Started " + game.getComponentName().flattenToShortString()
                + ", resumed: " + !game.isFinishing() + ", orientation " + game.getRequestedOrientation());
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            System.out.println("  view: " + content.getChildAt(i).getClass().getName());
        }
        System.out.println("  SIM pay type (iFromPay): " + game.iFromPay);
        System.out.println("  analytics told: " + ReYun.told());
        System.out.println("  products: " + game.getParchaseKeyById("001") + " ... " + game.getParchaseKeyById("108"));
        game.aHandler.sendEmptyMessage(DiabloLOL.HANDLER_SHOW_INTER_AD);
        shadowOf(game.getMainLooper()).idle();
        System.out.println("  interstitial shown: " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        game.order("COM_LOL_4_2");
        shadowOf(game.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(200);
        System.out.println("  order COM_LOL_4_2, the game was told: " + GameNative.told());
    }
}

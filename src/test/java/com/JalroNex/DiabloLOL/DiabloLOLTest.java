/*
 * Robolectric tests that launch the DiabloLOL activity and check what it does with each SDK, with
 * purchases, with messages sent to its handler, with its in-game web view and with lifecycle
 * events. Before each test, setUp empties the static call records kept by ReYun, GameNative and
 * SDKCore and clears the paid flag, so each test's assertions on those lists see only its own
 * calls. It then builds a fresh activity through StartDiabloLOL.launch. The helpers send and buy
 * run the main looper for 100 ms so that posted work finishes. waitFor polls for calls that the
 * game receives on its GL thread, which idling the main looper does not run.
 */
package com.JalroNex.DiabloLOL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.cmgame.billing.api.GameInterface;
import cn.mycompany.addblackname.AddBlackName;
import cn.play.egamemanager.GameManager;
import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.paysdk.SDKCore;

import com.JalroNex.Common.BLHelper;
import com.JalroNex.Common.GameNative;
import com.JalroNex.Common.OGPub;
import com.example.bluetoothdemo.common.Bluetooth;
import com.example.bluetoothdemo.common.RequestResult;
import com.reyun.sdk.ReYun;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.unicom.dcLoader.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.JalroNex.DiabloLOL.DiabloLOL")
public class DiabloLOLTest {
    /**
     * Kept beside game so that the lifecycle test can pause, stop, restart and destroy the same
     * activity the other fields point at.
     */
    private ActivityController<DiabloLOL> controller;
    private DiabloLOL game;

    @Before
    public void setUp() {
        ReYun.told().clear();
        GameNative.told().clear();
        SDKCore.orders().clear();
        SDKCore.setPaidForTest(false);
        // SIM operator 46000 is the case that leaves iFromPay at 0, as the first test shows; other
        // tests launch their own activity with a different operator.
        controller = StartDiabloLOL.launch("46000");
        game = controller.get();
    }

    /**
     * arg2 is always 0. The 100 ms idle runs the message and anything it posts with a delay of up
     * to 100 ms.
     */
    private void send(int what, int arg1) {
        Message msg = Message.obtain(game.aHandler, what, arg1, 0);
        game.aHandler.sendMessage(msg);
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls at most 100 times, 20 ms apart, so about 2 s in all, then checks once more so that a
     * timeout fails with the label in what.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.call());
    }

    private void buy(String id) {
        game.order(id);
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void startBringsUpTheEngineViewTheSdksAndThePurchaseList() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The engine's GL surface must be the first child of the content view, ahead of any web
        // view added later.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(0, game.iFromPay);
        assertTrue(Bluetooth.getInstance().isStarted());
        assertTrue(UCGameSdk.defaultSdk().isInitialized());
        assertSame(game, GameInterface.initialized());
        assertSame(game, MobClickCppHelper.initialized());
        assertTrue(AddBlackName.checked());
        // By the end of launch ReYun has been told exactly one thing, the init with its key and
        // channel.
        assertEquals(List.of("init YOUR_REYUN_APP_KEY uc_single"), ReYun.told());

        // Product ids and keys map both ways: 002 gives COM_LOL_4_2, COM_LOL_648_2 gives 108, and
        // an unknown id gives null.
        assertEquals("COM_LOL_4_2", game.getParchaseKeyById("002"));
        assertEquals("108", game.getParchaseIdByKey("COM_LOL_648_2"));
        assertNull(game.getParchaseKeyById("999"));
    }

    @Test
    public void simOperatorChoosesTheCarrier() {
        // 46001 gives iFromPay 2 and 46003 gives 1. Only the second also stores IC as true in the
        // default preferences and initializes GameManager.
        assertEquals(2, StartDiabloLOL.launch("46001").get().iFromPay);
        DiabloLOL telecom = StartDiabloLOL.launch("46003").get();
        assertEquals(1, telecom.iFromPay);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(telecom).getBoolean("IC", false));
        assertTrue(GameManager.getInstantce().isInitialized());
    }

    @Test
    public void unpaidOrderClosesTheShieldAndTellsThePlayer() throws Exception {
        // With the paid flag false, the order reaches SDKCore but does not succeed.
        buy("COM_LOL_4_2");
        Intent order = SDKCore.orders().get(0);
        assertEquals("45钻石", order.getStringExtra("product_name"));
        assertEquals("4.0", order.getStringExtra("order_amount"));
        // The pay code is the product's id: COM_LOL_4_2 maps back to 002. Compare TOOL2 when
        // iFromPay is 1.
        assertEquals("002", order.getStringExtra("pay_code"));
        assertEquals("计费失败，请尝试其他支付方式", ShadowToast.getTextOfLatestToast());
        // closeShieldLayer runs on the GL thread, so it is polled for rather than checked right
        // after idling.
        waitFor("shield closed", () -> GameNative.told().equals(List.of("closeShieldLayer() on GLThread")));
    }

    @Test
    public void paidOrderIsReportedAndTheGameIsToldOnItsGlThread() throws Exception {
        SDKCore.setPaidForTest(true);
        buy("COM_LOL_4_2");
        // A paid order adds one payment record to ReYun after init, giving the amount 4.0 and the
        // product name.
        assertEquals(List.of("init YOUR_REYUN_APP_KEY uc_single", "payment yidong RMB 4.0 45钻石"), ReYun.told());
        waitFor("purchase told", () -> GameNative.told().contains("purchaseComplete(COM_LOL_4_2,2) on GLThread"));

        GameNative.told().clear();
        // The pay callback's result carries only PAY_TYPE 207, yet it sets iFromPay to 4 and the
        // game is told of COM_LOL_4_2 again, the key of the earlier order. The list was cleared
        // first, so contains proves this is a new call.
        UCGameSdk.defaultSdk().completePaymentForTest("207");
        assertEquals(4, game.iFromPay);
        waitFor("UC payment told", () -> GameNative.told().contains("purchaseComplete(COM_LOL_4_2,2) on GLThread"));
    }

    @Test
    public void carrierPayCodeAndUnknownProduct() {
        buy("NO_SUCH_PRODUCT");
        // An unknown key never reaches SDKCore.
        assertTrue(SDKCore.orders().isEmpty());
        DiabloLOL telecom = StartDiabloLOL.launch("46003").get();
        telecom.order("COM_LOL_4_2");
        shadowOf(telecom.getMainLooper()).idleFor(Duration.ofMillis(100));
        // get(0) is this telecom order, because the unknown product added none.
        assertEquals("TOOL2", SDKCore.orders().get(0).getStringExtra("pay_code"));
    }

    @Test
    public void monthlySubscriptionResultsReachTheGame() throws Exception {
        // Only the first of the two contract requests gets result 1. The second has none set and
        // reaches the game as false, which the two-entry list checks in order.
        Utils.getInstances().setNextResultForTest("1");
        send(DiabloLOL.HANDLER_MONTHCONTRA, 7);
        // arg1 7 becomes the command month_order_7.
        assertTrue(Utils.getInstances().commands().contains("{\"command\":\"month_order_7\"}"));
        send(DiabloLOL.HANDLER_MONTHCONTRA, 7);
        waitFor("told", () -> GameNative.told().equals(List.of("onMonthlyContractPurchased(true) on GLThread",
                "onMonthlyContractPurchased(false) on GLThread")));
    }

    @Test
    public void gameMessages() throws Exception {
        // HANDLER_COPY_CODE copies whatever BLHelper.copyString holds at the time the message
        // runs.
        BLHelper.copyString = "GIFT-CODE";
        send(DiabloLOL.HANDLER_COPY_CODE, 0);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("拷贝成功！", ShadowToast.getTextOfLatestToast());

        // AlertDialog delivers button clicks through a Handler message, so the looper must run
        // before the cancel toast appears.
        send(DiabloLOL.HANDLER_SHOW_BACKPROMPT_DIALOG, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertEquals("取消退出", ShadowToast.getTextOfLatestToast());

        send(DiabloLOL.HANDLER_SHOW_INTER_AD, 0);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        WebView adPage = cn.alletia.nga.plugin.tit.core.PagePrompts.findWebView(ad.getWindow().getDecorView());
        // The interstitial is a dialog whose WebView has loaded a URL that carries the app id,
        // placement id and type=interstitial.
        assertTrue(shadowOf(adPage).getLastLoadedUrl().contains("appkey=YOUR_NGA_APP_ID&placementId=YOUR_NGA_AD_ID&type=interstitial"));

        File picture = new File(game.getFilesDir(), BLHelper.PICTURE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture file must exist under BLHelper.PICTURE in the files directory before
            // HANDLER_SAVEPIC, which inserts it into external MediaStore images.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        send(DiabloLOL.HANDLER_SAVEPIC, 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(game.getContentResolver()).getInsertStatements().get(0).getUri());

        send(DiabloLOL.HANDLER_REYUN_EXIT, 0);
        assertTrue(ReYun.told().contains("exit"));
        // The latest toast before this was the cancel text, so the billing failure text proves
        // that an unnamed message code, here 999, produces it.
        send(999, 0);
        assertEquals("计费失败，请尝试其他支付方式", ShadowToast.getTextOfLatestToast());

        send(DiabloLOL.HANDLER_SHOW_BACKPROMPT_DIALOG, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        // The positive button finishes the activity, so this check is kept last in the test.
        assertTrue(game.isFinishing());
    }

    /**
     * Port 18931 is AdServer.DEFAULT_PORT. Opening is posted to the main thread, so the looper is
     * idled before mName is checked.
     */
    private void openWeb(String name) {
        OGPub.Instance().openWeb(name, "http://127.0.0.1:18931/ad.html");
        shadowOf(game.getMainLooper()).idle();
        assertEquals(name, game.mWebView.mName);
    }

    @Test
    public void inGameWebViewMessagesAndBackKey() {
        openWeb("notice");
        send(DiabloLOL.HANDLER_HIDEWEBDATA, 0);
        // Hiding loads about:blank but keeps the view; closing then clears mWebView.
        assertEquals("about:blank", shadowOf(game.mWebView).getLastLoadedUrl());
        send(DiabloLOL.HANDLER_CLOSEWEB, 0);
        assertNull(game.mWebView);

        openWeb("campaign_question");
        // Back is consumed on the campaign_question page but leaves the view open. On notice it
        // also detaches the view from its parent and clears mWebView.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNotNull(game.mWebView);
        openWeb("notice");
        WebView notice = game.mWebView;
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(game.mWebView);
        assertNull(notice.getParent());
    }

    @Test
    public void fileChooserAndBluetoothResults() {
        openWeb("upload");
        // The callback is a lambda, so the chosen URIs go into an array cell rather than a
        // reassigned local.
        Uri[][] chosen = new Uri[1][];
        shadowOf(game.mWebView).getWebChromeClient().onShowFileChooser(game.mWebView, uris -> chosen[0] = uris, null);
        // The file chooser uses request code 1. Its result hands the URI to the callback and
        // clears mUploadMessage, so a second result cannot answer the same chooser.
        assertEquals(1, shadowOf(game).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://media/picture/1");
        game.onActivityResult(1, DiabloLOL.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
        assertNull(game.mWebView.mUploadMessage);

        // Request code 2 with the selected-device result opens the Bluetooth client; no intent is
        // needed.
        game.onActivityResult(2, RequestResult.RESULT_SELECTED_DRIVICE, null);
        assertTrue(Bluetooth.getInstance().isClientOpen());
    }

    @Test
    public void lifecycleHeartbeatOnReturnAndDestroyClosesTheSdks() {
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                game.getPackageName(), Process.myPid(), null);
        // Marks the app's process as cached so that returning to the foreground counts as coming
        // back from the background, which sends the ReYun heartbeat.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        // Set to portrait first, to show that resuming forces landscape again.
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controller.pause().stop().restart().start().resume();
        assertTrue(ReYun.told().contains("heartbeat"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

        // Destroy exits SDKCore and stops Bluetooth.
        controller.pause().stop().destroy();
        assertTrue(SDKCore.exited());
        assertFalse(Bluetooth.getInstance().isStarted());
    }
}

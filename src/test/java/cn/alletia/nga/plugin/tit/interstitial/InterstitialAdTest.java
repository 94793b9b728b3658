/*
 * Tests the interstitial path from NGASDKFactory attach through the controller's show to a dialog
 * holding the ad page. setUp clears the SdkManager singleton so each test starts from an
 * uninitialised SDK, showAd records listener callbacks by name, and PagePrompts finds the dialog's
 * web view and sends it page events. The tests check the loaded URL, the order of listener calls,
 * dismissal of the dialog and that a second attach keeps the first app id.
 */
package cn.alletia.nga.plugin.tit.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.plugin.tit.core.PagePrompts;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.router.NGASDKFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private NGAInsertController controller;

    @Before
    public void setUp() throws Exception {
        // Cleared through reflection because the field is private, so the first attach in each
        // test initialises the SDK again.
        Field instance = SdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game's showAD(), with a listener that records its calls. */
    private void showAd(String appId) {
        NGAInsertProperties properties = new NGAInsertProperties(activity, appId, "interPos", null);
        properties.setListener(new NGAInsertListener() {
            public void onShowInterstitialScreen() { calls.add("show"); }
            public void onNGAGetADError() { calls.add("error"); }
            public boolean onInterstitialStaleDated() { return false; }
            public void onInterstitialRealClickAd() { calls.add("realClick"); }
            public void onInterstitialCloseAd(boolean finish) { calls.add("close"); }
            public boolean onInterstitialClickCloseButton() { return false; }
            public void onInterstitialClickAd() { calls.add("click"); }
            public void onInitFinish() { calls.add("init"); }
        });
        controller = null;
        // The controller callback stores the controller the properties hold once attach provides
        // it.
        properties.setController(() -> controller = properties.getmController());
        NGASDKFactory.getNGASDK().attach(properties);
        // The callback must have run inside attach, so show can be called straight after.
        assertNotNull("attach hands the controller over at once", controller);
        controller.show(true);
    }

    @Test
    public void attachedInterstitialShowsItsPageAndReportsItsEvents() {
        showAd("interApp");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = PagePrompts.findWebView(dialog.getWindow().getDecorView());
        // The interstitial URL has type=interstitial and hasClose=1.
        assertEquals("http://127.0.0.1:18931/ad.html?appkey=interApp&placementId=interPos&type=interstitial&hasClose=1",
                shadowOf(webView).getLastLoadedUrl());

        PagePrompts.event(webView, "AdLoadSucc", "");
        PagePrompts.event(webView, "AdReady", "");
        PagePrompts.event(webView, "Clicked", "");
        PagePrompts.event(webView, "AdClosed", "");
        // The four page events lead to init, show, click and close in this order, and closing
        // dismisses the dialog.
        assertEquals(List.of("init", "show", "click", "close"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedLoadReachesTheErrorCallbackAndASecondAttachKeepsTheFirstInit() {
        showAd("interApp");
        Dialog dialog = ShadowDialog.getLatestDialog();
        PagePrompts.event(PagePrompts.findWebView(dialog.getWindow().getDecorView()), "AdLoadFail", ",\"errorCode\":404");
        // A failed load gives only error, so init is not called by attach or show on their own.
        assertEquals(List.of("error"), calls);
        assertFalse(dialog.isShowing());

        showAd("otherApp");
        // The second attach with otherApp leaves the app id set by the first one.
        assertEquals("interApp", SdkManager.getInstance().getAppId());
    }
}
